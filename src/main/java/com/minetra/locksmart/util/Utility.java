/*
 * A collection of stateless Android helpers reached through one lazily created shared instance. It
 * covers zip extraction, bitmap cropping, sampling, recoloring and saving, dp/pixel conversion,
 * and sizing list and grid views to fit their rows. It also handles UTC timestamp formatting and
 * parsing, phone number and URL cleanup, hex/byte/UUID conversion, and building intents to pick or
 * capture images. The methods share no mutable data; a few call one another (lessResolution uses
 * calculateInSampleSize, getSocialPreviewImage uses getFormattedBitmap, saveImageToPicturesFolder
 * uses getNowDateMillis). Where exceptions are caught, they are printed and turned into a null,
 * zero, empty or unchanged-input result instead of being rethrown.
 */
package com.minetra.locksmart.util;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationManager;
import android.media.ExifInterface;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.ParcelUuid;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.Layout;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.format.Time;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.AlignmentSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import app.dralabex.Debug;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.json.JSONObject;

public class Utility {
    /**
     * Log tag used by unzip when extraction fails.
     */
    private final String TAG = Utility.class.getSimpleName();
    /**
     * Created on the first getInstance call and returned by every later call.
     */
    private static Utility sUtility;
    /**
     * An optional leading plus followed by 1 to 32 digits or whitespace characters; with isMatch
     * the whole string must fit, so "+886 912 345" passes while "09-12" fails on the hyphen.
     */
    public final String patternLockSmartMobileNumber = "^[+]?[0-9\\s]{1,32}";

    /**
     * The first call builds the instance and stores it in sUtility; later calls skip construction
     * and return the stored object.
     */
    public static Utility getInstance() {
        if(sUtility == null) {
            sUtility = new Utility();


        }
        return sUtility;
    }

    /**
     * Extracts every entry of zipFile below destMainDir, creating folders as needed and truncating
     * files that already exist. Any exception stops the rest of the extraction and is only logged,
     * and files written before the failure are left in place.
     */
    public void unzip(File zipFile, String destMainDir) {
        final int BUFFER_SIZE = 4096;
        ZipInputStream zin;
        try {
            byte[] buffer = new byte[BUFFER_SIZE];
            // Entry names are joined to this string by plain concatenation further down, so
            // without the slash "out" plus "a.txt" would become "outa.txt".
            if (!destMainDir.endsWith("/")) destMainDir = destMainDir + "/";
            File destDir = new File(destMainDir);
            if (!destDir.isDirectory())
                destDir.mkdirs();
            // The trailing separator keeps a sibling such as "/data/out2" from passing the
            // startsWith check against "/data/out".
            String destCanonicalPath = destDir.getCanonicalPath() + File.separator;
            zin = new ZipInputStream(new BufferedInputStream(new FileInputStream(zipFile), BUFFER_SIZE));
            try {
                ZipEntry ze;
                int count;
                while ((ze = zin.getNextEntry()) != null) {
                    String zipEntryName = destMainDir + ze.getName();
                    File entryFile = new File(zipEntryName);
                    // skip entries that would land outside the destination directory
                    if (!entryFile.getCanonicalPath().startsWith(destCanonicalPath)) {
                        continue;
                    }
                    // Directory entries only create the folder and carry no bytes to copy.
                    if (ze.isDirectory()) {
                        if (!entryFile.isDirectory()) {
                            entryFile.mkdirs();
                        }
                        continue;
                    }

                    // Archives can list a file without a separate entry for its folder, so the
                    // parent is created here.
                    File parent = entryFile.getParentFile();
                    if (parent != null && !parent.isDirectory()) {
                        parent.mkdirs();
                    }

                    // Passing false truncates any existing file rather than appending to it.
                    FileOutputStream fout = new FileOutputStream(entryFile, false);
                    BufferedOutputStream bufout = new BufferedOutputStream(fout, BUFFER_SIZE);
                    try {
                        // read returns -1 at the end of the current entry, not of the whole
                        // archive, so this loop copies exactly one entry.
                        while ((count = zin.read(buffer, 0, BUFFER_SIZE)) != -1) {
                            bufout.write(buffer, 0, count);
                        }
                        zin.closeEntry();
                    }
                    finally {
                        // Runs even when reading fails, so the output file handle is released
                        // before the outer catch logs the error.
                        bufout.flush();
                        bufout.close();
                    }
                }
            }
            finally {
                zin.close();
            }
        }
        catch (Exception e) {
            Debug.getInstance().e(TAG, "Unzip exception");
            e.printStackTrace();
        }
    }

    /**
     * Multiplies by the screen density; at density 2.0, 16 dp becomes 32 px.
     */
    public float dp2Pixel(float dpValue, Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        return dpValue * density;
    }

    /**
     * Inverse of dp2Pixel; 48 px at density 3.0 gives 16 dp.
     */
    public float pixel2Dp(float pixelValue, Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        return pixelValue / density;
    }

