package com.minetra.locksmart.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Lifecycle;

import app.dralabex.LockConstant;
import app.dralabex.network.BackendTask;

import com.minetra.locksmart.LockSmartApplication;
import com.minetra.locksmart.R;
import com.minetra.locksmart.customViews.ActionBarController;
import com.minetra.locksmart.fragments.AppBaseFragment;
import com.minetra.locksmart.fragments.CreateAccountFragment;
import com.minetra.locksmart.fragments.SignInFragment;
import com.minetra.locksmart.fragments.SplashFragment;
import com.minetra.locksmart.interfaces.ActionBarClickListener;
import com.minetra.locksmart.interfaces.CreateAccountFragmentListener;
import com.minetra.locksmart.interfaces.ForgotPasswordFragmentListener;
import com.minetra.locksmart.interfaces.SignInFragmentListener;
import com.minetra.locksmart.interfaces.SplashFragmentListener;
import com.minetra.locksmart.util.MySharedPreferences;

import tw.com.minetra.locksmart.databinding.ActivitySplashBinding;

/**
 * Launcher. Shows the splash choices, then sign-in, account creation and password reset in the
 * same container; a signed-in user goes straight on to LockSmartActivity. A pending access link
 * token (saved by UrlActivity) opens TemporaryLockActivity once and is then cleared.
 */
public class SplashActivity extends AppBaseActivity implements SplashFragmentListener, SignInFragmentListener,
        CreateAccountFragmentListener, ForgotPasswordFragmentListener {

    private ActivitySplashBinding mBinding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBinding = DataBindingUtil.setContentView(this, R.layout.activity_splash);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(false);
            actionBar.setDisplayShowHomeEnabled(false);
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayShowCustomEnabled(true);
        }
        // The splash screen itself has no action bar; the pushed screens bring their own.
        getSupportFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                updateActionBarVisibility();
            }
        });

        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(mBinding.container.getId(), new SplashFragment())
                    .commit();
        }
        updateActionBarVisibility();

        MySharedPreferences sp = MySharedPreferences.getInstance(this);
        String accessCode = sp.getAccessToken();
        if (sp.isLogin()) {
            startWithLogin();
        }
        // Started after LockSmartActivity, so the temporary lock screen ends up on top of it.
        if (accessCode != null && !accessCode.isEmpty()) {
            sp.clearAccessToken();
            Intent intent = new Intent(this, TemporaryLockActivity.class);
            intent.putExtra("code", accessCode);
            startActivity(intent);
        }
    }

    private void updateActionBarVisibility() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar == null) {
            return;
        }
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            actionBar.show();
        } else {
            actionBar.hide();
        }
    }

    @Override
    protected void updateAppThemeColor() {
    }

    // SplashFragmentListener

    /**
     * Goes on to LockSmartActivity with the stored user, when one is signed in.
     */
    @Override
    public void startWithLogin() {
        MySharedPreferences sp = MySharedPreferences.getInstance(this);
        if (!sp.isLogin()) {
            return;
        }
        // A notification's extras ("type", "property_id", "lock_serial") are passed on.
        Bundle extras = getIntent().getExtras() != null ? new Bundle(getIntent().getExtras()) : new Bundle();
        extras.putString("userdata", LockConstant.GSON.toJson(sp.getLoginInfo()));
        startLockSmartActivity(false, extras);
    }

    @Override
    public void createAccountActivity() {
        addFragment(CreateAccountFragment.newInstance());
    }

    @Override
    public void loginAccountActivity() {
        addFragment(new SignInFragment());
    }

    // SignInFragmentListener / CreateAccountFragmentListener

    @Override
    public void startLockSmartActivity(boolean animOn, Bundle extras) {
        hideSoftKeyboard();
        Intent intent = new Intent(this, LockSmartActivity.class);
        if (extras != null) {
            intent.putExtras(extras);
        }
        startActivity(intent);
        if (!animOn) {
            overridePendingTransition(0, 0);
        }
        finish();
    }

    // ForgotPasswordFragmentListener

    /**
     * Once the reset mail is sent, rollback returns to the sign-in screen.
     */
    @Override
    public void forgotEmailSent(boolean rollback) {
        if (rollback) {
            popOneFragment();
        }
    }

    public void popOneFragment() {
        hideSoftKeyboard();
        FragmentManager fm = getSupportFragmentManager();
        if (fm.getBackStackEntryCount() > 0) {
            fm.popBackStack();
        }
    }

    // AppBaseInterface

    /**
     * Pushes a screen over the current one: the current one is hidden and paused, so it resumes
     * when this one is popped.
     */
    @Override
    public void addFragment(AppBaseFragment fragment) {
        hideSoftKeyboard();
        FragmentManager fm = getSupportFragmentManager();
        Fragment current = fm.findFragmentById(mBinding.container.getId());
        FragmentTransaction ft = fm.beginTransaction();
        if (current != null) {
            ft.hide(current);
            ft.setMaxLifecycle(current, Lifecycle.State.STARTED);
        }
        ft.add(mBinding.container.getId(), fragment);
        ft.addToBackStack(fragment.getClass().getSimpleName());
        ft.commit();
    }

    @Override
    public void onPostBackendTask(BackendTask backendTask) {
        ((LockSmartApplication) getApplication()).postTask(backendTask);
    }

    /**
     * Posted like showProgressDialog, so a show and a dismiss made in a row apply in that order.
     */
    @Override
    public void dismissProgressDialog() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                cancelProgressDialog();
            }
        });
    }

}
