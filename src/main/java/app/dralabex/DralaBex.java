/*
 * Fills the SDK's shared settings in LockConstant. initSdk copies the API key and notification
 * icon from the application's manifest meta-data and creates the shared Gson. The URL setters
 * store server URLs after passing them through LockConstant.serverUrl.
 */
package app.dralabex;

import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.Gson;

public class DralaBex {
    public static void initSdk(Application application){
        try {
            Bundle metaData = application.getPackageManager()
                    .getApplicationInfo(application.getPackageName(), PackageManager.GET_META_DATA).metaData;
            // When a key is absent from the meta-data, the matching LockConstant value is left as
            // it was, so a value assigned earlier survives.
            if (metaData.containsKey("app.dralabex.API_KEY")){
                LockConstant.API_KEY = metaData.getString("app.dralabex.API_KEY");
            }

            if (metaData.containsKey("app.dralabex.NOTIFICATION_ICON")){
                LockConstant.NOTIFICATION_APP_ICON = metaData.getInt("app.dralabex.NOTIFICATION_ICON");
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // This check runs after the try block, so a swallowed NameNotFoundException still ends
        // here with a RuntimeException when no key was set; GSON is then never created.
        if (TextUtils.isEmpty(LockConstant.API_KEY)){
            throw new RuntimeException("API KEY for sdk is not provided");
        }

        LockConstant.GSON = new Gson();
    }

    /**
     * Set the api url
     *
     * @param url the api url
     */
    public static void setApiUrl(String url){
        LockConstant.APIURL = LockConstant.serverUrl(url);
    }

    /**
     * Set the new api url
     *
     * @param url the new api url
     */
    public static void setNewApiUrl(String url){
        LockConstant.API_URL_New = LockConstant.serverUrl(url);
    }
}
