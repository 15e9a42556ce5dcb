/*
 * Holds the SDK's global state as public static fields. Some are mutable values filled in by
 * DralaBex: the API key, the URLs, the notification icon and the Gson instance. The rest are fixed
 * request parameter names, notification IDs, tab indexes, date patterns and action names.
 */
package app.dralabex;

import com.google.gson.Gson;

public class LockConstant {
    /**
     * The API URLs stay null until the DralaBex setters are called.
     */
    public static String APIURL;
    public static String API_KEY; // from AndroidManifest.xml
    public static String API_URL_New;
    public static String CHKClassForLock;

    /**
     * Null until DralaBex.initSdk succeeds.
     */
    public static Gson GSON;

    public static final int FIRMWARE_CHANNEL = 2;
    public static final int FIRMWARE_CHANNEL_NEW = 3;


    public static final String PARAM_DEVICE_SERIAL = "device_serial";
    public static final String PARAM_TYPE = "type";
    public static final String PARAM_LOCK_SERIAL = "lock_serial";
    public static final String PARAM_MESSAGE = "message";
    public static final String PROPERTY_ID = "property_id";

    public static final int NOTIFICATION_ID = 1;

    public static final String DATE_FORMAT = "d MMMM yyyy";
    public static final String DAY_FORMAT = "EEEE";

    public static final String ADD_PASSCODE = "addPasscode";
    public static final String REMOVE_PASSCODE = "removePasscode";
    public static final String ADD_ICCARD = "addIC";
    public static final String REMOVE_ICCARD = "removeICCARD";
    public static final String RENEW_RENT = "rent_renew";


    public static final int SERVER_NOTIFICATION_ID = 10001;
    public static final int LOCATION_ALARM_NOTIFICATION_ID = 10002;
    public static final int LOCKSERVICE_ALARM_NOTIFICATION_ID = 10003;
    public static final int LOCKSERVICE_NOTIFICATION_ID = 10000;

    /**
     * Stays 0 unless initSdk finds the notification icon key in the manifest meta-data.
     */
    public static int NOTIFICATION_APP_ICON;

    public static final int TAB_UNLOCK = 0;
    public static final int TAB_LOCATION = 1;
    public static final int TAB_SHARE = 2;
    public static final int TAB_ACTIVITY = 3;
    public static final int TAB_SETTINGS = 4;
    public static final int TAB_DUMMY = 5;

    public static final String READ_LOCKTIME = "readLockTime";

    /**
     * With the system property locksmart.server set (e.g. http://127.0.0.1:8080), returns url with
     * its scheme and host replaced by that value, keeping the path; otherwise url unchanged.
     */
    public static String serverUrl(String url) {
        String server = System.getProperty("locksmart.server");
        // Trailing slashes are stripped from the property so the kept path, which starts with a
        // slash, does not end up with a double slash. quoteReplacement makes any $ or backslash in
        // the property literal. A null url comes back unchanged, and so does a url with no scheme
        // prefix, because the pattern finds no match.
        return server == null || url == null ? url
                : url.replaceFirst("^[a-zA-Z]+://[^/]+", java.util.regex.Matcher.quoteReplacement(server.replaceAll("/+$", "")));
    }
}
