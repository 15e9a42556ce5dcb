/*
 * Lists locks found by a search, each row showing the lock's serial and a Padlock or Door Lock
 * label, and asks the server to pair with a lock when its row is tapped. A tap builds a pair
 * request from the stored token and that lock's serial and hands it to ApiCall with a callback
 * whose three methods each dismiss the progress dialog the listener showed. On success LockService
 * is started with the sticky action for that serial, and the lock and both passwords go back to
 * the listener. On error the serial joins the blacklist, LockService is started searching again
 * with that list, the lock is disconnected and a toast is shown.
 */
package com.minetra.locksmart.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import app.dralabex.bluethooth.Lock;
import app.dralabex.callbacks.RequestPairResponseCallBack;
import app.dralabex.db.DBHelper;
import app.dralabex.network.ApiCall;
import app.dralabex.network.data.request.RequestPairAPI;
import app.dralabex.network.data.response.RequestPairResponse;

import com.minetra.locksmart.R;
import com.minetra.locksmart.interfaces.SearchingFragmentListener;
import com.minetra.locksmart.service.LockService;
import com.minetra.locksmart.util.AppUtils;
import com.minetra.locksmart.util.MySharedPreferences;

import java.util.ArrayList;

public class SearchLockListAdapter extends RecyclerView.Adapter<SearchLockListAdapter.MyViewHolder> {
    /**
     * The caller's list is stored by reference, so changes the caller makes to it are what
     * getItemCount and each bind read.
     */
    ArrayList<Lock> lock;
    private Context context;
    SearchingFragmentListener mListener;
    /**
     * Serials passed to each SEARCH restart; it starts with the database serials and grows by one
     * serial per failed pair request while this adapter lives, and a serial that fails twice is
     * added twice.
     */
    ArrayList< String> blacklist;
    /**
     * The serial list is read from DBHelper before the other arguments are stored.
     */
    public SearchLockListAdapter(Activity activity, ArrayList<Lock> locks, SearchingFragmentListener mListener) {
        blacklist =  DBHelper.getInstance( activity).getMySerials();
        this.context = activity;
        this.lock = locks;
        this.mListener = mListener;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context)
                .inflate(R.layout.item_device, parent, false);
        MyViewHolder viewHolder = new MyViewHolder(itemView);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, final int position) {
        holder.device_name.setText(lock.get(position).serial);
                // A firmware string containing neither DA nor DB shows Padlock, and one containing
                // either shows Door Lock; for example firmware xDBx gives Door Lock. firmware must
                // not be null here.
                if(!lock.get(position).firmware.contains("DA") && !lock.get(position).firmware.contains("DB")) {
                        holder.device_address.setText("Padlock");
                }
                else
                {
                        holder.device_address.setText("Door Lock");
                }
                // The lock is taken from the list when the row is tapped, and every callback below
                // uses that same lock when the server replies.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                                // The position is read at tap time because rows can move after
                                // binding; NO_POSITION or an index past the end of the list means
                                // the row is gone, so the tap does nothing.
                                final int tappedPosition = holder.getAdapterPosition();
                                if (tappedPosition == RecyclerView.NO_POSITION || tappedPosition >= lock.size()) {
                                        return;
                                }
                                final Lock selectedLock = lock.get(tappedPosition);
                                // This dialog is dismissed in each of the three callback methods
                                // below.
                                mListener.showProgressDialog();
                                final RequestPairAPI api =
                                        new RequestPairAPI.Builder()
                                                .token(MySharedPreferences.getInstance(context).getToken())
                                                .serial(selectedLock.serial)
                                                .build();

                                ApiCall.getInstance().requestPair(context, api, mListener, new RequestPairResponseCallBack() {
                                        @Override
                                        public void onResponse(RequestPairResponse response) {
                                                // onResponse only dismisses the dialog; no pairing
                                                // step starts from it.
                                                mListener.dismissProgressDialog();
                                        }

                                        @Override
                                        public void onSuccess(RequestPairResponse requestPairResponse) {
                                                mListener.dismissProgressDialog();
                                                // The service is started with the sticky action and
                                                // this one serial before the listener is told that
                                                // pairing finished.
                                                Intent intent = new Intent(context, LockService.class);
                                                intent.setAction("com.minetra.locksmart.bluetooth.lockservice.action.STICKY");
                                                intent.putExtra("serial", selectedLock.serial);
                                                context.startService(intent);
                                                mListener.finishSearchingDevice(selectedLock, requestPairResponse.getCurrentpassword(), requestPairResponse.getNewpassword());
                                        }

                                        @Override
                                        public void onError(int responseCode, String error_message) {
                                                mListener.dismissProgressDialog();
                                                // A null message falls back to the
                                                // requestAccessError string; an empty message is
                                                // kept as it is.
                                                error_message = (error_message == null ? context.getString(R.string.requestAccessError) : error_message);
                                                // The serial is added before the intent is built, so
                                                // the restarted search receives it in its list.
                                                blacklist.add(selectedLock.serial);
                                                Intent intent = new Intent(context, LockService.class);
                                                intent.setAction("com.minetra.locksmart.bluetooth.lockservice.action.SEARCH");
                                                // The ArrayList goes into the intent as a
                                                // Serializable extra under serials.
                                                intent.putExtra("serials", blacklist);
                                                context.startService(intent);
                                                // The lock is disconnected after the service restart
                                                // and before the toast.
                                                selectedLock.disconnect();
                                                AppUtils.getInstance().showToastMessage(context, error_message);
                                        }
                                });


                        }
                });
    }

    @Override
    public int getItemCount() {
        Log.d("checkLock","@@@@@@@" +lock.size());
        return lock.size();
    }

    /**
     * Only the two text views are looked up; the other fields stay null.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        CardView card_req;
        TextView device_name, device_address;
        LinearLayout rl_activejobs;
        View img_dotted;
        TextView textView_time;
         public MyViewHolder(View view) {
            super(view);
            device_name = (TextView) view.findViewById(R.id.device_name);
            device_address = (TextView) view.findViewById(R.id.device_address);
         }
    }
}
