/*
 * Drives the unlock tab for one lock, using the lock record and Bluetooth lock object held by the
 * parent LockTabBarControllerFragment (fragLink). It renders the photo, lock icon, battery,
 * connection and remaining-unlock views. A tap on the unlock image passes the checks in
 * mOnButtonClickListener, then for shared locks requests a one-time password from the backend,
 * shows passcode or fingerprint screens, or calls doUnlock directly. Passcode, fingerprint and
 * touch-ID callbacks also end in doUnlock. The unlockingFlow field is changed through animate,
 * except in the password success path, and it gates doUnlock so an unlock only starts from LOCKED.
 * Lock events for other locks are dropped by comparing them with fragLink.lock.
 */
package com.minetra.locksmart.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;

import app.dralabex.Debug;
import app.dralabex.callbacks.LockLogResponseCallBack;
import app.dralabex.callbacks.ShareUnlockedResponseCallBack;
import app.dralabex.data.UserData;
import app.dralabex.db.DBHelper;
import app.dralabex.enums.Access;
import app.dralabex.enums.AccessType;
import app.dralabex.events.BatteryNumberEvent;
import app.dralabex.events.BluetoothEnabledEvent;
import app.dralabex.events.LockCloseEvent;
import app.dralabex.events.LockConnectionEvent;
import app.dralabex.events.LockNewDataEvent;
import app.dralabex.events.LockOpenEvent;
import app.dralabex.events.LockRefreshInstanceEvent;
import app.dralabex.events.TouchIDPassEvent;
import app.dralabex.network.ApiCall;
import app.dralabex.network.BackendApiTask;
import app.dralabex.network.data.request.LockLogAPI;
import app.dralabex.network.data.request.ShareUnlockedRequest;
import app.dralabex.network.data.response.LockLogResponse;
import app.dralabex.network.data.response.ShareUnlockedResponse;

import com.minetra.locksmart.R;
import com.minetra.locksmart.bluetooth.ProtocolData;
import com.minetra.locksmart.fingerprint.FingerprintOKListener;
import com.minetra.locksmart.glide.GlideImageLoader;
import com.minetra.locksmart.interfaces.PasscodeOKListener;
import com.minetra.locksmart.interfaces.UnlockTabFragmentListener;
import com.minetra.locksmart.network.AppApiController;
import com.minetra.locksmart.service.LockService;
import com.minetra.locksmart.util.AppConstant;
import com.minetra.locksmart.util.AppUtils;
import com.minetra.locksmart.util.MySharedPreferences;
import com.minetra.locksmart.util.OnOneClickListener;
import com.minetra.locksmart.util.Utility;

import tw.com.minetra.locksmart.databinding.FragmentTabUnlockBinding;

/**
 * The fragment for unlock tab
 */
public class UnlockTabFragment extends AppBaseFragment implements PasscodeOKListener, FingerprintOKListener{

    /**
     * Besides tagging debug output, this value is compared with a TouchIDPassEvent's source, so
     * only touch-ID passes raised for this fragment start an unlock.
     */
    private final String TAG = UnlockTabFragment.class.getSimpleName();

    private FragmentTabUnlockBinding mBinding;

    /**
     * Both are loaded in onViewCreated; slideUp (the fade_in animation) plays when the door-lock
     * controls appear and fadeout plays when the searching panel is hidden, so
     * updateConnectionStatus needs them loaded first.
     */
    Animation slideUp,fadeout;

    /**
     * SHARED_PASSWORD lasts while the backend password request is pending, UNLOCKING from sending
     * the unlock command until a LockOpenEvent, and UNLOCKED after it; any state other than LOCKED
     * blocks new unlock taps.
     */
    private enum UnlockingFlow
    {
        LOCKED,
        SHARED_PASSWORD,
        UNLOCKING,
        UNLOCKED
    }

