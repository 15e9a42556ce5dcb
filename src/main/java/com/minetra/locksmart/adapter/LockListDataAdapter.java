/*
 * Binds a list of locks into swipeable rows, where the last list entry always renders as an "add
 * lock" row and every other entry renders that lock's name, icon, photo and sharing state. Each
 * bind reads the logged-in role from MySharedPreferences to decide whether a row may be swiped
 * open, combined with the lock's leased flag and lock type. Taps on the row body or the delete
 * button go through MyViewHolder to the RecyclerCallBack with the adapter position, after which
 * the shared item manager closes that row's swipe panel.
 */
package com.minetra.locksmart.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.dralabex.db.table.LsiLockTable;

import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.adapters.RecyclerSwipeAdapter;
import com.daimajia.swipe.implments.SwipeItemRecyclerMangerImpl;
import com.minetra.locksmart.R;
import com.minetra.locksmart.glide.GlideImageLoader;
import com.minetra.locksmart.interfaces.RecyclerCallBack;
import com.minetra.locksmart.util.AppConstant;
import com.minetra.locksmart.util.MySharedPreferences;

import java.util.List;

public class LockListDataAdapter extends RecyclerSwipeAdapter<LockListDataAdapter.MyViewHolder> {
    private List<LsiLockTable> mList;
    private LayoutInflater inflater;
    private Context context;
    private RecyclerCallBack recyclerCallBack;
    /**
     * Tracks which swipe rows are open for this adapter; onClick uses it to close the row that was
     * just tapped.
     */
    protected SwipeItemRecyclerMangerImpl mItemManger = new SwipeItemRecyclerMangerImpl(this);

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_lock_list, parent, false);
        // Every row starts with the mid lock colour as its background, whichever entry it later
        // shows.
        view.setBackgroundColor(AppConstant.LOCK_MID);
        return new MyViewHolder(view);
    }

    /**
     * The caller's list must end with a placeholder entry, because the last position is always
     * drawn as the add row and its data is never read.
     */
    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int postion) {

        // The last row is the "add lock" entry
        if (postion == mList.size() - 1) {
            // The empty URL goes through the same image loader as a lock without a photo, so the
            // add row gets the loader's empty-image result.
            new GlideImageLoader.Builder().build("", holder.imageView_photo);
            holder.linearLayout_unavailable.setVisibility(View.GONE);
            // Swipe is turned off here because this row has no delete panel to reveal.
            holder.swipeLayout.setSwipeEnabled(false);
            GradientDrawable drawable = (GradientDrawable) holder.imageView_lock_type.getBackground();
            drawable.setColor(Color.parseColor("#80be0014"));
            holder.textView_device_name.setText(context.getString(R.string.addLock));
            // The listener returns false so the touch is not consumed and normal clicks still
            // reach the view; the darker text colour it sets is not reset anywhere in this
            // adapter.
            holder.textView_device_name.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent motionEvent) {
                    holder.textView_device_name.setTextColor(AppConstant.LOCK_DARK);
                    return false;
                }
            });
            holder.textView_share.setVisibility(View.GONE);
        } else {
            // Landlords get one extra rule: a lock marked landlord-access-denied shows the leased
            // label and cannot be swiped. Otherwise both branches apply the same lock-type rule.
            if (MySharedPreferences.getInstance(context).getLoginInfo().getRole().equalsIgnoreCase(context.getString(R.string.role_landlord))) {
                if (mList.get(postion).is_landlord_access_denied) {
                    holder.textView_leased.setVisibility(View.VISIBLE);
                    holder.textView_leased.setText(context.getString(R.string.leased));
                    holder.swipeLayout.setSwipeEnabled(false);
                } else {
                    holder.textView_leased.setVisibility(View.GONE);
                    // Lock type 2 disables swipe; a null lock type counts as not 2, so that lock
                    // stays swipeable.
                    if (mList.get(postion).getLock_type() != null && mList.get(postion).getLock_type().equals(2)) {
                        holder.swipeLayout.setSwipeEnabled(false);
                    } else {
                        holder.swipeLayout.setSwipeEnabled(true);
                    }
                }

            } else {
                if (mList.get(postion).getLock_type() != null && mList.get(postion).getLock_type().equals(2)) {
                    holder.swipeLayout.setSwipeEnabled(false);
                } else {
                    holder.swipeLayout.setSwipeEnabled(true);
                }
            }
            GradientDrawable drawable = (GradientDrawable) holder.imageView_lock_type.getBackground();
            drawable.setColor(Color.parseColor("#80be0014"));
            LsiLockTable lsiLockTable = mList.get(postion);
            // Called before any field of the entry is read for display.
            lsiLockTable.validatedataBeforeInsertion();
            // Keeps the row's lock id on the holder so it travels with the view rather than with
            // the position.
            holder.lockId = lsiLockTable.get_id();
            holder.imageView_lock_type.setImageResource(R.drawable.medium_lock_tap);

            switch (lsiLockTable.getAccessEnum()) {
                case TAP:
                    holder.imageView_lock_type.setImageResource(R.drawable.medium_lock_tap);
                    break;
                case TOUCH:
                    holder.imageView_lock_type.setImageResource(R.drawable.medium_lock_touchid);
                    break;
                case CODE:
                    holder.imageView_lock_type.setImageResource(R.drawable.medium_lcon_passcode);
                    break;
            }
            // The icon chosen here is the last one assigned in this bind: type 2 gets the door
            // icon, and every other value, including null, gets the padlock.
            if (mList.get(postion).getLock_type() != null && mList.get(postion).getLock_type().equals(2)) {
                holder.imageView_lock_type.setImageResource(R.drawable.ic_my_door_lock);
            } else {
                holder.imageView_lock_type.setImageResource(R.drawable.locked_padlock);
            }
            holder.textView_device_name.setText(lsiLockTable.getName());
            // Sharing state is only shown for shared locks. The share label hides when the lock is
            // unavailable, and the unavailable panel's text depends on whether the access type is
            // unknown.
            if (lsiLockTable.isShared()) {
                holder.textView_share.setVisibility(lsiLockTable.isUnavailable() ? View.GONE : View.VISIBLE);
                holder.textView_unavailable.setText(lsiLockTable.isUnknown() ? R.string.accessUnsupported : R.string.accessUnavailable);
                holder.linearLayout_unavailable.setVisibility(lsiLockTable.isUnavailable() ? View.VISIBLE : View.GONE);
            } else {
                holder.textView_share.setVisibility(View.GONE);
                holder.linearLayout_unavailable.setVisibility(View.GONE);
            }
            // A missing or empty photo URL, or any exception while loading it, falls back to the
            // same empty-URL load, so the photo view is always reset on rebind.
            try {
                String image = lsiLockTable.getPhoto_url();
                if (image != null && !image.isEmpty()) {
                    new GlideImageLoader.Builder().build(image, holder.imageView_photo);
                } else
                    new GlideImageLoader.Builder().build("", holder.imageView_photo);

            } catch (Exception e) {
                new GlideImageLoader.Builder().build("", holder.imageView_photo);
            }
        }
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position makes each position its own view type, so a holder built for one
        // row is never rebound to a different row.
        return position;
    }

    @Override
    public int getSwipeLayoutResourceId(int position) {
        // Every row uses the same swipe container id from item_lock_list.
        return R.id.swipe;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView imageView_lock_type, imageView_photo, imageView_overlay;
        TextView textView_device_name, textView_leased, textView_share;
        LinearLayout linearLayout_unavailable;
        TextView textView_unavailable, tvDelete;
        View ll_panel;
        LinearLayout ll_imgbackground;
        SwipeLayout swipeLayout;
        int lockId;
        RelativeLayout rlLockDetail;

        public MyViewHolder(View itemView) {
            super(itemView);
            imageView_lock_type = (ImageView) itemView.findViewById(R.id.imageView_lock_type);
            textView_device_name = (TextView) itemView.findViewById(R.id.textView_device_name);
            textView_share = (TextView) itemView.findViewById(R.id.textView_share);
            textView_leased = (TextView) itemView.findViewById(R.id.textView_leased);
            imageView_photo = (ImageView) itemView.findViewById(R.id.imageView_photo);
            linearLayout_unavailable = (LinearLayout) itemView.findViewById(R.id.linearLayout_unavailable);
            textView_unavailable = (TextView) itemView.findViewById(R.id.textView_unavailable);
            ll_panel = itemView.findViewById(R.id.ll_panel);
            tvDelete = itemView.findViewById(R.id.tv_delete);
            swipeLayout = (SwipeLayout) itemView.findViewById(R.id.swipe);
            rlLockDetail = itemView.findViewById(R.id.rl_lock_detail);
            // Only the delete text and the detail area forward clicks. The callback tells them
            // apart by the view it receives.
            tvDelete.setOnClickListener(this);
            rlLockDetail.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            try {
                recyclerCallBack.onClick(getAdapterPosition(), v);
                // Runs only if the callback returned normally. Any exception from either call is
                // swallowed, so a failing callback leaves the row open.
                mItemManger.closeItem(getAdapterPosition());
            } catch (Exception e) {

            }
        }
    }

    /**
     * Keeps the caller's list object itself, so later changes to that list show up after the
     * caller notifies the adapter.
     */
    public LockListDataAdapter(Context context, List<LsiLockTable> list, RecyclerCallBack recyclerCallBack) {
        inflater = LayoutInflater.from(context);
        this.mList = list;
        this.context = context;
        this.recyclerCallBack = recyclerCallBack;
    }

}
