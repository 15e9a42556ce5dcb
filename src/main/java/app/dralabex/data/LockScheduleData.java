/*
 * Wraps a time zone and a list of LockScheduleItem entries and converts them to and from JSON.
 * fromJson reads the schedule array entry by entry with org.json, while toJson hands the whole
 * object to the shared Gson instance in LockConstant. The zone is kept as its ID string and
 * rebuilt as a DateTimeZone on each getTimezone call. setSchedule stores the list reference
 * itself, so add, edit and remove change the list seen by whoever passed it in or read it through
 * getSchedule.
 */
package app.dralabex.data;

import app.dralabex.LockConstant;
import app.dralabex.enums.ScheduleType;

import java.util.ArrayList;
import java.util.Arrays;

import org.joda.time.DateTimeZone;
import org.joda.time.LocalDateTime;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LockScheduleData {

    private String timezone;
    private ArrayList<LockScheduleItem> schedule;

    public LockScheduleData() {
        try{
            this.setTimezone(DateTimeZone.getDefault());
            this.setSchedule(new ArrayList<LockScheduleItem>());
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    public LockScheduleData(DateTimeZone timezone, ArrayList<LockScheduleItem> schedule) {
        this.setTimezone(timezone);
        this.setSchedule(schedule);
    }

    public static String toJson(DateTimeZone timezone, ArrayList<LockScheduleItem> schedule) {
        return new LockScheduleData(timezone, schedule).toJson();
    }

    public static LockScheduleData fromJson(String json) {

        // Starts from the no-argument constructor, so the device's default zone is used; only the
        // schedule array is read from the JSON.
        LockScheduleData data = new LockScheduleData();

        try {

            JSONObject obj = new JSONObject(json);
            ArrayList<LockScheduleItem> schedule = new ArrayList<>();
            JSONArray arr = obj.getJSONArray("schedule");

            for (int i=0; i<arr.length(); i++) {
                LockScheduleItem item = new LockScheduleItem();
                JSONObject j = arr.getJSONObject(i);
                item.setTo(new LocalDateTime(j.getString("end")));
                item.setFrom(new LocalDateTime(j.getString("start")));
                item.setType(ScheduleType.fromRaw(j.getString("repeat")));
                if (j.has("expiry")) item.setExpiry(new LocalDateTime(j.getString("expiry")));
                item.setId(j.optString("id", null));
                schedule.add(item);
            }

            // The list is stored only after every entry parses, so a JSONException on any entry,
            // such as a missing start, end or repeat key, leaves the empty default schedule.
            data.setSchedule(schedule);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return data;
    }

    public DateTimeZone getTimezone() {
        return DateTimeZone.forID(timezone);
    }

    public void setTimezone(DateTimeZone timezone) {
        this.timezone = timezone.getID();
    }

    public ArrayList<LockScheduleItem> getSchedule() {
        return schedule;
    }

    public void setSchedule(ArrayList<LockScheduleItem> schedule) {
        this.schedule = schedule;
    }

    public void addScheduleItem(LockScheduleItem item) {
        this.schedule.add(item);
    }

    /**
     * idx must be within the list bounds or ArrayList throws IndexOutOfBoundsException; the same
     * holds for removeScheduleItem.
     */
    public void editScheduleItem(int idx, LockScheduleItem item) {
        this.schedule.set(idx, item);
    }

    public void removeScheduleItem(int idx) {
        this.schedule.remove(idx);
    }

    /**
     * LockScheduleItem overrides hashCode but not equals, so this matches only the very same
     * instance, not an item with equal fields.
     */
    public boolean containsScheduleItem(LockScheduleItem item) {
        return this.schedule.contains(item);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(new Object[]{
                timezone,
                schedule
        });
    }

    public String toJson() {
        return LockConstant.GSON.toJson(this);
    }

}