    /**
     * Returns the width and height in pixels that getMetrics reports for the default display.
     */
    public Point getDisplaySize(Context context) {
        Display defaultDisplay = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        defaultDisplay.getMetrics(displayMetrics);
        int width = displayMetrics.widthPixels;
        int height = displayMetrics.heightPixels;
        return new Point(width, height);
    }

    /**
     * Both spans cover the whole string: the text is centered, and the size of 18 has its dip flag
     * set, so it is 18 dp rather than 18 px.
     */
    public SpannableString createMenuString(String orgMsg) {
        int strLen = orgMsg.length();
        SpannableString str = new SpannableString(orgMsg);
        str.setSpan(new AlignmentSpan.Standard(Layout.Alignment.ALIGN_CENTER), 0, strLen, 0);
        str.setSpan(new AbsoluteSizeSpan(18, true), 0, strLen, 0);
        return str;
    }

    /**
     * Cuts the centered square whose side is the shorter edge. For 400x300, the x offset is 200 -
     * 150 = 50, so the result is the 300x300 area starting at (50, 0).
     */
    public Bitmap cropSquare(Bitmap srcBmp) {
        Bitmap dstBmp;
        if (srcBmp.getWidth() >= srcBmp.getHeight()) {

            dstBmp = Bitmap.createBitmap(
                    srcBmp,
                    srcBmp.getWidth() / 2 - srcBmp.getHeight() / 2,
                    0,
                    srcBmp.getHeight(),
                    srcBmp.getHeight()
            );
        } else {
            dstBmp = Bitmap.createBitmap(
                    srcBmp,
                    0,
                    srcBmp.getHeight() / 2 - srcBmp.getWidth() / 2,
                    srcBmp.getWidth(),
                    srcBmp.getWidth()
            );
        }
        return dstBmp;
    }

