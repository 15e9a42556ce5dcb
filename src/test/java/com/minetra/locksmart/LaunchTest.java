/*
 * Launches the app and checks that it opens on the splash activity with the splash fragment on top
 * and all three sign-in choices visible.
 */
package com.minetra.locksmart;

import android.app.Activity;

import com.minetra.locksmart.activity.SplashActivity;
import com.minetra.locksmart.fragments.SplashFragment;

import org.junit.Test;

import static org.junit.Assert.assertTrue;

public class LaunchTest extends AppTestBase {
    @Test
    public void launcherShowsTheSplashChoices() throws Exception {
        Activity activity = launch();

        assertTrue(activity instanceof SplashActivity);
        assertTrue(top((SplashActivity) activity) instanceof SplashFragment);
        // Each of the three choice buttons must be visible, not just present in the layout.
        for (int id : new int[]{R.id.button_sign_in, R.id.button_create_account, R.id.button_facebook_sign_in}) {
            assertTrue(activity.findViewById(id).isShown());
        }
    }
}
