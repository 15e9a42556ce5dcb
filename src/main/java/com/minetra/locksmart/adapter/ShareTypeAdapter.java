/*
 * Lists the locks of one share entry, each row showing the lock's name, its serial, the entry's
 * invite status and when the entry was created. The status and the creation time come from the
 * single ShareList passed in, so every row of one list shows the same two values. The creation
 * time is read as seconds and formatted at medium date and time style in the default locale and
 * time zone.
 */
package com.minetra.locksmart.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.minetra.locksmart.R;
import com.minetra.locksmart.bluetooth.ProtocolData;
import com.minetra.locksmart.customViews.SectionHeader;
import com.minetra.locksmart.util.Utility;

import java.text.DateFormat;
import java.util.Date;
import java.util.List;

public class ShareTypeAdapter extends RecyclerView.Adapter<ShareTypeAdapter.MyViewHolder> {

    List<ProtocolData.ShareLockList> shareLockLists;
    ProtocolData.ShareList shareList;
    private Context context;

    public ShareTypeAdapter(Context context, List<ProtocolData.ShareLockList> shareLockLists, ProtocolData.ShareList
            shareList) {
        this.context = context;
        this.shareLockLists=shareLockLists;
        this.shareList=shareList;


    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context)
                .inflate(R.layout.sharetype_adapter, parent, false);
        MyViewHolder viewHolder = new MyViewHolder(itemView);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, final int position) {
        try {
            holder.textView_lock.setText(shareLockLists.get(position).getName());
            holder.textView_name.setText(shareLockLists.get(position).getSerial());
                // A null status prints as Status : null through string concatenation.
                holder.textView_status.setText("Status : "+shareList.getInviteStatus());
           // With no creation time the share-time text is cleared and the bind stops, leaving the
           // other three texts set.
           if (shareList.getCreatedAt() == null) {
               Utility.getInstance().setTextSafety(holder.textView_sharedat, "");
               return;
           }
           // The value is turned into an int of seconds, and multiplying by the long 1000L keeps
           // the millisecond product in long arithmetic without int overflow; for example 1000
           // seconds becomes 1000000 ms after the epoch.
           Date date = new Date(shareList.getCreatedAt().intValue() * 1000L);
            // A new formatter is built on each bind, using the default locale and time zone.
            DateFormat formatter = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM);
            String dateFormatted = formatter.format(date);
            Utility.getInstance().setTextSafety(holder.textView_sharedat,"Shared At : "+dateFormatted);
        } catch (Exception e){

            }


        }


    @Override
    public int getItemCount() {
        // shareLockLists must not be null, since size is called on it directly.
        return shareLockLists.size();
    }

    /**
     * Only the four text views are looked up; card_req and rl_header stay null.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        CardView card_req;
        SectionHeader rl_header;
        TextView textView_name,textView_status,textView_sharedat,textView_lock;
        public MyViewHolder(View view) {
            super(view);
            textView_name = (TextView) view.findViewById(R.id.textView_name);
            textView_lock = (TextView) view.findViewById(R.id.textView_lock);
            textView_sharedat = (TextView) view.findViewById(R.id.textView_sharedat);
            textView_status = (TextView) view.findViewById(R.id.textView_status);

        }

    }
}
