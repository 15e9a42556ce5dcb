/*
 * Shows one row per share entry with the user's name and a revoke action, and nests a vertical
 * list of that entry's locks inside each row. Each bind creates a ShareTypeAdapter for the row's
 * locks and share entry and sets it on the row's inner list. A tap on the revoke text reaches the
 * RecyclerCallBack through the view holder, with the row's adapter position at tap time and the
 * tapped view. An exception thrown while binding is printed and the rest of that bind is skipped.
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
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.minetra.locksmart.R;
import com.minetra.locksmart.bluetooth.ProtocolData;
import com.minetra.locksmart.interfaces.RecyclerCallBack;

import java.util.ArrayList;

public class ShareListAdapterAdapter extends RecyclerView.Adapter<ShareListAdapterAdapter.MyViewHolder> {

    /**
     * Holds only the nested adapter from the latest bind; each row's inner list keeps the adapter
     * set on it.
     */
    ShareTypeAdapter shareTypeAdapter;
    ArrayList<ProtocolData.ShareList> shareLists;
    private Context context;
    RecyclerCallBack recyclerCallBack;

    public ShareListAdapterAdapter(Activity activity, ArrayList<ProtocolData.ShareList> shareLists,
                                   RecyclerCallBack recyclerCallBack) {
            this.context = activity;
            this.shareLists = shareLists;
            this.recyclerCallBack=recyclerCallBack;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context)
                .inflate(R.layout.reports_list, parent, false);
        MyViewHolder viewHolder = new MyViewHolder(itemView);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, final int position) {
        try {
            holder.rl_header.setText(shareLists.get(position).getUserName());
             // A revoked or deleted invite hides the revoke action; any other status shows it. The
             // match ignores case. A null status counts as any other status.
             if("revoked".equalsIgnoreCase(shareLists.get(position).getInviteStatus()) || "deleted".equalsIgnoreCase(shareLists.get(position).getInviteStatus())){
                 holder.txt_revoke.setVisibility(View.GONE);
             }
             else {
                 holder.txt_revoke.setVisibility(View.VISIBLE);
             }
            if(shareLists!=null) {
                // A fresh adapter per bind, so a recycled row drops the locks of the entry it
                // showed before. The whole share entry goes with it because that adapter reads the
                // status and creation time from it.
                shareTypeAdapter = new ShareTypeAdapter(context, shareLists.get(position).getLocks(), shareLists.get(position));
                holder.user_recycler.setAdapter(shareTypeAdapter);
            }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


    @Override
    public int getItemCount() {
        return shareLists.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        CardView card_req;
        TextView textView_name,txt_revoke;
        RecyclerView user_recycler;
        TextView rl_header;
        public MyViewHolder(View view) {
            super(view);
            rl_header = (TextView) view.findViewById(R.id.rl_header);
            textView_name = (TextView) view.findViewById(R.id.textView_name);
            txt_revoke= (TextView) view.findViewById(R.id.txt_revoke);
            user_recycler = (RecyclerView) view.findViewById(R.id.user_recycler);
            // The inner list is set up once per holder rather than per bind: vertical, fixed size
            // and nested scrolling turned off.
            user_recycler.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
            user_recycler.setHasFixedSize(true);
            user_recycler.setNestedScrollingEnabled(false);
            // Only the revoke text is given this listener; the row itself has none.
            txt_revoke.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            try {
                // getAdapterPosition can be NO_POSITION (-1) while a row is being removed, and it
                // is passed on as it is; any exception from the callback is swallowed.
                recyclerCallBack.onClick(getAdapterPosition(), v);
            }catch (Exception e){

            }
        }

    }
}
