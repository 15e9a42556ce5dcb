package com.minetra.locksmart.util;

import android.graphics.Color;
import android.os.Environment;

/**
 * Theme colours, screen modes and the rent or job a lock screen was opened for.
 */
public class AppConstant {

    /* Theme colours: light, mid and dark shades of the lock screens' blue, and their companions */
    public static final int LOCK_LIGHT = Color.parseColor("#E3F2FD");
    public static final int LOCK_MID = Color.parseColor("#64B5F6");
    public static final int LOCK_DARK = Color.parseColor("#1565C0");
    public static final int BUTTON_BG = Color.parseColor("#1E88E5");
    public static final int PRIMARY_COLOR = Color.parseColor("#0D47A1");
    public static final int PRIMARY_COLOR_DARK = Color.parseColor("#002171");
    public static final int INVITE_USERBG = Color.parseColor("#E8F5E9");
    public static final int PASSCODE_BG = Color.parseColor("#263238");
    public static final int LIGHTGRAY = Color.parseColor("#BDBDBD");
    public static final int TABLE_SECTION_Header = Color.parseColor("#CFD8DC");

    /**
     * Rent and job the open lock screen belongs to; empty when it is the user's own lock.
     */
    public static String RENTId = "";
    public static String JOBID = "";

    /* LockPasscodeFragment modes */
    public static final String SETPASSCODE = "setPasscode";
    public static final String ADDIC = "addIC";

    /**
     * Folder the photos taken in the app are written to.
     */
    public static final String APP_IMAGE_FOLDER = Environment.getExternalStorageDirectory().getAbsolutePath() + "/LockSmart/Images";
}
