package app.dralabex.data;

import android.location.Location;

import com.google.android.gms.maps.model.LatLng;

import java.util.Date;

public class LockLocationData {

    /**
     * Milliseconds to consider old locations
     */
    public final static int OLD_LOCATION_MS = 5 * 60 * 1000;

    /**
     * lat and lon both exactly 0.0 mean "no location" to getLatLng and hasLocation.
     */
    private double lat = 0.0;
    private double lon = 0.0;
    private int signal_strength = 0;
    private int accuracy = 0;
    private long created_at = 0;
    private String reported_by = "";
    private boolean realtime = false;
    private String address = null;
    private boolean is_new = true;
    private Date instance_at = new Date();

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLon() {
        return lon;
    }

    public void setLon(double lon) {
        this.lon = lon;
    }

    public int getSignalStrength() {
        return signal_strength;
    }

    public void setSignalStrength(int signal_strength) {
        this.signal_strength = signal_strength;
    }

    /**
     * The accuracy is the radius of 68% confidence. In other words, if the circular radius is
     * X meters from this location then there is a 68% probability that the true location is inside
     * the circle.
     * @return meters
     */
    public int getAccuracy() {
        return accuracy;
    }

    public void setAccuracy(int accuracy) {
        this.accuracy = accuracy;
    }

    public long getCreatedAt() {
        return created_at;
    }

    public void setCreatedAt(long created_at) {
        this.created_at = created_at;
    }

    public String getReportedBy() {
        return reported_by;
    }

    public void setReportedBy(String reported_by) {
        this.reported_by = reported_by;
    }

    public boolean isOwner() {
        // The check is case-insensitive. A null reported_by set through setReportedBy would throw
        // here.
        return this.reported_by.equalsIgnoreCase("owner");
    }

    public Date getCreatedAtDate() {
        // created_at holds whole seconds, so 1700000000 becomes 1700000000000 ms.
        return new Date((long)created_at * 1000);
    }

    public void setFromLocation(Location location, int signalStrength) {
        this.setLat(location.getLatitude());
        this.setLon(location.getLongitude());
        this.setSignalStrength(signalStrength);
        // The float meters value is rounded to an int, so 12.5 becomes 13.
        this.setAccuracy(Math.round(location.getAccuracy()));
        this.setReportedBy("owner");
        // Stored in seconds to match getCreatedAtDate, which multiplies by 1000.
        this.setCreatedAt(new Date().getTime() / 1000);
        this.setRealTime(true);
        this.setAddress(null);
        // false marks data taken from a local Location, as getIsNew documents.
        this.setIsNew(false);
    }

    public boolean getRealTime() {
        return realtime;
    }

    public void setRealTime(boolean realtime) {
        this.realtime = realtime;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    /**
     * @return False if set from a local Location, true otherwise.
     */
    public boolean getIsNew() {
        return is_new;
    }

    public void setIsNew(boolean is_new) {
        this.is_new = is_new;
    }

    /**
     * A LatLng exists if either lat or lon is non-zero.
     * @return LatLng if exists, null if not
     */
    public LatLng getLatLng() {
        // Exact comparison with 0.0, so a real fix at 0,0 is also treated as absent.
        if (lat == 0.0 && lon == 0.0)
            return null;
        else
            return new LatLng(lat, lon);
    }

    public boolean hasLocation() {
        return getLatLng() != null;
    }

    /**
     * @return True if older than OLD_LOCATION_MS, false if not
     */
    public boolean isOld() {
        // Age is measured from instance_at (construction or resetAge), not from created_at. The
        // limit is 300000 ms.
        long msNow = new Date().getTime();
        long msInstanced = instance_at.getTime();
        return msNow - msInstanced > OLD_LOCATION_MS;
    }

    /**
     * Reset the age so that this will not be considered older than OLD_LOCATION_MS.
     */
    public void resetAge() {
        this.instance_at = new Date();
    }

}
