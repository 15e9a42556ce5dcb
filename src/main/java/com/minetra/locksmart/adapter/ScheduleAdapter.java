/*
 * Shows a lock's schedule entries as list rows, each titled with its 1-based number and showing
 * its repeat, expired and weekly-until state. The description of each entry uses the schedule's
 * own time zone and the localizeTimeZone flag given at construction. update() swaps in a new
 * LockScheduleData and refills the backing list, so descriptions and rows follow the new data.
 */
package com.minetra.locksmart.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.dralabex.data.LockScheduleData;
import app.dralabex.data.LockScheduleItem;

import com.minetra.locksmart.R;

public class ScheduleAdapter extends ArrayAdapter<LockScheduleItem> {
	private Context mContext;
	private LockScheduleData data;
	private boolean localizeTimeZone;

	private class ViewHolder {
		TextView title, description, expires;
		LinearLayout repeat, expired;
	}

	public ScheduleAdapter(Context context, LockScheduleData data, boolean localizeTimeZone) {
		// The resource id of 0 is never used for inflation because getView inflates item_schedule
		// itself; the schedule list becomes the adapter's backing list.
		super(context, 0, data.getSchedule());
		this.mContext = context;
		this.data = data;
		this.localizeTimeZone = localizeTimeZone;
	}

	
	@NonNull
	@Override
	public View getView(int position, View convertView, @NonNull ViewGroup parent) {
		// Get the data item for this position
		LockScheduleItem item = getItem(position);
		// Check if an existing view is being reused, otherwise inflate the view
		ViewHolder viewHolder;
		// A new row looks up its child views by tag string once and keeps them in a ViewHolder set
		// as the row's tag. A recycled row reads that holder back.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_schedule, parent, false);
			viewHolder.title = (TextView) convertView.findViewWithTag("title");
			viewHolder.repeat = (LinearLayout) convertView.findViewWithTag("repeat");
			viewHolder.expired = (LinearLayout) convertView.findViewWithTag("expired");
			viewHolder.description = (TextView) convertView.findViewWithTag("description");
			viewHolder.expires = (TextView) convertView.findViewWithTag("expires");
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Populate the template view with the data item
		viewHolder.title.setText(mContext.getString(R.string.scheduled_title, position + 1));
		// The repeat marker shows only for repeating entries that have not expired. It uses
		// INVISIBLE so it keeps its space, while the expired marker uses GONE.
		viewHolder.repeat.setVisibility(item.isRepeat() && !item.isExpired() ? View.VISIBLE : View.INVISIBLE);
		viewHolder.expired.setVisibility(item.isExpired() ? View.VISIBLE : View.GONE);
		viewHolder.description.setText(item.getDescription(data.getTimezone(), localizeTimeZone));
		Log.d("timechk","*****"+item.getDescription(data.getTimezone(), localizeTimeZone));
		viewHolder.expires.setVisibility(item.isRepeatUntil() ? View.VISIBLE : View.GONE);
		// The weekly-until text is set on every row, even when the view above has just hidden it.
		viewHolder.expires.setText(mContext.getString(R.string.scheduled_repeats_weekly_until, item.getWeeklyUntil()));
		// Return the completed view to render on screen
		return convertView;
	}

	/**
	 * Replaces the stored data as well as the rows, so later descriptions use the new schedule's
	 * time zone.
	 */
	public void update(LockScheduleData data) {
		this.data = data;
		clear();
		addAll(data.getSchedule());
		notifyDataSetChanged();
	}
}
