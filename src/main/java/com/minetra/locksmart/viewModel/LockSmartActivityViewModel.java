/*
 * Keeps a UserData parsed from JSON with the shared Gson; getUserData returns null until
 * initializeUser has run.
 */
package com.minetra.locksmart.viewModel;

import androidx.lifecycle.ViewModel;

import app.dralabex.LockConstant;
import app.dralabex.data.UserData;

public class LockSmartActivityViewModel extends ViewModel {
    private UserData mUserData;

    public void initializeUser(String aJsonData) {
        mUserData = LockConstant.GSON.fromJson(aJsonData, UserData.class);
    }

    public UserData getUserData() {
        return mUserData;
    }
}
