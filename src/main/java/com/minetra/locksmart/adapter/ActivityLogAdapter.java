/*
 * Fills a ListView of activity log entries that mixes section header rows with normal rows, and
 * reuses recycled row views through a ViewHolder kept in each view's tag. A normal row shows a
 * name, the creation time formatted for the device locale, an arrow only when the entry has a
 * shared user id, and the contact's photo or a placeholder. When the username is a single space,
 * the mobile number takes the place of the name. The list and the paging rules live in
 * BaseLoadMoreAdapter, which decides when to ask for more rows.
 */
package com.minetra.locksmart.adapter;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.dralabex.data.ActivityShareJoinedData;

import com.minetra.locksmart.R;
import com.minetra.locksmart.customViews.SectionHeader;
import com.minetra.locksmart.util.AppConstant;
import com.minetra.locksmart.util.AppUtils;
import com.minetra.locksmart.util.MySharedPreferences;
import com.minetra.locksmart.util.Utility;

import java.text.DateFormat;
import java.util.Date;
import java.util.List;

public class ActivityLogAdapter extends BaseLoadMoreAdapter<ActivityShareJoinedData> {

    private LayoutInflater inflater;
    private Context mContext;

    public ActivityLogAdapter(Context context, List<ActivityShareJoinedData> mList) {
        // The base class never inflates resource id 0 because getView is overridden here.
        super(context, 0, mList);
        inflater = LayoutInflater.from(context);
        mContext = context;
    }

    private class ViewHolder {
        ImageView imageView_avatar;
        View rl_normal;
        TextView textView_name;
        TextView textView_time;
        SectionHeader rl_header;
        View arrowImage;

    }

    @NonNull
    @Override
    public View getView(final int position, View convertView, @NonNull ViewGroup parent) {
        final ViewHolder holder;
        // A new row inflates the layout and stores its child views in a ViewHolder set as the
        // view's tag. A recycled row gets them back from the tag, so the findViewById lookups run
        // only once per row view.
        if (convertView == null) {
            holder = new ViewHolder();

            convertView = inflater.inflate(R.layout.item_activity_log, parent, false);
            holder.imageView_avatar = (ImageView) convertView.findViewById(R.id.imageView_avatar);
            holder.textView_name = (TextView) convertView.findViewById(R.id.textView_name);
            holder.textView_time = (TextView) convertView.findViewById(R.id.textView_time);
            holder.arrowImage = convertView.findViewById(R.id.iv_arrow);
            holder.rl_normal = convertView.findViewById(R.id.rl_normal);
            holder.rl_header = convertView.findViewById(R.id.rl_header);
            holder.rl_header.setBackgroundColor(AppConstant.LOCK_LIGHT);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        ActivityShareJoinedData data = getItem(position);
        // A recycled view may have shown the other kind of row before, so every bind sets the
        // visibility of both parts.
        if (data.isHeader()) {
            holder.rl_normal.setVisibility(View.GONE);
            holder.rl_header.setVisibility(View.VISIBLE);
            holder.rl_header.setText(data.getHeader_text());
            holder.rl_header.setBackgroundColor(AppConstant.LOCK_LIGHT);

        } else {
            holder.rl_normal.setVisibility(View.VISIBLE);
            holder.rl_header.setVisibility(View.GONE);
            holder.rl_header.setBackgroundColor(AppConstant.LOCK_LIGHT);

            // Cleared first so that, if reading the name throws, the row does not keep the name of
            // the entry it showed before.
            Utility.getInstance().setTextSafety(holder.textView_name, "");

            try {

                MySharedPreferences.getInstance(mContext).getLoginInfo();
                // When the username is exactly one space, the mobile number is shown instead. The
                // comparison ignores case, but the string has no letters, so only that one space
                // matches.
                if (data.getUsername().equalsIgnoreCase(" ")) {
                    Utility.getInstance().setTextSafety(holder.textView_name, data.getMobile_number());
                } else {
                    Utility.getInstance().setTextSafety(holder.textView_name, data.getUsername());
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            Utility.getInstance().setTextSafety(holder.textView_time, "");

            try {
                // created_at is read as seconds and multiplied by 1000L, so the product is a long
                // in the milliseconds that Date expects; for example 1000 becomes 1000000 ms.
                Date date = new Date(data.getCreated_at() * 1000L);
                // MEDIUM date and time styles use the device's default locale and time zone.
                DateFormat form = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM);
                String strLogs = form.format(date);
                Utility.getInstance().setTextSafety(holder.textView_time, strLogs);
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            // The arrow shows only when the shared user id is not empty; TextUtils.isEmpty treats
            // null as empty.
            holder.arrowImage.setVisibility(TextUtils.isEmpty(data.getShared_user_id()) ? View.GONE : View.VISIBLE);

            try {
                Uri uri = AppUtils.getInstance().getPhotoUri(mContext, data.getContactId()); // will return null if no photo is found
                if (uri != null) {
                    holder.imageView_avatar.setImageURI(uri);
                } else {
                    holder.imageView_avatar.setImageResource(R.drawable.icon_user_placeholder);
                }
                // setImageURI leaves the view with no drawable when it cannot decode the URI, so
                // this case also falls back to the placeholder.
                if (holder.imageView_avatar.getDrawable() == null) {
                    holder.imageView_avatar.setImageResource(R.drawable.icon_user_placeholder);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        return convertView;
    }
}
