/*
 * Shows rentals as cards with a job count, property title and an access window formatted from
 * epoch seconds. Tapping a card opens the rental's lock list fragment, and tapping the active-jobs
 * area opens the job status fragment for that rental's property, both through the
 * LockFoundFragmentListener.
 */
package com.minetra.locksmart.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.minetra.locksmart.R;
import com.minetra.locksmart.bluetooth.ProtocolData;
import com.minetra.locksmart.fragments.JobStatusFragment;
import com.minetra.locksmart.fragments.RentalLockListFragmentNew;
import com.minetra.locksmart.interfaces.LockFoundFragmentListener;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;

public class RentListAdapter extends RecyclerView.Adapter<RentListAdapter.MyViewHolder> {

    private Context context;
    ArrayList<ProtocolData.RentList> rentLists;
    LockFoundFragmentListener mListener;

    /**
     * Keeps the caller's list and listener by reference; rows read from the list on every bind and
     * every click.
     */
    public RentListAdapter(Activity mactivity,ArrayList<ProtocolData.RentList> rentLists,LockFoundFragmentListener listener) {
        this.context = mactivity;
        this.rentLists = rentLists;
        this.mListener = listener;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(context).inflate(R.layout.signoff_actiity_adapter,parent,false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {

        // If any field is null or fails, the error is logged and the rest of this row's text is
        // left empty.
        holder.iv_arrow.setText("");
        holder.textView_name.setText("");
        holder.textView_time.setText("");
        try {
            // The job count is written into the iv_arrow text view.
            holder.iv_arrow.setText(String.valueOf(rentLists.get(position).getJobCount()));
            holder.textView_name.setText(rentLists.get(position).getProperty().getTitle());

            // Access times are in seconds and are widened to long before multiplying by 1000. For
            // example 1,700,000,000 s becomes 1,700,000,000,000 ms, which would overflow if
            // multiplied as an int.
            java.util.Date time = new java.util.Date((long)rentLists.get(position).getAccessFrom().intValue()*1000);
            java.util.Date timeTo = new java.util.Date((long)rentLists.get(position).getAccessTo().intValue()*1000);

            // Both ends use the device's default locale and time zone at MEDIUM date and time
            // style.
            String dateFrom = DateFormat.getDateTimeInstance(DateFormat.MEDIUM,
                    DateFormat.MEDIUM).format(time);
            String dateTo = DateFormat.getDateTimeInstance(DateFormat.MEDIUM,
                    DateFormat.MEDIUM).format(timeTo);

            holder.textView_time.setText(dateFrom+" | "+dateTo);
        }catch (Exception e){
            e.printStackTrace();
        }

        // The click handlers read the list at the position captured during this bind, not at the
        // holder's current adapter position.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hands the new fragment the rental id, the property title and the whole rental
                // entry.
                mListener.addFragment(RentalLockListFragmentNew.newInstance(rentLists.get(position).getId(),rentLists.get(position).getProperty().getTitle(),rentLists.get(position)));
            }
        });

        holder.rl_activejobs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The job status screen is keyed by the property id, not the rental id.
                mListener.addFragment(JobStatusFragment.newInstance(rentLists.get(position).getProperty().getId()));
            }
        });

    }

    @Override
    public int getItemCount() {
        return rentLists.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView textView_name,iv_arrow,textView_time;
        View img_dotted;
        CardView card_req;
        LinearLayout rl_activejobs;
        public MyViewHolder(View itemView) {
            super(itemView);
            textView_name = (TextView)itemView.findViewById(R.id.textView_name);
            iv_arrow = (TextView)itemView.findViewById(R.id.iv_arrow);
            textView_time = (TextView)itemView.findViewById(R.id.textView_time);
            rl_activejobs = (LinearLayout)itemView.findViewById(R.id.rl_activejobs);
        }

    }

}
