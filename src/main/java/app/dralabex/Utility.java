package app.dralabex;

import android.content.Context;
import android.net.ConnectivityManager;

public class Utility {

    /**
     * Returns true only when an active network exists and reports itself connected; when there is
     * no network info it returns false.
     */
    public static boolean isNetworkOnline(final Context mContext) {
        ConnectivityManager cm = (ConnectivityManager) mContext
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm.getActiveNetworkInfo() != null
                && cm.getActiveNetworkInfo().isConnected();
    }

}
