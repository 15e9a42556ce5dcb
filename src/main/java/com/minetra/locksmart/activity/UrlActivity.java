/*
 * Handles a link opened from outside the app. For a VIEW intent whose URI host maps to an Action,
 * it stores the token taken from the URI path in shared preferences. For the two accept actions,
 * when no user is logged in, it also saves signup details from the "f", "l" and "m" query
 * parameters. The activity always goes on to SplashActivity and finishes, whether or not the link
 * held a recognised action.
 */
package com.minetra.locksmart.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import app.dralabex.Debug;
import app.dralabex.data.UserData;
import app.dralabex.events.DoorLockPasscodeEvent;

import com.minetra.locksmart.enums.Action;
import com.minetra.locksmart.util.MySharedPreferences;

public class UrlActivity extends AppBaseActivity {
    private final String TAG = UrlActivity.class.getSimpleName();

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        MySharedPreferences.getInstance(this);

        Intent intent = getIntent();

        if (Intent.ACTION_VIEW.equals(intent.getAction())) {
            Uri uri = intent.getData();
            if (uri != null) {
                Action action = Action.fromRaw(uri.getHost());
                String path = uri.getPath();
                // A host that maps to no Action, or a missing path, skips storage entirely.
                if(action!=null&&path!=null){
                    // Every slash is removed, so a path of "/abc/def" yields the token "abcdef".
                    String token = path.replace("/", "");
                    switch (action) {
                        case ACCEPT:
                            Debug.getInstance().log(TAG, "Invite token received", new Object[0]);
                            MySharedPreferences.getInstance(this).saveInviteToken(token);
                            // Signup details are kept only for a user who is not logged in yet; a
                            // logged-in user keeps just the token.
                            if(!MySharedPreferences.getInstance(this).isLogin()){
                                UserData info = new UserData();
                                info.setFirst(uri.getQueryParameter("f"));
                                info.setLast(uri.getQueryParameter("l"));
                                info.setMobile(uri.getQueryParameter("m"));
                                MySharedPreferences.getInstance(this).saveSignupInfo(info);
                            }
                            break;
                        case PROPRTY_ACCEPT:
                            Debug.getInstance().log(TAG, "Invite token received", new Object[0]);
                            MySharedPreferences.getInstance(this).savePropertyAcceptToken(token);
                            if(!MySharedPreferences.getInstance(this).isLogin()){
                                UserData info = new UserData();
                                info.setFirst(uri.getQueryParameter("f"));
                                info.setLast(uri.getQueryParameter("l"));
                                info.setMobile(uri.getQueryParameter("m"));
                                MySharedPreferences.getInstance(this).saveSignupInfo(info);
                            }
                            break;
                        case ACCESS:
                            Debug.getInstance().log(TAG, "Access token received", new Object[0]);
                            MySharedPreferences.getInstance(this).saveAccessToken(token);
                            break;
                    }
                }

            }

        }

        // Runs for every intent, including a non-VIEW launch or a URI with no data.
        startWithSplash();
    }
    @Override
    public void onDoorLockPasscode(DoorLockPasscodeEvent event) {

    }

    private void startWithSplash(){
        Bundle bundle = new Bundle();
        Intent intent = new Intent(this, SplashActivity.class);
        intent.putExtras(bundle);
        startActivity(intent);
        finish();
    }

    @Override
    protected void updateAppThemeColor() {

    }
}
