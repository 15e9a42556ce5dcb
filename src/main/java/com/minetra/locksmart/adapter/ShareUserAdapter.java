/*
 * Fills an AdapterView with share users, each row showing a name, an access type, an invite status
 * and an avatar. Rows are recycled through a ViewHolder stored as the row's tag, so a row looks up
 * its views only when it is first inflated. The text parts and the avatar are set in two separate
 * try blocks, so a failure in one still lets the other run.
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

import app.dralabex.db.table.ShareUserTable;

import com.minetra.locksmart.R;
import com.minetra.locksmart.util.AppUtils;

import java.util.List;

public class ShareUserAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private Context mContext;
    private List<ShareUserTable> mList;

    public ShareUserAdapter(Context context, List<ShareUserTable> list) {
        inflater = LayoutInflater.from(context);
        mContext = context;
        mList = list;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int arg0) {
        return mList.get(arg0);
    }

    @Override
    public long getItemId(int arg0) {
        // Every item reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row is inflated and its views are looked up only when there is no recycled view;
        // otherwise the holder is taken back from the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_share_user, parent, false);
            holder.imageView_avatar = (ImageView) convertView.findViewById(R.id.imageView_avatar);
            holder.textView_name = (TextView) convertView.findViewById(R.id.textView_name);
            holder.textView_access_type = (TextView) convertView.findViewById(R.id.textView_access_type);
            holder.textView_status = (TextView) convertView.findViewById(R.id.textView_status);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ShareUserTable shareUserTable = mList.get(position);
        // The id is stored on the holder on each bind; nothing in this class reads it.
        holder.shareUserId = shareUserTable.get_id();
        try {
            // The first and last names are joined by a space, so two empty names give a single
            // space and the mobile number is shown instead; a null part prints as null, which
            // keeps the name branch.
            String name = String.format("%s %s", shareUserTable.getFirst_name(), shareUserTable.getLast_name());
            if (name.equals(" ")) {
                holder.textView_name.setText(shareUserTable.getMobile_number());
            } else {
                holder.textView_name.setText(name);
            }
            String at = "";
            // Switching on a null access type throws, which skips the rest of this block, the
            // status included.
            switch (shareUserTable.getAccess_typeEnum()) {
                case SINGLE:
                    at = mContext.getString(R.string.accessSingle);
                    break;
                case LIMITED:
                    int unlocks = shareUserTable.getLock().getUnlocks_remaining();
                    // Exactly one unlock uses the singular string; any other count, 0 included,
                    // goes into the plural format, so 3 gives accessLimitedUnlocks filled with 3.
                    at = unlocks == 1 ? mContext.getString(R.string.accessLimitedUnlock)
                            : mContext.getString(R.string.accessLimitedUnlocks, unlocks);
                    break;
                case SCHEDULE:
                    at = mContext.getString(R.string.accessScheduled);
                    break;
                case UNLIMITED:
                    at = mContext.getString(R.string.unlimitedAccess);
                    break;
                case UNAVAILABLE:
                    at = mContext.getString(R.string.accessUnavailable);
                    break;
                default:
                    at = mContext.getString(R.string.accessUnsupported);
                    break;
            }
            holder.textView_access_type.setText(at);
            String status = "";
            // Statuses other than the four listed leave status empty.
            switch (shareUserTable.getInviteStatus()) {
                case SENT:
                    status = mContext.getString(R.string.inviteSent);
                    break;
                case VIEWED:
                    status = mContext.getString(R.string.inviteViewed);
                    break;
                case ACCEPTED:
                    status = mContext.getString(R.string.inviteAccepted);
                    break;
                case USED:
                    status = mContext.getString(R.string.inviteUsed);
                    break;
                default:
                    break;
            }
            holder.textView_status.setText(status);
            // INVISIBLE rather than GONE keeps the status view's space in the row.
            holder.textView_status.setVisibility(status.isEmpty() ? View.INVISIBLE : View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // The photo URI is looked up from the user's contact id, and a null URI shows the
            // placeholder.
            Uri uri = AppUtils.getInstance().getPhotoUri(mContext, shareUserTable.getContact_id());
            if (uri != null) {
                holder.imageView_avatar.setImageURI(uri);
            } else {
                holder.imageView_avatar.setImageResource(R.drawable.icon_user_placeholder);
            }
            // Covers a URI that set no drawable, so the placeholder is still shown.
            if (holder.imageView_avatar.getDrawable() == null) {
                holder.imageView_avatar.setImageResource(R.drawable.icon_user_placeholder);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return convertView;
    }

    private class ViewHolder {
        ImageView imageView_avatar;
        TextView textView_name;
        TextView textView_access_type;
        TextView textView_status;
        int shareUserId;
    }
}
