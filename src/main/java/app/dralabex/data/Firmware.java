/*
 * Holds one firmware release's metadata and decides whether an installed version may upgrade to it
 * and whether downloaded bytes match its checksum. After the setters fill the fields,
 * allowUpgradeFrom combines isLatestVersion and isSupportedVersion, getPath maps the download URL
 * to a local file, and compareHash checks an image against sha1_checksum. The static latest slot
 * is shared process-wide; nothing here assigns it.
 */
package app.dralabex.data;

import android.os.Environment;

import java.net.MalformedURLException;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Formatter;

public class Firmware {

    public static Firmware latest;
    private String url = "";
    private String public_notes = "";
    private String sha1_checksum = "";
    private String version = "";
    private long release_time = 0;
    private ArrayList<String> supported_upgrade_from = new ArrayList<>();

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getPublicNotes() {
        return public_notes;
    }

    public void setPublicNotes(String public_notes) {
        this.public_notes = public_notes;
    }

    public String getSha1Checksum() {
        return sha1_checksum;
    }

    public void setSha1Checksum(String sha1_checksum) {
        this.sha1_checksum = sha1_checksum;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public long getReleaseTime() {
        return release_time;
    }

    public void setReleaseTime(long release_time) {
        this.release_time = release_time;
    }

    public ArrayList<String> getSupportedUpgradeFrom() {
        return supported_upgrade_from;
    }

    public void setSupportedUpgradeFrom(ArrayList<String> supported_upgrade_from) {
        this.supported_upgrade_from = supported_upgrade_from;
    }

    /**
     * Appends the URL's file part (path plus any query) to the external storage root under
     * /locksmart, so a URL with path /fw/v2.bin yields <storage>/locksmart/fw/v2.bin. With the
     * default empty url, new URL throws MalformedURLException.
     */
    public String getPath() throws MalformedURLException {
        URL url = new URL(this.getUrl());
        return Environment.getExternalStorageDirectory().getPath() + "/locksmart" + url.getFile();
    }

    public boolean compareHash(byte[] dataBytes) throws NoSuchAlgorithmException {
        MessageDigest md = MessageDigest.getInstance("SHA1");
        md.update(dataBytes, 0, dataBytes.length);
        byte[] sha1hash = md.digest();

        Formatter formatter = new Formatter();

        // Each digest byte becomes two lowercase hex digits, turning the 20-byte SHA-1 into a
        // 40-character string; equals then compares exactly, so the stored checksum must be
        // lowercase hex to match.
        for (byte b : sha1hash) {
            formatter.format("%02x", b);
        }

        return this.getSha1Checksum().equals(formatter.toString());
    }

    public boolean isLatestVersion(String version) {
        return this.version.equals(version);
    }

    public boolean isSupportedVersion(String version) {
        return supported_upgrade_from.contains(version);
    }

    /**
     * True only when version differs from this release and is in the supported list: with version
     * 2.0 and supported [1.0, 1.5], 1.5 gives true, while 2.0 and 0.9 give false.
     */
    public boolean allowUpgradeFrom(String version) {
        return !isLatestVersion(version) && isSupportedVersion(version);
    }

}
