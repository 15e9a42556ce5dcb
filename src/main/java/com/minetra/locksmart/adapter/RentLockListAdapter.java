/*
 * Lists the locks of a rental as cards showing each lock's name with its serial number beneath it.
 * Card taps go straight to the RecyclerCallBack with the holder's adapter position and the tapped
 * view, and any exception from the callback is swallowed.
 */
package com.minetra.locksmart.adapter;

import android.app.Activity;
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
import com.minetra.locksmart.interfaces.LockListFragmentListener;
import com.minetra.locksmart.interfaces.RecyclerCallBack;

import java.util.ArrayList;

public class RentLockListAdapter extends RecyclerView.Adapter<RentLockListAdapter.MyViewHolder> {
    private Context context;
    ArrayList<ProtocolData.RentalLockList> rentalLockLists;
    LockListFragmentListener mListener;
    private RecyclerCallBack recyclerCallBack;
    /**
     * Holds the position of the most recently bound row; each bind overwrites it.
     */
    int pos;

    public RentLockListAdapter(Activity mactivity, ArrayList<ProtocolData.RentalLockList> rentalLockLists, LockListFragmentListener listener, RecyclerCallBack recyclerCallBack) {
        this.context = mactivity;
        this.rentalLockLists = rentalLockLists;
        this.mListener = listener;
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

        // The serial number is written into the view named textView_time.
        holder.textView_time.setText(rentalLockLists.get(position).getSerial());

    }

    @Override
    public int getItemCount() {
        return rentalLockLists.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView textView_name, textView_time;
        TextView iv_arrow;
        View img_dotted;
        CardView cv_locks;

        public MyViewHolder(View itemView) {
            super(itemView);
            textView_name = (TextView) itemView.findViewById(R.id.textView_name);
            textView_time = (TextView) itemView.findViewById(R.id.textView_time);
            cv_locks = (CardView) itemView.findViewById(R.id.cv_locks);
            // The whole card is the only click target in this row.
            cv_locks.setOnClickListener(this);
        }


        @Override
        public void onClick(View v) {
            try {
                recyclerCallBack.onClick(getAdapterPosition(), v);
            } catch (Exception e) {

            }
        }
    }

}