    /**
     * @return new instance
     */
    public static UnlockTabFragment newInstance() {
        // The arguments bundle is empty; all lock data comes from the parent fragment instead.
        UnlockTabFragment fragment = new UnlockTabFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    public UnlockTabFragment() {
        // Required empty public constructor
    }

    /**
     * Assigned in onCreate from the parent fragment. Most methods here dereference it without a
     * null check, so the fragment must be hosted as a child of LockTabBarControllerFragment.
     */
    private LockTabBarControllerFragment fragLink;
    /**
     * Set in onAttach and cleared in onDetach, so callbacks that arrive after detaching and reach
     * it would fail.
     */
    private UnlockTabFragmentListener mListener;

    /**
     * Starts LOCKED so the first tap is accepted.
     */
    private UnlockingFlow unlockingFlow = UnlockingFlow.LOCKED;
    /**
     * Last photo URL seen by onViewCreated, or empty when the URL was null; it lets onViewCreated
     * skip reloading an image already shown.
     */
    private String nowBG = "";
    /**
     * One-shot flag: readLockTime is sent only on the first connected update of this fragment
     * instance.
     */
    private boolean checktime = true;
    private Handler handler = new Handler();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The cast throws ClassCastException if the parent is another fragment type. The
        // controller is built here, before any view exists, because it holds no views.
        fragLink = (LockTabBarControllerFragment) getParentFragment();
        unlockTabController = new UnlockTabController();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        mBinding = DataBindingUtil.inflate(inflater, R.layout.fragment_tab_unlock, container, false);
        return mBinding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull final View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Opens the schedule screen for the current lock; any exception, such as a null listener
        // or parent, is caught and ignored.
        mBinding.linearLayoutScheduledUnlock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    mListener.addFragment(ScheduleAvailabilityFragment.newFragment(fragLink.getLsiLockData()));
                } catch (Exception ex) {

                }
            }
        });

        // These must be loaded before updateConnectionStatus runs below, because that method
        // starts them.
        slideUp = AnimationUtils.loadAnimation(mContext, R.anim.fade_in);
        fadeout= AnimationUtils.loadAnimation(mContext, R.anim.fade_out);

        if (fragLink != null) {

            try {
                if (fragLink.getLsiLockData() != null) {

                    // The unavailable overlay is only set for shared locks; for other locks it
                    // keeps its layout visibility.
                    if (fragLink.getLsiLockData().isShared()) {
                        mBinding.frameLayoutSharedLockUnavailable.setVisibility(fragLink.getLsiLockData().isUnavailable() ? View.VISIBLE : View.GONE);
                    }
                    if (fragLink.getLsiLockData().getLock_type() != null){
                        // Lock type 2 shows the door view and 1 the padlock view; any other
                        // non-null value hides both.
                        mBinding.rlDoorunlock.setVisibility(fragLink.getLsiLockData().getLock_type().equals(2) ? View.VISIBLE : View.GONE);
                        mBinding.rlPadlockUnlock.setVisibility(fragLink.getLsiLockData().getLock_type().equals(1) ? View.VISIBLE : View.GONE);
                    }

                    // The image is only loaded when the URL is non-empty and differs from nowBG,
                    // so recreating the view for the same lock does not reload it.
                    if (fragLink.getLsiLockData().getPhoto_url() != null && !fragLink.getLsiLockData().getPhoto_url().isEmpty()
                            && !nowBG.equals(fragLink.getLsiLockData().getPhoto_url()) ) {
                        GlideImageLoader.Builder glideBuilder = new GlideImageLoader.Builder();
                        glideBuilder.build(
                                fragLink.getLsiLockData().getPhoto_url(),
                                mBinding.imageViewPhoto
                        );
                    }

                    // Recorded even when no load happened, so a null URL resets nowBG to empty.
                    nowBG = fragLink.getLsiLockData().getPhoto_url() != null ? fragLink.getLsiLockData().getPhoto_url() : "";
                }

                // Runs outside the null check above, so a null lock record throws here and is
                // caught below, leaving the default icon and prompt.
                switch (fragLink.getLsiLockData().getAccessEnum()) {
                    case TAP:
                        mBinding.imageViewLock.setImageResource(R.drawable.lock_body);
                        mBinding.textViewUnlock.setText(R.string.tapToUnlock);
                        break;
                    case TOUCH:
                        mBinding.imageViewLock.setImageResource(R.drawable.lock_body_touchid);
                        mBinding.textViewUnlock.setText(R.string.tapToAuthenticate);
                        break;
                    case CODE:
                        mBinding.imageViewLock.setImageResource(R.drawable.lock_body_passcode);
                        mBinding.textViewUnlock.setText(R.string.tapToAuthenticate);
                        break;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }

        } else {
            // With no parent fragment, the photo is cleared and the overlay hidden.
            mBinding.imageViewPhoto.setImageResource(0);
            mBinding.imageViewOverlay.setVisibility(View.GONE);
        }

        // All four views share one OnOneClickListener, which dispatches on the view id.
        view.findViewById(R.id.imageView_unlock).setOnClickListener(mOnButtonClickListener);
        view.findViewById(R.id.btn).setOnClickListener(mOnButtonClickListener);
        view.findViewById(R.id.textView_addPasscode).setOnClickListener(mOnButtonClickListener);
        view.findViewById(R.id.textView_addIC).setOnClickListener(mOnButtonClickListener);

        try{
            // The battery shown first comes from cached lock data in preferences, not from the
            // live lock; if this throws, the connection and unlock-count updates after it are
            // skipped too.
            updateBattery(MySharedPreferences.getInstance(mContext).getLockData().getBattery());
            updateConnectionStatus();
            updateUnlocksRemaining();
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            mListener = (UnlockTabFragmentListener) activity;
        } catch (ClassCastException e) {
            // The rethrown exception names the interface the activity must implement.
            throw new ClassCastException(activity.toString()
                    + " must implement " + UnlockTabFragmentListener.class.getSimpleName());
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Only showing the tab refreshes photo and access mode; hiding it changes nothing here.
        Debug.getInstance().d(TAG, "onHiddenChanged: hidden=%s", hidden);
        if (!hidden) {
            try{
                if (fragLink.getLsiLockData() != null) {

                    // Unlike onViewCreated this reloads the photo on every show, without comparing
                    // to nowBG. A null URL skips the load.
                    if (fragLink.getLsiLockData().getPhoto_url() != null && !fragLink.getLsiLockData().getPhoto_url().isEmpty()) {
                        GlideImageLoader.Builder glideBuilder = new GlideImageLoader.Builder();
                        glideBuilder.build(
                                fragLink.getLsiLockData().getPhoto_url(),
                                mBinding.imageViewPhoto
                        );
                    }

                    switch (fragLink.getLsiLockData().getAccessEnum()) {
                        case TAP:
                            mBinding.imageViewLock.setImageResource(R.drawable.lock_body);
                            mBinding.textViewUnlock.setText(R.string.tapToUnlock);
                            break;
                        case TOUCH:
                            mBinding.imageViewLock.setImageResource(R.drawable.lock_body_touchid);
                            mBinding.textViewUnlock.setText(R.string.tapToAuthenticate);
                            break;
                        case CODE:
                            mBinding.imageViewLock.setImageResource(R.drawable.lock_body_passcode);
                            mBinding.textViewUnlock.setText(R.string.tapToAuthenticate);
                            break;
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        // The parent handler is called after the refresh.
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Permission or Bluetooth state may have changed while paused. setUnavailable only acts
        // for shared locks.
        updateSearchStatus();
        updateConnectionStatus();
        updateUnlocksRemaining();
        setUnavailable(fragLink.getLsiLockData().isUnavailable());
    }

    @Override
    public void onPause() {
        super.onPause();
        // Leaving the screen resets to LOCKED, so a later tap is not blocked by an unlock or
        // password request left in progress.
        if(unlockingFlow != UnlockingFlow.LOCKED){
            animate(UnlockingFlow.LOCKED);
        }
    }

    @Override
    public void onPasscodeOK(String passcode) {
        // Pops the passcode screen first, then unlocks with the stored password; the entered
        // passcode is not sent to the lock.
        mListener.popOneFragment();
        doUnlock(false, "");
    }

    @Override
    public void onFingerPrintOk(String lockPassword) {
        try {
            // Unlike the passcode path, the unlock starts before the screen is popped, and a
            // failure while popping is ignored.
            doUnlock(false, "");
            mListener.popOneFragment();
        }catch (Exception e){

        }
    }

    @Override
    public void onTouchIDPass(TouchIDPassEvent event){
        // Events raised for other screens are ignored.
        if (event.getSource().equals(TAG)) {
            doUnlock(false, "");
        }
    }

    private View.OnClickListener mOnButtonClickListener = new OnOneClickListener() {
        public void onOneClick(View view) {

            // An unavailable lock ignores every button handled here.
            if (fragLink.getLsiLockData().isUnavailable()) {
                return;
            }

            switch (view.getId()) {
                case R.id.imageView_unlock://unlock
                    // Taps are ignored while an unlock or password request is in progress.
                    if(unlockingFlow != UnlockingFlow.LOCKED){
                        return;
                    }

                    try{
                        // A disconnected lock shows the parent's error message and stops; the
                        // check is skipped when the listener or activity is null.
                        if (mListener != null && getActivity() != null && !fragLink.lock.isConnected()) {
                            AppUtils.getInstance().showToastMessage(mContext, getString(fragLink.lockNotConnectedError()));
                            return;
                        }
                    }catch (Exception ex){
                        ex.printStackTrace();
                    }

                    try{
                        // Shared locks must be online: their unlock password is fetched from the
                        // backend instead of being read from preferences, and the tap ends here
                        // either way.
                        if (fragLink != null && fragLink.getLsiLockData().isShared()) {
                            if(!Utility.getInstance().isNetworkOnline(getActivity())){
                                AppUtils.getInstance().showToastMessage(mContext,getString(R.string.youMustBeOnlineToX,getString(R.string.requestPassword)));
                                return;
                            }
                            unlockTabController.requestPassword();
                            return;
                        }
                    }catch (Exception ex){
                        ex.printStackTrace();
                    }

                    try{
                        if (fragLink != null) {
                            // This break leaves the switch without calling doUnlock.
                            if (mListener == null || getActivity() == null) {
                                break;
                            }

                            // The passcode and fingerprint screens call back onPasscodeOK or
                            // onFingerPrintOk, which then call doUnlock, so no unlock is sent
                            // here.
                            if (fragLink.getLsiLockData().getAccessEnum() == Access.CODE) {
                                fragLink.showPasscode(UnlockTabFragment.this, false, false, fragLink.getLsiLockData().getPasscode());
                                break;
                            }
                            if (fragLink.getLsiLockData().getAccessEnum() == Access.TOUCH) {
                                fragLink.showFingerprint(UnlockTabFragment.this);
                                break;
                            }
                        }
                    }catch (Exception ex){
                        ex.printStackTrace();
                    }
                    // Reached for TAP access, or when the checks above threw, and unlocks at once
                    // with the stored password.
                    doUnlock(false, "");
                    break;
                case R.id.textView_addIC://Add an iBeacon
                    if (fragLink != null && fragLink.getLsiLockData() != null) {
                        // Both add buttons open the same passcode fragment; the AppConstant mode
                        // picks what it sets up.
                        mListener.addFragment(LockPasscodeFragment.newInstance("normalLocks", AppConstant.ADDIC));
                    }
                    break;

                case R.id.textView_addPasscode://Add a passcode
                    if (fragLink != null && fragLink.getLsiLockData() != null) {
                        mListener.addFragment(LockPasscodeFragment.newInstance("normalLocks", AppConstant.SETPASSCODE));
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * doUnlock
     *
     * @param hasPassword whether the password is supplied by the caller
     * @param password unlock password
     */
    public void doUnlock(boolean hasPassword, String password) {
        // Only one unlock may start at a time; calls made in any other state are ignored.
        if(unlockingFlow != UnlockingFlow.LOCKED){
            return;
        }
        // The state changes before the command is sent, so repeated taps during the Bluetooth
        // exchange are rejected.
        animate(UnlockingFlow.UNLOCKING);

        // Without a supplied password the stored lock password is used; if reading it throws, an
        // empty string is sent to the lock.
        if(!hasPassword){
            try{
                password = MySharedPreferences.getInstance(mContext).getLockData().getPassword();
            }catch (Exception ex){
                ex.printStackTrace();
                password = "";
            }
        }

        fragLink.lock.unlock(password);
        // Only unlocks with the stored password are logged to the backend, and only while online;
        // shared-lock unlocks with a server password are not logged here.
        if(!hasPassword && Utility.getInstance().isNetworkOnline(mContext)){
            LockLogAPI request = new LockLogAPI();
            request.setToken(MySharedPreferences.getInstance(mContext).getToken());
            request.setSerial(fragLink.lock.serial);
            // Responses and successes are ignored; errors are shown as a toast and a logout
            // callback returns to the login screen.
            ApiCall.getInstance().logLockState(mContext, request, mListener, new LockLogResponseCallBack() {
                @Override
                public void onLogOut() {
                    mListener.logoutToLoginActivity();
                }

                @Override
                public void onError(int errorCode, String errorMessage) {
                    AppUtils.getInstance().showToastMessage(mContext, errorMessage);
                }

                @Override
                public void onResponse(LockLogResponse response) {

                }

                @Override
                public void onSuccess(LockLogResponse response) {

                }
            });
        }
    }

    @Override
    public void onLockOpen(LockOpenEvent event) {
        // Events for other locks are ignored.
        if (!fragLink.lock.equals(event.getLock())) {
            return;
        }
        // The open animation only plays for lock type 2.
        if (fragLink.getLsiLockData().getLock_type() != null && fragLink.getLsiLockData().getLock_type().equals(2)){
            mBinding.animationView.playAnimation();
        }
        // Shared locks report each open to the backend, whose reply gives the lock's availability
        // and remaining unlocks.
        if (fragLink.getLsiLockData().isShared()) {
            final ShareUnlockedRequest request = new ShareUnlockedRequest();
            request.setToken(MySharedPreferences.getInstance(mContext).getToken());
            request.setSerial(fragLink.getLsiLockData().getSerial());
            ApiCall.getInstance().unlocked(mContext, request, mListener, new ShareUnlockedResponseCallBack() {
                @Override
                public void onSuccess(ShareUnlockedResponse response) {
                    // An unavailable lock or zero remaining unlocks marks the lock unavailable in
                    // the database and in the in-memory record and shows the overlay; otherwise a
                    // limited lock takes the server's count.
                    if (response.getSharedLock().isUnavailable() ||
                            response.getSharedLock().getUnlocks_remaining() == 0) {
                        animate(UnlockingFlow.LOCKED);
                        DBHelper.getInstance(getContext()).lsiLockModel().updateLockAccessType(
                                request.getSerial(),
                                AccessType.UNAVAILABLE.value);
                        fragLink.getLsiLockData().setAccess_type(AccessType.UNAVAILABLE.value);
                        setUnavailable(true);
                    } else {
                        if (fragLink.getLsiLockData().isLimited()) {
                            DBHelper.getInstance(getContext()).updateUnlocksRemaining(
                                    request.getSerial(), response.getSharedLock().getUnlocks_remaining());
                            fragLink.getLsiLockData().setUnlocks_remaining(response.getSharedLock().getUnlocks_remaining());
                        }
                    }
                    // Synchronize
                    Intent intent = new Intent(getContext(), LockService.class);
                    // After every successful reply the lock service is asked to synchronize, even
                    // when the lock was marked unavailable.
                    intent.setAction("com.minetra.locksmart.bluetooth.lockservice.action.SYNCHRONIZE");
                    mContext.startService(intent);

                    // Refreshes the label with whichever count the record now holds.
                    updateUnlocksRemaining();
                }

                @Override
                public void onError(int errorCode, String errorMessage) {

                }

                @Override
                public void onResponse(ShareUnlockedResponse response) {

                }
            });
        }

        // Runs right after the backend call is queued. For limited locks, animate(UNLOCKED) lowers
        // the local count by one (3 becomes 2), and onSuccess writes the server's count to the
        // same database row and record when it runs.
        animate(UnlockingFlow.UNLOCKED);
    }

    @Override
    public void onLockClose(LockCloseEvent event) {
        // Events for other locks are ignored.
        if (!fragLink.lock.equals(event.getLock())) {
            return;
        }
        Debug.getInstance().e("lock","status change!!!");
        // Stops the open animation started in onLockOpen for lock type 2.
        if (fragLink.getLsiLockData().getLock_type() != null && fragLink.getLsiLockData().getLock_type().equals(2)){
            mBinding.animationView.cancelAnimation();
        }

        if(unlockingFlow == UnlockingFlow.UNLOCKING && unlockingFlow == UnlockingFlow.UNLOCKED){
            return;
        }

        // A close returns the view to LOCKED, which also re-enables unlock taps.
        animate(UnlockingFlow.LOCKED);
    }

    @Override
    public void onLockConnection(LockConnectionEvent event) {
        if (!fragLink.lock.equals(event.getLock())) {
            return;
        }
        // Connection changes for this lock refresh the searching, prompt and door views.
        updateConnectionStatus();
    }

    @Override
    public void onLockRefreshInstance(LockRefreshInstanceEvent event) {
        if (!fragLink.lock.equals(event.getLock())) {
            return;
        }
        // A refreshed lock instance is handled like a connection change.
        updateConnectionStatus();
    }

    /**
     * Stores the new state first, then changes the views; the UNLOCKED branch also charges one use
     * to limited locks.
     */
    private void animate(UnlockingFlow unlockingFlow) {
        this.unlockingFlow = unlockingFlow;
        switch (unlockingFlow) {
            case UNLOCKING:
            case SHARED_PASSWORD: {
                // Both waiting states share an endless back-and-forth pumping of the unlock
                // circle.
                Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.circle_pumping);
                animation.setRepeatCount(Animation.INFINITE);
                animation.setRepeatMode(Animation.REVERSE);
                mBinding.imageViewUnlockBg.startAnimation(animation);
                break;
            }
            case UNLOCKED:
                // Each entry to UNLOCKED lowers a limited lock's count by one and saves it, for
                // example 5 becomes 4 in the database and the record, then refreshes the label.
                if(fragLink.getLsiLockData().isLimited()){
                    int unfyUnlocksRemaining = fragLink.getLsiLockData().getUnlocks_remaining() - 1;
                    DBHelper.getInstance(getContext()).updateUnlocksRemaining(
                            fragLink.getLsiLockData().getSerial(),
                            unfyUnlocksRemaining);
                    fragLink.getLsiLockData().setUnlocks_remaining(unfyUnlocksRemaining);
                    updateUnlocksRemaining();
                }
                // Green overlay and circle mark the open state; existing animations are cleared
                // before new ones start.
                mBinding.imageViewOverlay.setBackgroundColor(getResources().getColor(R.color.unlock_green_bg));
                mBinding.imageViewUnlockBg.setBackgroundResource(R.drawable.shape_circle_unlock_green);
                mBinding.imageViewUnlockBg.clearAnimation();
                mBinding.imageViewShackle.clearAnimation();
                Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.lock_unlock);
                animation.setRepeatCount(Animation.INFINITE);
                mBinding.imageViewShackle.startAnimation(animation);
                animation.setRepeatCount(0);
                mBinding.imageViewUnlockBigBg.clearAnimation();
                // The expanding circle is shown and repeats until the LOCKED branch clears and
                // hides it.
                animation = AnimationUtils.loadAnimation(getContext(), R.anim.circle_expanding);
                animation.setRepeatCount(Animation.INFINITE);
                mBinding.imageViewUnlockBigBg.setVisibility(View.VISIBLE);
                mBinding.imageViewUnlockBigBg.startAnimation(animation);
                animation.setRepeatCount(0);
                break;
            case LOCKED:
                // Red overlay and circle mark the locked state; the pumping or open animations are
                // cleared.
                mBinding.imageViewOverlay.setBackgroundColor(getResources().getColor(R.color.unlock_red_bg));
                mBinding.imageViewUnlockBg.setBackgroundResource(R.drawable.shape_circle_unlock_red);
                mBinding.imageViewUnlockBg.clearAnimation();
                mBinding.imageViewShackle.clearAnimation();
                // This reuses the animation variable declared in the UNLOCKED case, which shares
                // the switch scope; Java needs it assigned here before use.
                animation = AnimationUtils.loadAnimation(getContext(), R.anim.lock_lock);
                mBinding.imageViewShackle.startAnimation(animation);
                mBinding.imageViewUnlockBigBg.clearAnimation();
                mBinding.imageViewUnlockBigBg.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Updates the searching and unlock views for the lock's connection state
     */
    public void updateConnectionStatus() {
        // An unavailable lock hides the searching panel, prompt and door controls whatever its
        // connection state.
        if (fragLink.getLsiLockData().isUnavailable()) {
            mBinding.llSearching.setVisibility(View.GONE);
            mBinding.textViewSearchingDescription.setVisibility(View.GONE);
            mBinding.textViewUnlock.setVisibility(View.GONE);
            mBinding.llDoorlock.setVisibility(View.GONE);
        } else {
            boolean tmpConnect = fragLink.lock.isConnected();
            if (tmpConnect) {
                // On the first connected update for an unshared type-2 lock, the lock is asked to
                // read its time with the stored password; checktime stops further requests.
                if(!fragLink.getLsiLockData().isShared() && fragLink.getLsiLockData().getLock_type() != null && fragLink.getLsiLockData().getLock_type().equals(2) && checktime) {
                    checktime = false;
                    fragLink.lock.readLockTime(fragLink.getLsiLockData().getPassword(), "1");
                }
                mBinding.llSearching.setVisibility(View.GONE);
                // The fade-out plays on every connected update, even when the panel was already
                // hidden.
                mBinding.llSearching.startAnimation(fadeout);
                mBinding.textViewSearchingDescription.setVisibility(View.GONE);
                mBinding.textViewUnlock.setVisibility(View.VISIBLE);
                // Shared locks never show the door controls; a null lock type leaves them as they
                // were.
                if(fragLink.getLsiLockData().isShared()){
                    mBinding.llDoorlock.setVisibility(View.GONE);
                }else if (fragLink.getLsiLockData().getLock_type() != null){
                    if (fragLink.getLsiLockData().getLock_type().equals(2)) {
                        mBinding.llDoorlock.setVisibility(View.VISIBLE);
                        mBinding.llDoorlock.startAnimation(slideUp);
                    } else {
                        mBinding.llDoorlock.setVisibility(View.GONE);
                    }
                }
            } else {
                // While disconnected, only the searching panel shows, plus the description when
                // the lock is in location mode without a button.
                mBinding.llSearching.setVisibility(View.VISIBLE);
                mBinding.textViewSearchingDescription.setVisibility(fragLink.getLsiLockData().locationModeNoButton() ? View.VISIBLE : View.GONE);
                mBinding.textViewUnlock.setVisibility(View.GONE);
                mBinding.llDoorlock.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Updates the searching message for permission and bluetooth state
     */
    public void updateSearchStatus() {
        int resId;
        // Priority order: a missing location permission comes first, then Bluetooth off, then
        // location mode, else the normal searching text.
        if (!mListener.hasLocationPermissions()) {
            resId = R.string.permissionLocationReason;
        } else if (!mListener.isBluetoothOn()) {
            resId = R.string.searchingBluetoothDisabled;
        } else if (fragLink.getLsiLockData().locationModeNoButton()) {
            resId = R.string.searchingLocationMode;
        } else {
            resId = R.string.searchingBluetoothEnabled;
        }
        mBinding.textViewSearching.setText(resId);
    }

    private UnlockTabController unlockTabController;

    /**
     * Holds the API singleton and runs the backend password request used to unlock shared locks.
     */
    private final class UnlockTabController {
        private AppApiController api;

        private UnlockTabController() {
            api = AppApiController.getInstance();
        }

        public void requestPassword() {
            // SHARED_PASSWORD makes the tap guard reject further taps while the request is
            // pending.
            animate(UnlockingFlow.SHARED_PASSWORD);
            // The overrides split the work: setupRequest builds the request, handleRequest sends
            // it through AppApiController, and the remaining methods handle the outcome.
            mListener.onPostBackendTask(new BackendApiTask<ProtocolData.RequestPasswordAPI, ProtocolData.RequestPasswordResponse>(UnlockTabFragment.this) {
                @Override
                public ProtocolData.RequestPasswordAPI setupRequest() {
                    ProtocolData.RequestPasswordAPI request = new ProtocolData.RequestPasswordAPI();
                    request.setToken(MySharedPreferences.getInstance(mContext).getToken());
                    request.setSerial(fragLink.getLsiLockData().getSerial());
                    // Job and rent ids are fixed app constants, not per-lock values.
                    request.setJobId(AppConstant.JOBID);
                    request.setRentId(AppConstant.RENTId);
                    return request;
                }

                @Override
                public ProtocolData.RequestPasswordResponse handleRequest(ProtocolData.RequestPasswordAPI request) {
                    return UnlockTabController.this.api.requestPassword(request);
                }

                @Override
                public void onSuccess(ProtocolData.RequestPasswordResponse response) {
                    // The state is set straight to LOCKED without animating, so doUnlock's guard
                    // accepts the call, and the pumping animation carries on into UNLOCKING.
                    unlockingFlow = UnlockingFlow.LOCKED;
                    // Passing true sends the server's password to the lock and skips the
                    // lock-state log.
                    doUnlock(true, response.getPassword());
                }

                @Override
                public void onError(int errorCode, String errorMessage) {
                    animate(UnlockingFlow.LOCKED);
                    // Error code 5006 marks the lock unavailable in the database and the record
                    // and shows the overlay, as a zero-unlocks reply does; other errors only show
                    // their message.
                    if (errorCode == 5006) {
                        DBHelper.getInstance(getContext()).lsiLockModel().updateLockAccessType(
                                getRequest().getSerial(),
                                AccessType.UNAVAILABLE.value);
                        fragLink.getLsiLockData().setAccess_type(AccessType.UNAVAILABLE.value);
                        setUnavailable(true);
                    } else {
                        AppUtils.getInstance().showToastMessage(mContext, errorMessage);
                    }
                }

                @Override
                public void onLogOut() {
                    mListener.logoutToLoginActivity();
                }
            });
        }

    }

    @Override
    public void onBatteryNumber(BatteryNumberEvent event) {
        // Events for other locks are ignored.
        if (!fragLink.lock.equals(event.getLock())) {
            return;
        }
        updateBattery(event.power);
    }

    @Override
    public void onBluetoothEnabled(BluetoothEnabledEvent event) {
        // Bluetooth turning on changes the searching message priority in updateSearchStatus.
        updateSearchStatus();
    }

    /**
     * Shows the battery level text and icon
     */
    public void updateBattery(int power) {
        // Positive levels show as a percentage; zero or negative shows "--%".
        if (mBinding.textViewBattery != null) {
            if (power > 0) {
                Utility.getInstance().setTextSafety(mBinding.textViewBattery, power + "%");
            } else {
                Utility.getInstance().setTextSafety(mBinding.textViewBattery, "--%");
            }
        }

        // Thresholds pick the icon: 80 shows 100, 60 shows 75, 30 shows 50, 20 shows 25, 8 shows
        // 10, 3 shows 5, and zero or less shows the 100 icon.
        if (power > 75) {
            mBinding.imageViewBattery.setImageResource(R.drawable.icon_battery_100);
        } else if (power > 50) {
            mBinding.imageViewBattery.setImageResource(R.drawable.icon_battery_75);
        } else if (power > 25) {
            mBinding.imageViewBattery.setImageResource(R.drawable.icon_battery_50);
        } else if (power > 10) {
            mBinding.imageViewBattery.setImageResource(R.drawable.icon_battery_25);
        } else if (power > 5) {
            mBinding.imageViewBattery.setImageResource(R.drawable.icon_battery_10);
        } else if (power > 0) {
            mBinding.imageViewBattery.setImageResource(R.drawable.icon_battery_5);
        } else {
            mBinding.imageViewBattery.setImageResource(R.drawable.icon_battery_100);
        }
    }

    private void setUnavailable(boolean unavailable) {
        // Only shared locks are affected; the connection views follow the record's availability
        // while the overlay follows the argument.
        if (fragLink.getLsiLockData().isShared()) {
            updateConnectionStatus();
            mBinding.frameLayoutSharedLockUnavailable.setVisibility(unavailable ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onLockNewData(LockNewDataEvent event) {
        if (!fragLink.lock.equals(event.getLock())) {
            return;
        }

        // New data from the lock can change shared availability and the remaining-unlock count.
        setUnavailable(event.data.isUnavailable());
        updateUnlocksRemaining();
    }

    private void updateUnlocksRemaining(){
        // A count of exactly 1 uses the singular string; any other count, 0 included, is formatted
        // into the plural one.
        if(fragLink.getLsiLockData().isLimited()){
            int unlocks = fragLink.getLsiLockData().getUnlocks_remaining();
            if(unlocks == 1){
                mBinding.textViewLimitedUnlocks.setText(R.string.accessLimitedUnlock);
            }else {
                mBinding.textViewLimitedUnlocks.setText(getString(R.string.accessLimitedUnlocks, unlocks));
            }
        }
        // The label shows only for limited locks, so the text set above stays hidden otherwise.
        mBinding.textViewLimitedUnlocks.setVisibility(fragLink.getLsiLockData().isLimited() ? View.VISIBLE : View.GONE);

        // Roles are compared, ignoring case, with string resources: users and trade persons never
        // see scheduled unlock, and other roles see it when the lock has a schedule.
        UserData user = MySharedPreferences.getInstance(mContext).getLoginInfo();

        if(user.getRole().equalsIgnoreCase(getString(R.string.role_user)) || user.getRole().equalsIgnoreCase(getString(R.string.role_trade_person)))
            mBinding.linearLayoutScheduledUnlock.setVisibility(View.GONE);
        else
            mBinding.linearLayoutScheduledUnlock.setVisibility(fragLink.getLsiLockData().isSchedule() ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void updateAppThemeColor() {
        // The unlock tab always uses the dark lock background, whatever the app theme.
        mBinding.rlBackground.setBackgroundColor(AppConstant.LOCK_DARK);
    }

}