    /**
     * Writes the bitmap at JPEG quality 100 and returns the same File on success, or null if any
     * exception occurs.
     */
    public File saveBitmapInJpg(Bitmap src, File file) {
        try {
            FileOutputStream out = new FileOutputStream(file);
            src.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            out.close();
            return file;
        }
        catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Decodes in two passes: the first reads only the size, and the second decodes with a
     * power-of-two sample size. For 8000x6000 with w=1000 and h=800, the size starts at 2, then
     * becomes 4 because 3000/2 > 800 and 4000/2 > 1000, then stops because 3000/4 is not above
     * 800, giving about 2000x1500.
     */
    public Bitmap loadBitmapWithSize(File file, int w, int h) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        final int orgHeight = options.outHeight;
        final int orgWidth = options.outWidth;
        int inSampleSize = 1;
        // When only one side is too large, the size is still 2 and the loop is skipped. A 1200x500
        // file with w=1000 and h=800 decodes to about 600x250.
        if (orgHeight > h || orgWidth > w) {
            inSampleSize = 2;
            final int halfHeight = orgHeight / 2;
            final int halfWidth = orgWidth / 2;
            while ((halfHeight / inSampleSize) > h
                    && (halfWidth / inSampleSize) > w) {
                inSampleSize *= 2;
            }
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = inSampleSize;
        return BitmapFactory.decodeFile(file.getAbsolutePath(), options);
    }

    /**
     * Only the three pure rotation tags give a nonzero result; unreadable files, undefined or
     * normal orientation, and mirrored or transposed tags all return 0.
     */
    public int getExifRotationDegrees(String filePath) {
        int orientation;
        try {
            ExifInterface exif = new ExifInterface(filePath);
            orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
        }
        catch (Exception ex) {
            ex.printStackTrace();
            return 0;
        }
        switch (orientation) {
            case ExifInterface.ORIENTATION_NORMAL:
                return 0;
            case ExifInterface.ORIENTATION_ROTATE_90:
                return 90;
            case ExifInterface.ORIENTATION_ROTATE_180:
                return 180;
            case ExifInterface.ORIENTATION_ROTATE_270:
                return 270;
        }
        return 0;
    }

    /**
     * Uses the device's local time zone. Month and day have no leading zero, while hour, minute
     * and second are always two digits.
     */
    public String getCurrentTimeForSig() {
        Time now = new Time();
        now.setToNow();
        String timeStr = now.format("%Y-%-m-%-d %H:%M:%S");
        return timeStr;
    }

    /**
     * Null becomes ""; anything else becomes its toString text through concatenation, so 5 becomes
     * "5".
     */
    public String valueOf(Object value) {
        return value != null ? ("" + value) : "";
    }

    /**
     * Chooses among the last known fixes of every provider, and returns null if none has a fix. A
     * newer fix replaces the current best outright once it is at least 30 s newer. Within 30 s in
     * either direction, the smaller accuracy radius wins. For example, against a best of 20 m at
     * 100000 ms, a 10 m fix at 120000 ms wins, and a 50 m fix at 140000 ms also wins because it is
     * 40000 ms newer.
     */
    public Location getBetterLocation(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        List<String> providers = manager.getAllProviders();
        Location bestLocation = null;
        for (String provider : providers) {
            Location l = manager.getLastKnownLocation(provider);
            // A null result from the first provider is stored too; the next provider then replaces
            // it.
            if (bestLocation == null) {
                bestLocation = l;
                continue;
            }
            if (l == null) {
                continue;
            }
            long t1 = bestLocation.getTime();
            long t2 = l.getTime();
            if (t1 > t2) {
                long dt = t1 - t2;
                if (dt < 30000) {
                    if (l.getAccuracy() < bestLocation.getAccuracy()) {
                        bestLocation = l;
                    }
                }
            } else {
                long dt = t2 - t1;
                if (dt < 30000) {
                    if (l.getAccuracy() < bestLocation.getAccuracy()) {
                        bestLocation = l;
                    }
                } else {
                    bestLocation = l;
                }
            }
        }
        return bestLocation;
    }

    /**
     * False when there is no active network, true only when it is connected or connecting.
     */
    public boolean isNetworkOnline(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isConnectedOrConnecting();
    }

    /**
     * Measures every adapter row, then sets the ListView height to the sum of the rows plus the
     * top and bottom padding and one divider between each pair of rows. Returns that height, or -1
     * when there is no adapter.
     */
    public int setListViewHeightBasedOnChildren(ListView listView) {
        ListAdapter adapter = listView.getAdapter();
        int totalHeight;

        if (adapter != null) {
            int gap = 100;
            int listWidth = listView.getWidth();
            // UNSPECIFIED has all mode bits zero, so this spec equals the list width, and
            // subtracting the gap gives that width minus 100 px (1080 becomes 980).
            int width = View.MeasureSpec.makeMeasureSpec(listWidth, View.MeasureSpec.UNSPECIFIED) - gap;
            totalHeight = listView.getPaddingTop() + listView.getPaddingBottom();


            View listItem = null;
            for (int i = 0; i < adapter.getCount(); i++) {
                // One view is passed back as the convertView for every row, so the adapter can
                // rebind it instead of inflating a new one.
                listItem = adapter.getView(i, listItem, listView);
                // The row is given layout params before measuring so it is measured at the fixed
                // width with its height left free.
                listItem.setLayoutParams(new AbsListView.LayoutParams(
                        width, AbsListView.LayoutParams.WRAP_CONTENT));
                listItem.measure(
                        View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                totalHeight += listItem.getMeasuredHeight();
            }

            ViewGroup.LayoutParams params = listView.getLayoutParams();
            // Dividers sit only between rows; 5 rows with a 2 px divider add 8 px.
            params.height = totalHeight
                    + (listView.getDividerHeight() * (adapter.getCount() - 1));
            listView.setLayoutParams(params);
            // Needed so the new height is actually laid out.
            listView.requestLayout();

            return params.height;
        } else {
            return -1;
        }
    }

    /**
     * Each grid row is as tall as its tallest cell, and the rows are summed with the padding;
     * spacing between rows is not added. With 3 columns and cell heights 40, 60, 50, 70, 30, the
     * first row adds 60 and the second adds 70, so the total is padding + 130. Returns -1 when
     * there is no adapter.
     */
    public int setGridViewHeightBasedOnChildren(GridView gridView, int columns, int gridWidth) {
        ListAdapter adapter = gridView.getAdapter();
        if (adapter == null) {
            return -1;
        }
        int totalHeight = gridView.getPaddingTop() + gridView.getPaddingBottom();

        View listItem = null;
        int maxHeight = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            // Starting a new row adds the finished row's tallest cell and resets the tracker; at
            // index 0 it adds 0.
            if (i % columns == 0) {
                totalHeight += maxHeight;
                maxHeight = 0;
            }
            // Unlike the list version, a null convertView is passed, so each cell is created anew.
            listItem = adapter.getView(i, null, gridView);
            // Cell width uses integer division, so a gridWidth of 1000 over 3 columns gives 333
            // px.
            listItem.setLayoutParams(new ViewGroup.LayoutParams(gridWidth / columns, ViewGroup.LayoutParams.WRAP_CONTENT));
            listItem.measure(View.MeasureSpec.makeMeasureSpec(gridWidth / columns, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            if (maxHeight < listItem.getMeasuredHeight()) {
                maxHeight = listItem.getMeasuredHeight();
            }
            // The last row is never followed by a new-row step, so its height is added here.
            if (i == adapter.getCount() - 1) {
                totalHeight += maxHeight;
                maxHeight = 0;
            }
        }

        ViewGroup.LayoutParams params = gridView.getLayoutParams();
        params.height = totalHeight;
        gridView.setLayoutParams(params);
        gridView.requestLayout();
        return params.height;
    }

    /**
     * Does nothing for a null view; null or empty content is shown as "".
     */
    public void setTextSafety(TextView view, CharSequence content) {
        if (view != null) {
            content = TextUtils.isEmpty(content) ? "" : content;
            view.setText(content);
        }
    }

    /**
     * A null or empty input gives defaultValue. Otherwise the text after the first '=' is returned
     * ("code=42" gives "42", "a=b=c" gives "b=c"), and text without '=' comes back unchanged.
     */
    public String formatCloudEventMessage(String original, String defaultValue) {
        String formatted = original;
        if (formatted == null || formatted.isEmpty()) {
            formatted = defaultValue;
        }
        else {
            int index = formatted.indexOf('=');
            if (index >= 0) {
                formatted = formatted.substring(index + 1);
            }
        }
        return formatted;
    }

    /**
     * String.matches needs the whole string to fit the pattern rather than finding it inside.
     */
    public boolean isMatch(String s, String pattern) {
        return s.matches(pattern);
    }

    /**
     * Keeps a plus only if it is the first character, then drops every non-digit. "+886 (2)
     * 1234-5678" becomes "+886212345678", and null becomes "".
     */
    public final String formatMobileNumber(String mobileNumber) {
        mobileNumber = (mobileNumber != null) ? mobileNumber : "";
        boolean hasCountryID = mobileNumber.matches("^[+]{1}.*");
        mobileNumber = mobileNumber.replaceAll("[^0-9]", "");
        mobileNumber = hasCountryID ? "+" + mobileNumber : mobileNumber;
        return mobileNumber;
    }

    /**
     * ISO-8601 form with milliseconds and a literal Z, always rendered in UTC; this is the same
     * pattern the parsing methods below expect.
     */
    public String getNowDateString() {
        String formatString = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";
        SimpleDateFormat sdf = new SimpleDateFormat(formatString);
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        String utcTime = sdf.format(new Date());
        return utcTime;
    }

    /**
     * @param timer_time (unit : millisecond)
     */
    public String getNowDateString(long timer_time) {
        String formatString = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";
        SimpleDateFormat sdf = new SimpleDateFormat(formatString);
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        Date date = new Date();
        // Shifts the current time by timer_time milliseconds, so 60000 gives a moment one minute
        // ahead and a negative value gives a past moment.
        date.setTime(date.getTime() + timer_time);
        String utcTime = sdf.format(date);
        return utcTime;
    }

    /**
     * Returns the current epoch milliseconds, which do not depend on any time zone.
     */
    public long getNowDateMillis() {
        String formatString = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";
        SimpleDateFormat sdf = new SimpleDateFormat(formatString);
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        Date date = new Date();
        return date.getTime();
    }

    /**
     * Converts a UTC server timestamp into the device's default time zone, formatted as
     * "yyyy/MM/dd HH:mm:ss". A null, empty or "UTC_TIMESTAMP" input gives the dash placeholder,
     * and an input that fails to parse is returned unchanged.
     */
    public String getLocalFromUTC(String serverString){
        if(serverString == null || serverString.isEmpty() || serverString.equalsIgnoreCase("UTC_TIMESTAMP")) {
            return "----/--/--";
        }
        SimpleDateFormat utc = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        utc.setTimeZone(TimeZone.getTimeZone("UTC"));
        try{
            // Accepts the space-separated form as well: "yyyy-MM-dd HH:mm:ss" becomes
            // "yyyy-MM-ddTHH:mm:ss" here.
            String handledString = serverString.trim().replaceFirst(" ","T");
            // Input without a Z is assumed to lack milliseconds, so ".000Z" is appended. Input
            // that has a Z but no milliseconds does not match the pattern and comes back
            // unchanged.
            handledString = (handledString.indexOf('Z') < 0) ? (handledString + ".000Z") : handledString;
            // The parsed instant is printed in the default zone, so 00:30 UTC shows as 09:30 on a
            // device set to UTC+9.
            return new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(utc.parse(handledString));
        }catch(Exception e){
            e.printStackTrace();
        }
        return serverString;
    }

    /**
     * Same parsing as getLocalFromUTC, but only the local date is printed. The date can differ
     * from the UTC date: 20:00 UTC falls on the next calendar day on a UTC+9 device.
     */
    public String getLocalDateFromUTC(String serverString){
        if(serverString == null || serverString.isEmpty() || serverString.equalsIgnoreCase("UTC_TIMESTAMP")) {
            return "----/--/--";
        }
        SimpleDateFormat utc = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        utc.setTimeZone(TimeZone.getTimeZone("UTC"));
        try{
            String handledString = serverString.trim().replaceFirst(" ","T");
            handledString = (handledString.indexOf('Z') < 0) ? (handledString + ".000Z") : handledString;
            return new SimpleDateFormat("yyyy/MM/dd").format(utc.parse(handledString));
        }catch(Exception e){
            e.printStackTrace();
        }
        return serverString;
    }

    /**
     * @return the seconds between the time of now and the time to check.
     */
    public long getUtcTimeToNow(String utcTime) {
        // Stays 0 for null, empty or unparsable input, which cannot be told apart from a time
        // equal to now.
        long difftime = 0;
        if (utcTime == null || utcTime.isEmpty()) {
            return difftime;
        }
        String formatString = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";
        SimpleDateFormat sdf = new SimpleDateFormat(formatString);
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        Date dateNow = new Date();
        try {
            String handledString = utcTime.trim().replaceFirst(" ","T");
            handledString = (handledString.indexOf('Z') < 0) ? (handledString + ".000Z") : handledString;
            Date dateCmp = sdf.parse(handledString);
            long diff = dateNow.getTime() - dateCmp.getTime();
            // Positive for past times and negative for future ones; toSeconds truncates toward
            // zero, so 1999 ms gives 1.
            difftime = TimeUnit.MILLISECONDS.toSeconds(diff);
        }
        catch(Exception e) {
            e.printStackTrace();
        }
        return difftime;
    }

    /**
     * Both strings must already be in the full pattern with milliseconds and Z; no space or
     * missing-millisecond handling is applied. The result is true when latestDateTime is the same
     * as or later than comparedDateTime at whole-second granularity.
     */
    public boolean compareUtcDateTime(String latestDateTime, String comparedDateTime) {
        if (latestDateTime == null || latestDateTime.isEmpty() || comparedDateTime == null || comparedDateTime.isEmpty()) {
            return false;
        }
        long difftime = 0;
        String formatString = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";
        SimpleDateFormat sdf = new SimpleDateFormat(formatString);
        try {
            Date latestTime = sdf.parse(latestDateTime);
            Date cmpTime = sdf.parse(comparedDateTime);
            long diff = latestTime.getTime() - cmpTime.getTime();
            // Truncation toward zero means a difference under one second in either direction
            // becomes 0, so -500 ms still returns true.
            difftime = TimeUnit.MILLISECONDS.toSeconds(diff);
        }
        catch(Exception e) {
            e.printStackTrace();
        }
        return difftime >= 0;
    }

    /**
     * Below 1024 bytes the count is printed as is ("512B"); otherwise kilobytes with two decimals
     * (1536 gives "1.50KB"). String.format uses the default locale, so the decimal mark can be a
     * comma.
     */
    public String getSizeKB(int size) {
        if (size < 1024) {
            return String.format("%dB", size);
        }
        else {
            return String.format("%.2fKB", (float)size / 1024);
        }
    }

    /**
     * Reads only the row the cursor currently points at, so the caller must position it first.
     * Every value is stored as a string, and nulls become "". If two columns share a name, the
     * later one replaces the earlier key. A column that throws is logged and skipped.
     */
    public JSONObject cursorToJSonObject(Cursor c) {
            int totalColumn = c.getColumnCount();
            JSONObject row=new JSONObject();

            for( int i=0 ;  i< totalColumn ; i++ ) {
                if( c.getColumnName(i) != null ) {
                    try {
                        if( c.getString(i) != null ) {
                            row.put(c.getColumnName(i), c.getString(i) );
                        } else {
                            row.put(c.getColumnName(i), "");
                        }
                    } catch (Exception e) {
                        Log.d("cursorToData", e.getMessage());

                    }
                }
            }
            return row;
        }

    /**
     * Fits the image so its longer side is 1080 px while keeping the aspect ratio. A 4032x3024
     * file gets a target of 1080x810 and a sample size of 4, decodes at about 1008x756, and is
     * then stretched to exactly 1080x810 without filtering. Returns null on any exception.
     */
    public Bitmap lessResolution(FileInputStream fis, int preferWidth, int preferHeight) {
        try {
            final int REQUIRED_SIZE = 1080;
            BitmapFactory.Options o = new BitmapFactory.Options();
            o.inJustDecodeBounds = true;
            BitmapFactory.decodeFileDescriptor(fis.getFD(), null, o);
            int width_tmp = o.outWidth, height_tmp = o.outHeight;

            int height = REQUIRED_SIZE;
            int width = REQUIRED_SIZE;
            // Square images take the else branch and come out as 1080x1080.
            if (width_tmp > height_tmp) {
                height = (REQUIRED_SIZE * height_tmp) / width_tmp;
                width = REQUIRED_SIZE;
            } else {
                width = (REQUIRED_SIZE * width_tmp) / height_tmp;
                height = REQUIRED_SIZE;
            }

            o.inSampleSize = calculateInSampleSize(o, width, height);
            o.inJustDecodeBounds = false;
            return Bitmap.createScaledBitmap(BitmapFactory.decodeFileDescriptor(fis.getFD(), null, o), width,
                    height, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Uses the smaller of the two rounded ratios, so the decoded image is not sampled below the
     * requested size by much more than rounding allows. For 4032x3024 toward 1080x810, both ratios
     * round 3.73 to 4. No power-of-two rounding is done here.
     */
    private int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {
            final int heightRatio = Math.round((float) height / (float) reqHeight);
            final int widthRatio = Math.round((float) width / (float) reqWidth);
            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
        }
        return inSampleSize;
    }


    // Alpha value range: 0-255
    public Bitmap makeTransparent(Bitmap src, int alpha) {
        // The new bitmap is cleared to fully transparent, so the paint alpha alone decides the
        // result; 128 gives about half opacity over the source's own alpha.
        Bitmap dstBmp = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(dstBmp);
        canvas.drawARGB(0, 0, 0, 0);
        Paint tmpPaint = new Paint();
        tmpPaint.setAlpha(alpha);
        canvas.drawBitmap(src, 0, 0, tmpPaint);
        return dstBmp;
    }

    /**
     * Builds a two-tone mask: each opaque pure black pixel becomes (alpha, r, g, b), and every
     * other pixel becomes white with the same alpha. The mask is then scaled by whole factors,
     * width by w and height by h (note the parameter order h, w). A 24x24 icon with w=2 and h=3
     * becomes 48x72.
     */
    public Bitmap getFormattedBitmap(Bitmap bmpOriginal, int h, int w, int r, int g, int b, int alpha) {
        int width, height;
        height = bmpOriginal.getHeight();
        width = bmpOriginal.getWidth();

        int[] pixels = new int[width * height];

        int toWidth = w * width;
        int toHeight = h * height;

        // A mutable copy is needed so setPixels can write to it; the caller's bitmap is left
        // untouched.
        Bitmap newBitmap = bmpOriginal.copy(Bitmap.Config.ARGB_8888, true);
        newBitmap.getPixels(pixels, 0, width, 0, 0, width, height);

        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int _r = Color.red(newBitmap.getPixel(x, y));
                int _g = Color.green(newBitmap.getPixel(x, y));
                int _b = Color.blue(newBitmap.getPixel(x, y));
                int _a = Color.alpha(newBitmap.getPixel(x, y));

                if (_r == 0 && _g == 0 && _b == 0 && _a == 255) {
                    pixels[y * width + x] = Color.argb(alpha, r, g, b);
                }
                else {
                    pixels[y * width + x] = Color.argb(alpha, 255, 255, 255);
                }
            }
        }
        newBitmap.setPixels(pixels, 0, width, 0, 0, width, height);

        Bitmap bitmapScale = Bitmap.createScaledBitmap(newBitmap, toWidth, toHeight, false);

        // Only the intermediate copy is recycled; the scaled result goes to the caller.
        newBitmap.recycle();
        return bitmapScale;
    }

    /**
     * Makes a half-transparent black-and-white version of the icon and saves it as PNG in the
     * app's private files area. filePath is passed to openFileOutput, which accepts a bare name
     * only; errors are printed, and the bitmap is recycled in every case.
     */
    public void getSocialPreviewImage(Context context, Bitmap icon, String filePath){

        Bitmap ret = getInstance().getFormattedBitmap(icon, 1, 1, 0, 0, 0, 128);

        try {
            FileOutputStream fos = context.openFileOutput(filePath, Context.MODE_PRIVATE);
            ret.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.flush();
            fos.close();
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        finally {
            ret.recycle();
        }
    }

    /**
     * An empty subset returns true. Duplicate entries are checked once each, and the cost of
     * contains depends on the type of superset.
     */
    public boolean isSubsetOf(Collection<String> subset, Collection<String> superset){
        for (String str: subset){
            if (!superset.contains(str)){
                return false;
            }
        }
        return true;
    }

    /**
     * For content Uris, returns the media DATA column of the first row; for file Uris, the path
     * with percent escapes kept. Any other scheme, a missing scheme, or any exception returns
     * urlPath unchanged.
     */
    public String getFileNameByUri(Context context, String urlPath) {
        String retPath = urlPath;
        try {
            Uri uri = Uri.parse(urlPath);
            if (uri.getScheme().compareTo("content") == 0) {
                Cursor cursor = null;
                try {
                    String[] proj = { MediaStore.Images.Media.DATA };
                    cursor = context.getContentResolver().query(uri,  proj, null, null, null);
                    int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                    cursor.moveToFirst();
                    retPath = cursor.getString(column_index);
                }
                finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }

            }
            else if (uri.getScheme().compareTo("file") == 0) {
                retPath = uri.getEncodedPath();
            }
        }
        catch (Exception ex) {
        }
        return retPath;
    }

    /**
     * "http:" is tried first, and "https:" only if it is absent, since "https:" does not contain
     * "http:". Text before the scheme is dropped, and the result is "" when neither scheme
     * appears.
     */
    public String urlCheck(String url) {
        String returnUrl = "";
        int head = url.indexOf("http:");
        if (head == 0) {
            returnUrl = url;
        }
        else if (head > 0) {
            returnUrl = url.substring(head);
        }
        else {
            head = url.indexOf("https:");
            if (head == 0) {
                returnUrl = url;
            }
            else if (head > 0){
                returnUrl = url.substring(head);
            }
        }
        return returnUrl;
    }

    /**
     * Below API 19, a GET_CONTENT request is wrapped in a chooser titled "Choose". From 19 on, an
     * OPEN_DOCUMENT request limited to openable images is returned directly. Both ask for local
     * content only.
     */
    public Intent createPickPhotoIntent() {
        Intent pickIntentLegacy = null, pickIntentKitkat = null;
        if (Build.VERSION.SDK_INT < 19) {
            //API 18
            pickIntentLegacy = new Intent();
            pickIntentLegacy.setType("image/*");
            pickIntentLegacy.setAction(Intent.ACTION_GET_CONTENT);
            pickIntentLegacy.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
            return Intent.createChooser(pickIntentLegacy, "Choose");
        }
        else  {
            //API 19
            pickIntentKitkat = new Intent(Intent.ACTION_OPEN_DOCUMENT);
            pickIntentKitkat.addCategory(Intent.CATEGORY_OPENABLE);
            pickIntentKitkat.setType("image/*");
            pickIntentKitkat.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
            return pickIntentKitkat;
        }
    }

    public String getRealPathFromUri(Context context, Uri selectedImageUri) {
        String selectedImagePath;
        // Before KitKat, and for any Uri that is not a media document, the path is read from the
        // Uri itself.
        if (Build.VERSION.SDK_INT < 19 || !"com.android.providers.media.documents".equals(selectedImageUri.getAuthority())) {
            String[] proj = {MediaStore.Images.Media.DATA};
            Cursor cursor = context.getContentResolver().query(selectedImageUri, proj, null, null, null);
            if (cursor.moveToFirst()) {
                int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                selectedImagePath = cursor.getString(column_index);
            }
            else {
                selectedImagePath = null;
            }
            cursor.close();
        }
        else {
            // Media document ids have the form "type:id"; only the part after the first colon is
            // used as the media row id.
            String wholeID = DocumentsContract.getDocumentId(selectedImageUri);

            // Split at colon, use second item in the array
            String id = wholeID.split(":")[1];

            String[] column = { MediaStore.Images.Media.DATA };

            // where id is equal to
            String sel = MediaStore.Images.Media._ID + "=?";

            // Looks up the image row whose _ID equals the extracted id in external storage; the
            // path stays null when no row matches.
            Cursor cursor = context.getContentResolver().
                    query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            column, sel, new String[]{ id }, null);

            selectedImagePath = null;

            int columnIndex = cursor.getColumnIndex(column[0]);

            if (cursor.moveToFirst()) {
                selectedImagePath = cursor.getString(columnIndex);
            }
            cursor.close();
        }
        return selectedImagePath;
    }

    /**
     * Saves as "Snapshots_<epoch millis>.jpg" in a Snapshots folder under the public Pictures
     * directory at JPEG quality 100. The file is then passed to the media scanner; any failure is
     * only printed.
     */
    public void saveImageToPicturesFolder(Context context, Bitmap finalBitmap) {
        String fileName = "Snapshots" + '_' + String.valueOf(getInstance().getNowDateMillis()) + ".jpg";
        File root = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        File myDir = new File(root, "Snapshots");
        File file = new File(myDir, fileName);
        
        try {
            myDir.mkdirs();
            OutputStream fout = new FileOutputStream(file);
            finalBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fout);
            fout.close();

            // Tell the media scanner about the new file so that it is
            // immediately available to the user.
            MediaScannerConnection.scanFile(context, new String[] { file.toString() }, null,
                    new MediaScannerConnection.OnScanCompletedListener() {
                        public void onScanCompleted(String path, Uri uri) {
                            Log.i("ExternalStorage", "Scanned " + path + ":");
                            Log.i("ExternalStorage", "-> uri=" + uri);
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Gives two lowercase hex characters per byte, and & 0xFF keeps negative bytes positive.
     * Little-endian mode reverses the byte order but not the digits within each byte, so {0x12,
     * 0xAB} gives "12ab" or "ab12".
     */
    public String bytesToHex(byte[] data, boolean isLittleEndian) {
        final char[] HEX_ARRAY = "0123456789abcdef".toCharArray();
        char[] hexChars = new char[data.length * 2];

        int j, k;
        for ( j = 0; j < data.length; j++ ) {
            int v = data[j] & 0xFF;
            k = (isLittleEndian) ? (data.length - j - 1) * 2 : j * 2;
            hexChars[k] = HEX_ARRAY[v >>> 4];
            hexChars[k + 1] = HEX_ARRAY[v & 0x0F];
        }

        return new String(hexChars);
    }

    /**
     * Copies from offset to the end and decodes with the platform default charset. An offset equal
     * to the length gives "", and a null src or an offset past the end gives null.
     */
    public String bytesToString(byte[] src, int offset) {
        String retStr = null;
        byte[] temp;

        if ((src != null) && (offset <= src.length) ){
            temp = new byte[src.length - offset];
            for(int i = 0; i != src.length - offset; i++){
                temp[i] = src[offset + i];
            }
            retStr = new String(temp);
        }
        return retStr;
    }

    /**
     * Expects at least 32 characters and groups the first 32 as 8-4-4-4-12 in upper case, so
     * "0123456789abcdef0123456789abcdef" becomes "01234567-89AB-CDEF-0123-456789ABCDEF".
     * Characters past 32 are ignored.
     */
    public String stringToUuidString(String uuidStr) {
        int i = 0;
        String uuidString = uuidStr.toUpperCase(Locale.ENGLISH).substring(i, i + 8);
        uuidString += "-" + uuidStr.toUpperCase(Locale.ENGLISH).substring(i + 8, i + 12);
        uuidString += "-" + uuidStr.toUpperCase(Locale.ENGLISH).substring(i + 12, i + 16);
        uuidString += "-" + uuidStr.toUpperCase(Locale.ENGLISH).substring(i + 16, i + 20);
        uuidString += "-" + uuidStr.toUpperCase(Locale.ENGLISH).substring(i + 20, i + 32);

        return uuidString;

    }

    /**
     * Returns false for a null or empty list or a null UUID; otherwise true on the first entry
     * whose UUID compares equal.
     */
    public boolean checkUuidExist(ParcelUuid[] sourceUuidList, UUID compUuid) {
        if (sourceUuidList != null && sourceUuidList.length > 0 && compUuid != null) {
            for (ParcelUuid sourceUuid: sourceUuidList) {
                if (sourceUuid.getUuid().compareTo(compUuid) == 0)
                    return true;
            }
        }

        return false;
    }

    /**
     * Each pair of hex digits becomes one byte in string order, so "0aff" gives {0x0A, (byte)
     * 0xFF}, which is {10, -1}.
     */
    public byte[] hexStringToByteArray(String hexStr) {
        String hexString = hexStr.toLowerCase();
        int len = hexString.length();
        byte[] data = new byte[len / 2];
        for (int i = 0; i < len; i += 2) {
            data[i / 2] = (byte) ((Character.digit(hexString.charAt(i), 16) << 4)
                    + Character.digit(hexString.charAt(i+1), 16));
        }

        return data;
    }

    /**
     * Reads the string as hex byte pairs, sums them, and returns 0xFF minus the sum mod 256 as two
     * lowercase hex digits. For "0102" the sum is 3, giving 252, or "fc". A pair that fails to
     * parse is printed and left out of the sum.
     */
    public String getPasswordChecksum(String password) {

        String checksum = "";
        char[] pwChar = password.toCharArray();

        int sum = 0;


        Debug.getInstance().e("pw", "----------------------------------------");
        for (int i = 0; i < pwChar.length; i+=2) {

            char[] c = new char[2];
            c[0] = pwChar[i];
            c[1] = pwChar[i + 1];
            String bite = new String(c);

            try {
                int intByte = Integer.parseInt(bite, 16);
                sum += intByte;
            }
            catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        Debug.getInstance().e("pw", "----------------------------------------");

        checksum = Integer.toHexString(0xFF - (sum % 256));
        // Pads single-digit results, so 15 becomes "0f".
        while(checksum.length() < 2) {
            checksum = "0" + checksum;
        }

        Debug.getInstance().e("pw", "final result " + checksum);
        Debug.getInstance().e("pw", "----------------------------------------");

        return checksum.toLowerCase();
    }

    /**
     * Creates an empty file in a subfolder of the public DCIM directory. createTempFile inserts
     * unique characters between the prefix and ".jpg", so two calls in the same second still get
     * different names. Throws IOException when creation fails.
     */
    public File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "SmartLock");
        if (!storageDir.exists()) {
            storageDir.mkdirs();
        }
        File file = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );
        return file;
    }

    /**
     * Same request as createPickPhotoIntent, except that below API 19 the intent is returned
     * without a chooser.
     */
    public Intent createPickPictureIntent() {
        Intent pickIntentLegacy = null, pickIntentKitkat = null;
        if (Build.VERSION.SDK_INT < 19) {
            //API 18
            pickIntentLegacy = new Intent();
            pickIntentLegacy.setType("image/*");
            pickIntentLegacy.setAction(Intent.ACTION_GET_CONTENT);
            pickIntentLegacy.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
            return pickIntentLegacy;
        }
        else {
            //API 19
            pickIntentKitkat = new Intent(Intent.ACTION_OPEN_DOCUMENT);
            pickIntentKitkat.addCategory(Intent.CATEGORY_OPENABLE);
            pickIntentKitkat.setType("image/*");
            pickIntentKitkat.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
            return pickIntentKitkat;
        }
    }

    /**
     * Like createPickPictureIntent, but it allows selecting several images and does not ask for
     * local-only content.
     */
    public Intent createMultiplePickPictureIntent() {
        Intent pickIntentLegacy = null, pickIntentKitkat = null;
        if (Build.VERSION.SDK_INT < 19) {
            //API 18
            pickIntentLegacy = new Intent();
            pickIntentLegacy.setType("image/*");
            pickIntentLegacy.setAction(Intent.ACTION_GET_CONTENT);
            pickIntentLegacy.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
            return pickIntentLegacy;
        }
        else {
            //API 19
            pickIntentKitkat = new Intent(Intent.ACTION_OPEN_DOCUMENT);
            pickIntentKitkat.addCategory(Intent.CATEGORY_OPENABLE);
            pickIntentKitkat.setType("image/*");
            pickIntentKitkat.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
            return pickIntentKitkat;
        }
    }

    /**
     * Makes sure the image folder exists and returns a path named by the current epoch
     * milliseconds; the file itself is not created.
     */
    public String getFilePath() {
        File file = new File(AppConstant.APP_IMAGE_FOLDER);
        if (!file.exists()) {
            file.mkdirs();
        }
        return file.getAbsolutePath() + "/" + System.currentTimeMillis() + ".jpg";
    }

    /**
     * EXTRA_OUTPUT tells the capture activity where to write the photo; the read-grant flag is set
     * on the intent.
     */
    public Intent createTakePictureIntent(Uri filePath) {
        //Camera
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        cameraIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, filePath);
        return cameraIntent;
    }

}
