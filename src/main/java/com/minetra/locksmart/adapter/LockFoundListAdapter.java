/*
 * Fills a list with one row per found Lock, but each row shows only fixed colours: the row
 * background and the fill of the round setup icon come from AppConstant. No field of the Lock is
 * read. Rows are recycled through a ViewHolder kept in each view's tag.
 */
package com.minetra.locksmart.adapter;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import app.dralabex.bluethooth.Lock;

import com.minetra.locksmart.R;
import com.minetra.locksmart.util.AppConstant;

import java.util.List;

public class LockFoundListAdapter extends BaseLoadMoreAdapter<Lock> {

    private LayoutInflater inflater;

    public LockFoundListAdapter(Context context, List<Lock> lstData) {
        // Resource 0 is never used, because getView inflates its own layout.
        super(context, 0, lstData);
        inflater = LayoutInflater.from(context);
    }

    private class ViewHolder {
        ImageView img_setup;
    }

    @NonNull
    @Override
    public View getView(final int position, View convertView, @NonNull ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();

            convertView = inflater.inflate(R.layout.item_lockfound_list, parent, false);

            convertView.setBackgroundColor(AppConstant.LOCK_MID);
            // The tag holds the holder object itself, so filling img_setup after setTag is still
            // seen by recycled rows.
            convertView.setTag(holder);

            // The icon's background must be a GradientDrawable for the cast on the next line to
            // work. Its colour is set once, when the row is created.
            holder.img_setup = (ImageView) convertView.findViewById(R.id.img_setup);
            ((GradientDrawable) holder.img_setup.getBackground()).setColor(AppConstant.LOCK_DARK);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        return convertView;
    }
}
