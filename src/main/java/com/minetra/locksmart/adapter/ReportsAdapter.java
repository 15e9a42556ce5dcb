/*
 * Shows property access log entries, one row each, with the user name, lock name, user type and
 * creation time. The creation time is stored in epoch seconds and is formatted in the device's
 * default locale. The rows are display-only and have no click handling.
 */
package com.minetra.locksmart.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.minetra.locksmart.R;
import com.minetra.locksmart.bluetooth.ProtocolData;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;

public class ReportsAdapter extends RecyclerView.Adapter<ReportsAdapter.MyViewHolder> {

    private Context context;
    ArrayList<ProtocolData.PropertyLogsData> propertyLogsData;

    public ReportsAdapter(Activity context, ArrayList<ProtocolData.PropertyLogsData> propertyLogsData) {
        this.context = context;
        this.propertyLogsData = propertyLogsData;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Reuses the user list row layout; the four text views looked up in the holder must exist
        // in it.
        View view = LayoutInflater.from(context).inflate(R.layout.user_list_adapter, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ReportsAdapter.MyViewHolder holder, int position) {

        // Fields are set one at a time. If one throws, the later fields keep whatever text the
        // recycled view last showed.
        try {
            holder.textView_name.setText(propertyLogsData.get(position).getUsername());
            holder.textView_lock.setText(propertyLogsData.get(position).getLockName());
            holder.txt_usertype.setText(propertyLogsData.get(position).getUserType());

            // The seconds value is widened to long before multiplying by 1000, so for example
            // 1,700,000,000 becomes 1,700,000,000,000 ms without int overflow.
            java.util.Date time = new java.util.Date((long)propertyLogsData.get(position).getCreatedAt().intValue()*1000);

            String date = DateFormat.getDateTimeInstance(DateFormat.MEDIUM,
                    DateFormat.MEDIUM).format(time);
            holder.textView_time.setText(date);

        }catch (Exception e){
            e.printStackTrace();
        }

    }

    @Override
    public int getItemCount() {
        return propertyLogsData.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView textView_name,textView_time,textView_lock,txt_usertype;
        public MyViewHolder(View itemView) {
            super(itemView);

            textView_name = (TextView) itemView.findViewById(R.id.textView_name);
            textView_time = (TextView) itemView.findViewById(R.id.textView_time);
            textView_lock = (TextView) itemView.findViewById(R.id.textView_lock);
            txt_usertype = (TextView) itemView.findViewById(R.id.txt_usertype);


        }
    }
}
