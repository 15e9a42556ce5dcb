/*
 * Shows a list of jobs in a RecyclerView, with one card per ProtocolData.JobListData entry giving
 * the job id, its description and the trade person's first and last name, each with a capital
 * first letter. Tapping a row builds a JobDetailFragment from that entry and the job type given to
 * the constructor, then passes it to the listener's addFragment. The adapter keeps the caller's
 * list as it is, so the caller must notify the adapter after changing it.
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
import com.minetra.locksmart.fragments.JobDetailFragment;
import com.minetra.locksmart.interfaces.InviteNewUserFragmentListener;

import java.util.ArrayList;

public class ActivejobAdapter extends RecyclerView.Adapter<ActivejobAdapter.MyViewHolder> {

    private Context context;
    /**
     * The caller's own list, which is not copied: every bind reads from it, and its size is the
     * item count.
     */
    ArrayList<ProtocolData.JobListData> jobListData;
    /**
     * Passed unchanged to every JobDetailFragment that this adapter opens.
     */
    String jobtype;
    InviteNewUserFragmentListener mListener;
    int pos;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        CardView cv_locks;
        View img_dotted;
        TextView textView_name, textView_trade, textView_time;



        /**
         * Looks up only the three text views that onBindViewHolder fills.
         */
        public MyViewHolder(View view) {
            super(view);
            textView_name = view.findViewById(R.id.textView_name);
            textView_time = view.findViewById(R.id.textView_time);
            textView_trade = view.findViewById(R.id.textView_trade);

        }
    }


    public ActivejobAdapter(Context context, ArrayList<ProtocolData.JobListData> jobListData, InviteNewUserFragmentListener mListener, String jobtype) {
        this.context = context;
        this.jobListData = jobListData;
        this.mListener = mListener;
        this.jobtype = jobtype;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context)
                .inflate(R.layout.active_jobs_adapter, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, final int position) {

        // Holds the position of the row that was bound most recently.
        this.pos = position;

        // Puts a fixed label before the id, so id 42 shows as "Job Id: 42".
        holder.textView_name.setText("Job Id: " + jobListData.get(position).getJobId());
        holder.textView_time.setText(jobListData.get(position).getDescription());

        // Upper-cases only the first letter and keeps the rest as given, e.g. "smith" becomes
        // "Smith". An empty first or last name is kept empty.
        String firstName = jobListData.get(position).getTradePerson().getFirst().isEmpty() ? "" : jobListData.get(position).getTradePerson().getFirst().substring(0,1).toUpperCase() + jobListData.get(position).getTradePerson().getFirst().substring(1);
        // Same rule as for the first name, so "o'neil" becomes "O'neil".
        String lastName = jobListData.get(position).getTradePerson().getLast().isEmpty() ? "" : jobListData.get(position).getTradePerson().getLast().substring(0,1).toUpperCase() + jobListData.get(position).getTradePerson().getLast().substring(1);

        // The space is always added, so a trade person with only a first name shows as "Ann " with
        // a trailing space.
        holder.textView_trade.setText(firstName + " " + lastName);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Uses the position captured when this row was bound, so the detail screen gets
                // the entry that the row showed at that bind.
                mListener.addFragment(JobDetailFragment.newInstance(jobListData.get(position), jobtype));
            }
        });

    }

    @Override
    public int getItemCount() {
        return jobListData.size();
    }

}
