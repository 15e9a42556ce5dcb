/*
 * A plain BaseAdapter over a list of activity log entries owned by the caller, without headers or
 * paging. Each row shows a name, the creation time in the device's medium date-time format, and
 * the contact's photo or a placeholder. The name starts as the mobile number. It is replaced by
 * "first last" unless both parts print as "null", which is how Java string concatenation renders a
 * null field.
 */
package com.minetra.locksmart.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.dralabex.data.ActivityShareJoinedData;

import com.minetra.locksmart.R;
import com.minetra.locksmart.customViews.SectionHeader;
import com.minetra.locksmart.util.AppConstant;
import com.minetra.locksmart.util.AppUtils;
import com.minetra.locksmart.util.Utility;

import java.text.DateFormat;
import java.util.Date;
import java.util.List;

public class ActivityLogDataAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private Context mContext;
    private List<ActivityShareJoinedData> mList;

    public ActivityLogDataAdapter(Context context, List<ActivityShareJoinedData> mList) {
        inflater = LayoutInflater.from(context);
        mContext = context;
        this.mList = mList;
    }

    @Override
    public int getCount() {
        // Reads the caller's list directly, so changes to it appear after notifyDataSetChanged.
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so the ListView cannot tell rows apart by their ids.
        return 0;
    }

    private class ViewHolder {
        ImageView imageView_avatar;
        TextView textView_name;
        TextView textView_time;
        SectionHeader rl_header;
        /**
         * Set from the entry's _id on each bind, and nothing in this adapter reads it back.
         */
        int activityId;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_activity_log, parent, false);
            holder.rl_header = convertView.findViewById(R.id.rl_header);
            holder.rl_header.setBackgroundColor(AppConstant.LOCK_LIGHT);
            holder.imageView_avatar = (ImageView) convertView.findViewById(R.id.imageView_avatar);
            holder.textView_name = (TextView) convertView.findViewById(R.id.textView_name);
            holder.textView_time = (TextView) convertView.findViewById(R.id.textView_time);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        ActivityShareJoinedData data = mList.get(position);
        holder.activityId = data.get_id();

        try {
            Utility.getInstance().setTextSafety(holder.textView_name, data.getMobile_number());
            // Concatenation turns a null part into the text "null", so a missing last name gives
            // "Ann null".
            String firstLastName = data.getFirstName()+" "+data.getLastName();

            String strFirst = "null";
            String strLast = "null";
            int firtIndex = firstLastName.indexOf(strFirst);
            // Worked cases: "null null" gives indexes 0 and 5, which differ, so the mobile number
            // stays. "Ann null" gives 4 and 4, which are equal, so "Ann null" is shown. "Ann Lee"
            // gives -1 and -1, so "Ann Lee" is shown.
            int lastIndex = firstLastName.lastIndexOf(strLast);

            // Keep the mobile number when both first and last name are missing
            if (firtIndex == lastIndex || firtIndex <= -1 || lastIndex <= -1) {
                Utility.getInstance().setTextSafety(holder.textView_name, firstLastName);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // Cleared before formatting so that a failure leaves the field empty instead of showing a
        // recycled row's time.
        Utility.getInstance().setTextSafety(holder.textView_time, "");

        try {
            // Turns the seconds in created_at into milliseconds; the 1000L operand makes the
            // multiplication a long one.
            Date date = new Date(data.getCreated_at() * 1000L);
            DateFormat form = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM);
            String strLogs = form.format(date);
            Utility.getInstance().setTextSafety(holder.textView_time, strLogs);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        try {
            Uri uri = AppUtils.getInstance().getPhotoUri(mContext, data.getContactId());
            if (uri != null) {
                holder.imageView_avatar.setImageURI(uri);
            } else {
                holder.imageView_avatar.setImageResource(R.drawable.icon_user_placeholder);
            }
            // setImageURI leaves no drawable when it cannot decode the URI, so the placeholder is
            // set again here.
            if (holder.imageView_avatar.getDrawable() == null) {
                holder.imageView_avatar.setImageResource(R.drawable.icon_user_placeholder);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return convertView;
    }
}
