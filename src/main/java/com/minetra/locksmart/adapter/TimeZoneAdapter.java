package com.minetra.locksmart.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.minetra.locksmart.R;

import java.util.ArrayList;

import org.joda.time.DateTimeZone;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

/**
 * Time zone ids, filtered by a case-insensitive substring match on either the id or the zone's
 * display name.
 */
public class TimeZoneAdapter extends ArrayAdapter<String> {
    private ArrayList<String> mCompleteList = new ArrayList<>();
    private DateTimeFormatter dateTimeFormatter = DateTimeFormat.forPattern("ZZ");

    public TimeZoneAdapter(Context context, ArrayList<String> list) {
        super(context, 0, list);
        // The copy keeps the full set for filtering. clear() in publishResults empties the list
        // handed to super, which is the caller's list.
        mCompleteList.addAll(list);
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        String data = getItem(position);
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_timezone, parent, false);
            holder.title = convertView.findViewWithTag("timezone_title");
            holder.description = convertView.findViewWithTag("timezone_description");
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        DateTimeZone zone = DateTimeZone.forID(data);
        // "ZZ" prints the offset with a colon, such as +05:30. It is taken at instant 0, so it is
        // the offset at the 1970 epoch, not today's.
        String display = dateTimeFormatter.withZone(zone).print(0L);
        holder.title.setText(data);
        holder.description.setText(display);
        return convertView;
    }

    @NonNull
    @Override
    public Filter getFilter() {
        // These fields are created once per getFilter() call and reused on every pass.
        // results.values always points at the same filtered list.
        return new Filter() {
            ArrayList<String> values = mCompleteList;
            ArrayList<String> filtered = new ArrayList<>();
            FilterResults results = new FilterResults();

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                // start each pass from the complete list
                filtered.clear();
                filtered.addAll(values);
                // A null or blank constraint keeps the full list.
                if (constraint != null && !constraint.toString().trim().isEmpty()) {
                    String s = constraint.toString().toLowerCase();
                    for (int i = 0; i < values.size(); i++) {
                        String item = values.get(i);
                        DateTimeZone zone = DateTimeZone.forID(item);
                        if (!item.toLowerCase().contains(s) &&
                                !zone.toTimeZone().getDisplayName().toLowerCase().contains(s)) {
                            filtered.remove(item);
                        }
                    }
                }
                results.values = filtered;
                results.count = filtered.size();
                return results;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                clear();
                // The filter's own list is added rather than results.values; both are the same
                // object here.
                addAll(filtered);
                notifyDataSetChanged();
            }
        };
    }

    private class ViewHolder {
        TextView title;
        TextView description;
    }
}
