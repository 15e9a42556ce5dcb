/*
 * Supplies time zone IDs to a filterable list, each row showing the ID and that zone's UTC offset
 * right now. A separate copy of the starting list is kept, so every filter pass searches all zones
 * rather than only those the previous pass left in the adapter. The filter keeps an ID when the
 * search text appears in the ID or in the zone's display name, both compared in lower case, and
 * publishResults replaces the adapter's contents with the result.
 */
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

public class TimeZoneAdapter extends ArrayAdapter<String> {
    /**
     * Filled once in the constructor; clear and addAll act on the adapter's own list, not on this
     * copy.
     */
    private ArrayList<String> mCompleteList = new ArrayList<>();
    private DateTimeFormatter dateTimeFormatter = DateTimeFormat.forPattern("ZZ");

    public TimeZoneAdapter(Context context, ArrayList<String> list) {
        // Resource 0 because getView inflates item_timezone itself.
        super(context, 0, list);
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
            // The views are found by tag rather than id, so the layout must carry these tag
            // strings.
            holder.title = convertView.findViewWithTag("timezone_title");
            holder.description = convertView.findViewWithTag("timezone_description");
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // forID throws for an ID Joda does not recognise, so each item must be a valid zone ID.
        DateTimeZone zone = DateTimeZone.forID(data);
        // "ZZ" prints the offset with a colon, such as +05:30. It is taken at the current instant,
        // so it is today's offset.
        String display = dateTimeFormatter.withZone(zone).print(System.currentTimeMillis());
        holder.title.setText(data);
        holder.description.setText(display);
        return convertView;
    }

    @NonNull
    @Override
    public Filter getFilter() {
        // values is set once per getFilter() call. Each pass builds its own list and results, so
        // results.values points at a fresh list every time.
        return new Filter() {
            ArrayList<String> values = mCompleteList;

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                // start each pass from the complete list
                ArrayList<String> filtered = new ArrayList<>(values);
                FilterResults results = new FilterResults();
                // A null or blank constraint keeps the full list. Other text is lowercased but not
                // trimmed, so leading spaces take part in the match; for example york keeps
                // America/New_York because its ID contains it.
                if (constraint != null && !constraint.toString().trim().isEmpty()) {
                    String s = constraint.toString().toLowerCase();
                    for (int i = 0; i < values.size(); i++) {
                        String item = values.get(i);
                        DateTimeZone zone = DateTimeZone.forID(item);
                        // The display name comes from java.util.TimeZone in the default locale, so
                        // matching on names depends on the device language.
                        if (!item.toLowerCase().contains(s) &&
                                !zone.toTimeZone().getDisplayName().toLowerCase().contains(s)) {
                            // remove drops one equal string from the working copy, and the loop
                            // keeps iterating over values, so removal does not shift its indices.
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
                // The list built by the pass that produced these results is added.
                @SuppressWarnings("unchecked")
                ArrayList<String> list = (ArrayList<String>) results.values;
                // clear then addAll replace the whole contents with this pass's list before the
                // change is announced.
                addAll(list);
                notifyDataSetChanged();
            }
        };
    }

    private class ViewHolder {
        TextView title;
        TextView description;
    }
}
