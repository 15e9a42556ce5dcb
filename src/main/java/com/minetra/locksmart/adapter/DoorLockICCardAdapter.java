/*
 * Lists the IC cards stored for a door lock, showing each card's name and number. A tap on a row's
 * delete icon sends that card's number to the RemoveICCard callback. The adapter never removes the
 * card from its list, so the callback's owner must update the list and notify the adapter.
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
import com.minetra.locksmart.interfaces.RemoveICCard;

import java.util.ArrayList;

public class DoorLockICCardAdapter extends RecyclerView.Adapter<DoorLockICCardAdapter.MyViewHolder> {

    private Context context;
    /**
     * The caller's own list, read on every bind; its size is the item count.
     */
    ArrayList<ProtocolData.DoorLockICCard> doorLockICCards;
    private Lock lock;
    private String password;
    RemoveICCard removeICCard;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView textView_name, txt_passcode, textView_lock, txt_usertype;
        ImageView img_delete;

        /**
         * Looks up only the name, number and delete views that onBindViewHolder uses.
         */
        public MyViewHolder(View view) {
            super(view);
            textView_name = view.findViewById(R.id.textView_name);
            txt_passcode = view.findViewById(R.id.txt_passcode);
            img_delete = view.findViewById(R.id.img_delete);
        }
    }


    public DoorLockICCardAdapter(Activity context, Lock lock, String password, ArrayList<ProtocolData.DoorLockICCard> doorLockICCards, RemoveICCard removeICCard) {
        this.context = context;
        this.doorLockICCards = doorLockICCards;
        this.lock = lock;
        this.password = password;
        this.removeICCard = removeICCard;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context)
                .inflate(R.layout.item_dooricacrd, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, final int position) {

        holder.textView_name.setText(doorLockICCards.get(position).getName());
        // The card number is shown in the text view whose id is txt_passcode.
        holder.txt_passcode.setText(doorLockICCards.get(position).getNumber());

        holder.img_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The callback gets the card number captured at bind time, not the position, so
                // two cards with the same number reach it the same way.
                removeICCard.removeIccard(doorLockICCards.get(position).getNumber());
            }
        });
    }

    @Override
    public int getItemCount() {
        return doorLockICCards.size();
    }

}
