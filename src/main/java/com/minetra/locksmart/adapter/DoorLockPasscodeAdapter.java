/*
 * Lists the passcodes stored for a door lock, with one row per entry showing its name and code. A
 * tap on a row's delete icon passes that row's code to the RemoveDoorPasscode callback. The
 * adapter never changes the list, so removing the entry and refreshing the rows is left to the
 * callback's owner.
 */
package com.minetra.locksmart.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.dralabex.bluethooth.Lock;

import com.minetra.locksmart.R;
import com.minetra.locksmart.bluetooth.ProtocolData;
import com.minetra.locksmart.interfaces.RemoveDoorPasscode;

import java.util.ArrayList;

public class DoorLockPasscodeAdapter extends RecyclerView.Adapter<DoorLockPasscodeAdapter.MyViewHolder> {

    private Context context;
    /**
     * Read on every bind, and its size is the item count; the adapter keeps the caller's reference
     * instead of a copy.
     */
    ArrayList<ProtocolData.DoorLockPasscode> doorLockPasscodes;
    private Lock lock;
    private String password;
    RemoveDoorPasscode removeDoorPasscode;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView textView_name, txt_passcode, textView_lock, txt_usertype;
        ImageView img_delete;


        /**
         * Finds only the name, code and delete views that onBindViewHolder uses.
         */
        public MyViewHolder(View view) {
            super(view);
            textView_name = view.findViewById(R.id.textView_name);
            txt_passcode = view.findViewById(R.id.txt_passcode);
            img_delete = view.findViewById(R.id.img_delete);
        }
    }


    public DoorLockPasscodeAdapter(Activity context, Lock lock, String password, ArrayList<ProtocolData.DoorLockPasscode> doorLockPasscodes, RemoveDoorPasscode removeDoorPasscode) {
        this.context = context;
        this.doorLockPasscodes = doorLockPasscodes;
        this.lock = lock;
        this.password = password;
        this.removeDoorPasscode = removeDoorPasscode;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context)
                .inflate(R.layout.item_doorpasscode, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, final int position) {

        holder.textView_name.setText(doorLockPasscodes.get(position).getName());
        // The code string is shown exactly as it is stored, with no masking.
        holder.txt_passcode.setText(doorLockPasscodes.get(position).getCode());

        holder.img_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The callback gets the code rather than the position, so entries that share a
                // code reach it the same way.
                removeDoorPasscode.removePasscode(doorLockPasscodes.get(position).getCode());
            }
        });
    }

    @Override
    public int getItemCount() {
        return doorLockPasscodes.size();
    }

}
