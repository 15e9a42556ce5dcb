/*
 * Lists locks as rental cards that show the lock name and an avatar picked from the lock type. For
 * users whose role matches role_user, each card also shows a share-key button. Clicks on the card
 * or on the share-key button both reach the RecyclerCallBack with the adapter position and the
 * tapped view.
 */
package com.minetra.locksmart.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import app.dralabex.db.table.LsiLockTable;

import com.minetra.locksmart.R;
import com.minetra.locksmart.interfaces.LockListFragmentListener;
import com.minetra.locksmart.interfaces.RecyclerCallBack;
import com.minetra.locksmart.util.MySharedPreferences;

import java.util.List;

public class RentLockListAdapterNew extends RecyclerView.Adapter<RentLockListAdapterNew.MyViewHolder> {
    private Context context;
    private List<LsiLockTable> rentalLockLists;
    LockListFragmentListener mListener;
    private RecyclerCallBack recyclerCallBack;
    int pos;

    /**
     * Only the list and the callback are stored.
     */
    public RentLockListAdapterNew(Context context, List<LsiLockTable> rentalLockLists, RecyclerCallBack recyclerCallBack) {
        this.rentalLockLists = rentalLockLists;
        this.context = context;
        this.recyclerCallBack = recyclerCallBack;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(context).inflate(R.layout.rentlock_adapter, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {

        this.pos = position;
        holder.textView_name.setText(rentalLockLists.get(position).getName());
        // Compares the logged-in role to the user role without regard to case. This only ever sets
        // the share key to VISIBLE, so for other roles it keeps whatever visibility the view
        // already has.
        if (MySharedPreferences.getInstance(context).getLoginInfo().getRole().equalsIgnoreCase(context.getString(R.string.role_user))) {
            holder.txt_sharekey.setVisibility(View.VISIBLE);
        }

        // Type 2 gets the door icon; any other value, including null, gets the small lock icon.
        if (rentalLockLists.get(position).getLock_type() != null && rentalLockLists.get(position).getLock_type().equals(2)) {
            holder.imageView_avatar.setImageResource(R.drawable.ic_retail_detail_door_closed);
        } else
            holder.imageView_avatar.setImageResource(R.drawable.ic_lock_small);

    }

    @Override
    public int getItemCount() {
        return rentalLockLists.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView textView_name, textView_time;
        TextView iv_arrow, txt_sharekey;
        View img_dotted;
        CardView cv_locks;
        ImageView imageView_avatar;

        public MyViewHolder(View itemView) {
            super(itemView);
            textView_name = (TextView) itemView.findViewById(R.id.textView_name);
            textView_time = (TextView) itemView.findViewById(R.id.textView_time);
            txt_sharekey = itemView.findViewById(R.id.txt_sharekey);
            imageView_avatar = itemView.findViewById(R.id.imageView_avatar);
            cv_locks = (CardView) itemView.findViewById(R.id.cv_locks);
            cv_locks.setOnClickListener(this);
            // The card and the share key share one handler, so the callback must check the passed
            // view to tell a card tap from a share request.
            txt_sharekey.setOnClickListener(this);
        }


        @Override
        public void onClick(View v) {
            try {
                // Exceptions thrown by the callback are swallowed, so a failed tap does nothing
                // visible.
                recyclerCallBack.onClick(getAdapterPosition(), v);
            } catch (Exception e) {

            }
        }
    }
}
