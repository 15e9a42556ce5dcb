/*
 * Shows picked image files as thumbnails in a RecyclerView, each with a remove icon. Binding cuts
 * the shared file list down to five entries and then refreshes the rows. Tapping remove deletes
 * the file from that list and tells the RemoveImageCallback which index went. The caller owns the
 * same list, so both sides see every removal.
 */
package com.minetra.locksmart.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.minetra.locksmart.R;
import com.minetra.locksmart.glide.GlideImageLoader;
import com.minetra.locksmart.interfaces.RemoveImageCallback;

import java.io.File;
import java.util.ArrayList;

public class GallerySelectedImageAdapter extends RecyclerView.Adapter<GallerySelectedImageAdapter.MyViewHolder> {
   
    private ArrayList<File> mediaBeanArrayList;
    private Context context;

    /**
     * ButterKnife binds these fields in onCreateViewHolder, so they point only at the row that was
     * inflated last.
     */
    @BindView(R.id.iv_selected_image)
    ImageView ivSelectedImage;
    @BindView(R.id.progress)
    ProgressBar progress;
    @BindView(R.id.rl_image_upload)
    RelativeLayout rlImageUpload;
    private RemoveImageCallback removeImageCallback;

    public GallerySelectedImageAdapter(ArrayList<File> mediaBeanArrayList, Context context, RemoveImageCallback removeImageCallback) {
        this.context = context;
        this.mediaBeanArrayList = mediaBeanArrayList;
        this.removeImageCallback = removeImageCallback;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        private ImageView galleryImageIv;
        private ImageView ivRemoveImage;
        private ProgressBar progress;

        public MyViewHolder(View view) {
            super(view);
            galleryImageIv = view.findViewById(R.id.iv_selected_image);
            ivRemoveImage = view.findViewById(R.id.iv_remove_image);
            progress = view.findViewById(R.id.progress);

            ivRemoveImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The entry is removed before the callback runs, and no notify is sent here.
                    // getAdapterPosition therefore returns the same index on both lines, and
                    // refreshing the rows is up to the callback's owner.
                    mediaBeanArrayList.remove(getAdapterPosition());
                    removeImageCallback.removeImage(getAdapterPosition());
                }
            });

        }
    }



    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.row_gallery_image, parent,false);
        // Binds the adapter's own annotated fields to this row view, so each new row replaces what
        // the previous row bound.
        ButterKnife.bind(this, view);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        // With more than five files, the entries past the fifth are removed, a toast is shown and
        // the rows are refreshed once this bind is done. A row past the fifth shows nothing.
        if(mediaBeanArrayList.size()>5){
            // With seven files, i runs 6 and then 5, leaving indexes 0 to 4.
            for (int i=mediaBeanArrayList.size()-1;i>=5;i--){
                mediaBeanArrayList.remove(i);
            }
            Toast.makeText(context,"Max 5 images uploaded",Toast.LENGTH_SHORT).show();
            // Posted instead of called at once, because RecyclerView does not accept data-change
            // notifications while it is binding or laying out rows.
            holder.itemView.post(new Runnable() {
                @Override
                public void run() {
                    notifyDataSetChanged();
                }
            });
        }
        if (position >= mediaBeanArrayList.size()) {
            return;
        }

        // Loads the thumbnail from a file URI string built from the file's absolute path.
        new GlideImageLoader.Builder().build("file:///"+mediaBeanArrayList.get(position).getAbsolutePath(),holder.galleryImageIv);
    }

    @Override
    public int getItemCount() {
        return mediaBeanArrayList.size();
    }

    /**
     * Only rebinds the row at that position; no progress value is stored.
     */
    public void setProgress(int adapterPosition) {
        notifyItemChanged(adapterPosition);
    }
}
