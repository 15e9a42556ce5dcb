/*
 * Shows one discovered lock in a single-row list and, when the user taps it, writes a new password
 * to the lock over Bluetooth and then registers it with the backend. A tap on a connected lock
 * shows a progress dialog and calls changePassword. For lock_type "2" it first sets the lock clock
 * and deletes passcodes, then changes the password one second later. The result comes back through
 * onPasswordWritten, which hands a success to LockFoundController.addLock; onSuccessfullyAdded
 * leads to newttlock, which sends a pair request and opens LockSmartActivity. Throughout, the
 * fragment shares lock, the two passwords, lock_type and mListener with its callbacks, and
 * mListener is null once the fragment is detached.
 */
package com.minetra.locksmart.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.dralabex.Debug;
import app.dralabex.bluethooth.Lock;
import app.dralabex.callbacks.RequestPairResponseCallBack;
import app.dralabex.callbacks.UserLoginResponseCallBack;
import app.dralabex.events.LockRefreshInstanceEvent;
import app.dralabex.events.PasswordWrittenEvent;
import app.dralabex.network.ApiCall;
import app.dralabex.network.BackendApiTask;
import app.dralabex.network.data.request.RequestPairAPI;
import app.dralabex.network.data.request.UserLoginRequestApi;
import app.dralabex.network.data.response.RequestPairResponse;
import app.dralabex.network.data.response.UserLoginResponse;

import com.minetra.locksmart.LockSmartApplication;
import com.minetra.locksmart.R;
import com.minetra.locksmart.activity.LockSmartActivity;
import com.minetra.locksmart.adapter.LockFoundListAdapter;
import com.minetra.locksmart.bluetooth.ProtocolData;
import com.minetra.locksmart.customViews.ActionBarController;
import com.minetra.locksmart.interfaces.ActionBarClickListener;
import com.minetra.locksmart.interfaces.LockFoundFragmentListener;
import com.minetra.locksmart.interfaces.TTLockNewCallback;
import com.minetra.locksmart.network.AppApiController;
import com.minetra.locksmart.service.LockService;
import com.minetra.locksmart.util.AppConstant;
import com.minetra.locksmart.util.AppUtils;
import com.minetra.locksmart.util.MySharedPreferences;
import com.minetra.locksmart.util.OnOneClickListener;
import com.minetra.locksmart.util.Utility;
import com.ttlock.bl.sdk.scanner.ExtendedBluetoothDevice;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.TimeZone;

/**
 * Also receives lock events through TTLockNewCallback: onPasswordWritten, onLockRefreshInstance
 * and onSuccessfullyAdded.
 */
public class LockFoundFragment extends AppBaseFragment implements
        ActionBarClickListener , TTLockNewCallback {

    private final String TAG = LockFoundFragment.class.getSimpleName();
    /**
     * Bundle keys used by onSaveInstanceState and onCreate; only the serial and the two passwords
     * survive recreation.
     */
    private final String EXTRA_SERIAL = "lock_serial";
    private final String EXTRA_OLD_PASSWORD = "old_password";
    private final String EXTRA_NEW_PASSWORD = "new_password";

    private ActionBarController mActionBarController;
    private LockFoundFragmentListener mListener;
    private LockFoundController lockFoundController;
    private LockFoundListAdapter mLockFoundListAdapter;
    private ListView listView;
    private LinearLayout ll_background;
    private Lock lock;
    /**
     * lock_type is "2" or "1", chosen in onViewCreated from the firmware string; it picks the tap
     * sequence and is sent as the lock type in the add-lock request.
     */
    private String serial, oldPassword, newPassword,lock_type;
    View viewHelp;
    /**
     * Set only by newInstance; while it is non-null, onLockRefreshInstance keeps the original lock
     * object.
     */
    ExtendedBluetoothDevice device;
    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @return A new instance of fragment LockFoundFragment.
     */
    public static LockFoundFragment newInstance(Lock param1, String param2, String param3, ExtendedBluetoothDevice device) {
        // Fields are assigned directly instead of through setArguments, so after recreation only
        // what onSaveInstanceState stored comes back, and device is not restored.
        LockFoundFragment fragment = new LockFoundFragment();
        if (param1 != null) {
            fragment.lock = param1;
            fragment.serial = param1.serial;
            fragment.oldPassword = param2;
            fragment.newPassword = param3;
        }
        if (device != null)
            fragment.device = device;
        return fragment;
    }

    public LockFoundFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Created on every onCreate; its methods read mListener and lock_type from this fragment
        // at call time.
        lockFoundController = new LockFoundController();

        if (savedInstanceState != null) {
            serial = savedInstanceState.getString(EXTRA_SERIAL);
            // After a restore, the lock is rebuilt from its serial alone.
            lock = new Lock(serial);
            oldPassword = savedInstanceState.getString(EXTRA_OLD_PASSWORD);
            newPassword = savedInstanceState.getString(EXTRA_NEW_PASSWORD);


        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        outState.putString(EXTRA_SERIAL, serial);
        outState.putString(EXTRA_OLD_PASSWORD, oldPassword);
        outState.putString(EXTRA_NEW_PASSWORD, newPassword);
        super.onSaveInstanceState(outState);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_lock_found, container, false);
        return root;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {

        ll_background = view.findViewById(R.id.ll_background);
        viewHelp = view.findViewById(R.id.rl_help);

        super.onViewCreated(view, savedInstanceState);

        // mListener is set in onAttach, which runs before the view is created.
        mActionBarController = mListener.createActionBarController(R.layout.action_bar_basic_with_back, this);
        mActionBarController.setTitle(getString(R.string._2YL_Im_t4e_title));
        mActionBarController.setLeft(R.string._9JA_8S_FoF_title);
        viewHelp.setVisibility(View.GONE);





        // Firmware containing "DA" or "DB" selects type "2"; any other firmware selects "1".
        if (lock.firmware.contains("DA")
                || lock.firmware.contains("DB"))
            lock_type = "2";
        else
            lock_type = "1";

        viewHelp.setOnClickListener(mOnButtonClickListener);
        listView = view.findViewById(R.id.listView);

        // The adapter always holds exactly this one lock.
        ArrayList<Lock> list = new ArrayList<>();
        list.add(lock);

        mLockFoundListAdapter = new LockFoundListAdapter(getActivity(), list);

        listView.setAdapter(mLockFoundListAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position,
                                    long id) {
                // A tap on a disconnected lock only shows a toast; no dialog opens and nothing is
                // written.
                if (!lock.isConnected()) {
                    AppUtils.getInstance().showToastMessage(mContext, getString(R.string.Lock_isnt_connected));
                    return;
                }
                mListener.showProgressDialog(
                        getString(R.string.lockRequestAccess)
                );

                if(lock_type.equals("2")){
                    Date date = new Date();
                    // The lock clock is set in UTC as comma-separated two-digit fields: year,
                    // month, day, hour, minute, second.
                    SimpleDateFormat sdf = new SimpleDateFormat("yy,MM,dd,HH,mm,ss");
                    sdf.setTimeZone(TimeZone.getTimeZone("UTC"));

                    lock.setSysTime(oldPassword, sdf.format(date));

                    // The loop runs for i = 8 to 19, appending 12 'F' characters, so allPwd is the
                    // 8 digits followed by 12 F's, 20 characters in all.
                    StringBuilder sb = new StringBuilder(20);
                    for(int i = 8; i < 20; i++)
                        sb.append("F");

                    String allPwd = "12345678" + sb;

                    lock.deletePasscode(oldPassword, allPwd);
                    // The password change is delayed one second after deletePasscode and runs only
                    // if the fragment is still attached; it also dismisses the dialog first.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (mListener != null) {
                                mListener.dismissProgressDialog();
                                lock.changePassword(oldPassword, newPassword);
                            }
                        }
                    }, 1000);

                }else{
                    // Type "1" locks get the password change at once, with no clock or passcode
                    // step.
                    lock.changePassword(oldPassword, newPassword);
                }


                // Fallback scheduled on every tap of a connected lock: 17 seconds later, if still
                // attached, it dismisses the dialog and shows the create-lock error toast.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (mListener != null) {
                            mListener.dismissProgressDialog();
                            AppUtils.getInstance().showToastMessage(mContext, getString(R.string.createLockError));
                        }
                    }
                }, 17000);

            }
        });
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The host activity must implement LockFoundFragmentListener, otherwise attaching
            // fails with a ClassCastException naming the interface.
            mListener = (LockFoundFragmentListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement " + LockFoundFragmentListener.class.getSimpleName());
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so the delayed runnables above see null and do nothing after detach.
        mListener = null;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        Debug.getInstance().d(TAG, "onHiddenChanged: hidden=%s", hidden);
        if (!hidden) {
            // Reinstalls this fragment's action bar whenever it becomes visible again.
            mListener.updateActionBar(mActionBarController, this);
        }
        super.onHiddenChanged(hidden);
    }


    @Override
    public void onResume() {
        super.onResume();
        // Any exception from the action bar update or from starting the service is only printed,
        // so resume continues.
        try {
            mListener.updateActionBar(mActionBarController, this);
            // start lock service for this lock's serial
            Intent intent = new Intent(getActivity(), LockService.class);
            intent.setAction("com.minetra.locksmart.bluetooth.lockservice.action.STICKY");
            // Passing the serial starts LockService for this lock while the screen is shown.
            intent.putExtra("serial", lock.serial);
            mContext.startService(intent);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // start lock service again without a serial
        Intent intent = new Intent(getActivity(), LockService.class);
        intent.setAction("com.minetra.locksmart.bluetooth.lockservice.action.STICKY");
        // Started again without a serial extra when this fragment is destroyed.
        mContext.startService(intent);
    }

    private View.OnClickListener mOnButtonClickListener = new OnOneClickListener() {
        @Override
        public void onOneClick(View v) {
            // Only the help view is wired to this listener; it opens help page 0.
            switch (v.getId()) {
                case R.id.rl_help:
                    mListener.addFragment(HelpFragment.newInstance(0));
                    break;
            }
        }
    };

    @Override
    protected void updateAppThemeColor() {
        ll_background.setBackgroundColor(AppConstant.LOCK_LIGHT);
        viewHelp.setBackgroundColor(AppConstant.BUTTON_BG);
    }

    @Override
    public void OnActionBarClick(View view) {

    }


    @Override
    public void onPasswordWritten(PasswordWrittenEvent event) {
        // Events for any other lock are ignored.
        if (!lock.equals(event.getLock())) return;
        if (event.success) {
            // On success the new password goes to locationOff, then the lock is added on the
            // backend with the event's serial and old and new passwords; on failure the dialog
            // closes with an error toast.
            event.getLock().locationOff(event.newPassword);
            lockFoundController.addLock(event.getLock().serial, event.oldPassword, event.newPassword);
        } else {
            mListener.dismissProgressDialog();
            AppUtils.getInstance().showToastMessage(mContext, getString(R.string.createLockError));
        }
    }

    @Override
    public void onLockRefreshInstance(LockRefreshInstanceEvent event) {
        // Adopts the refreshed lock instance only when no scanned device was given and the event
        // is for an equal lock.
        if (device == null && lock.equals(event.getLock()))
            lock = event.getLock();
    }

    @Override
    public void onSuccessfullyAdded(String serial, String newpassword, String lockId, String keyId) {
        newttlock(lockId,keyId,serial,newpassword);

    }
    /**
     * Closes the dialog, then sends a pair request carrying the lock and key ids; the currPassword
     * argument travels as ttLockData.
     */
    private void newttlock(String lockid,String keyid,String serial,String currPassword) {
        mListener.dismissProgressDialog();
        // A 64-character run of 'F' sent as both the current and the new password.
        String Fs64 = "FFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFF" ;
        RequestPairAPI api = new RequestPairAPI.Builder()
                .serial(serial)
                .currentpassword(Fs64)
                .newpassword(Fs64)
                .token(MySharedPreferences.getInstance(LockSmartApplication.mContext).getToken())
                .ttLockData(currPassword)
                .lockId(lockid)
                .keyId(keyid)
                .build();
        ApiCall.getInstance().newTTLOCK(mContext, api, mListener, new RequestPairResponseCallBack() {
            @Override
            public void onSuccess(RequestPairResponse requestPairResponse) {
                // On a successful pair the app returns to LockSmartActivity.
                Intent intent = new Intent(getActivity(), LockSmartActivity.class);
                startActivity(intent);
            }

            @Override
            public void onError(int code, String msg) {
                if (msg == null) {
                    // A null error message is replaced with the generic request-access error text.
                    msg = getString(R.string.requestAccessError);
                }
                AppUtils.getInstance().showToastMessage(mContext, msg);
            }

            @Override
            public void onResponse(RequestPairResponse requestPairResponse) {

            }
        });
    }

    /**
     * Wraps the backend calls; it is an inner class, so it uses the fragment's mListener, mContext
     * and lock_type.
     */
    private final class LockFoundController {

        private AppApiController api = AppApiController.getInstance();

        public void addLock(final String serial, final String currPassword, final String newPassword) {

            // The task is run by the listener; setupRequest builds the request, handleRequest
            // performs it through AppApiController, and the remaining callbacks handle the
            // outcome.
            mListener.onPostBackendTask(new BackendApiTask<ProtocolData.AddLockAPI, ProtocolData.AddLockResponse>(LockFoundFragment.this) {
                @Override
                public ProtocolData.AddLockAPI setupRequest() {
                    ProtocolData.AddLockAPI request = new ProtocolData.AddLockAPI();
                    String token=MySharedPreferences.getInstance(mContext).getToken();
                    request.setToken(token);
                    request.setSerial(serial);
                    request.setCurrentpassword(currPassword);
                    request.setNewpassword(newPassword);
                    // Uses the lock_type computed in onViewCreated, so addLock must run after the
                    // view has been created.
                    request.setLock_type(lock_type);

                    return request;
                }

                @Override
                public ProtocolData.AddLockResponse handleRequest(ProtocolData.AddLockAPI request) {
                    return api.addLock(request);
                }

                @Override
                public void onResponse(ProtocolData.AddLockResponse response) {
                    // The dialog shown on tap is dismissed whenever a response arrives.
                    mListener.dismissProgressDialog();
                }

                @Override
                public void onSuccess(ProtocolData.AddLockResponse response) {
                    // A successful add removes this screen from the back stack.
                    mListener.popOneFragment();
                }

                @Override
                public void onError(int errorCode, String errorMessage) {
                    AppUtils.getInstance().showToastMessage(mContext, errorMessage);
                }

                @Override
                public void onLogOut() {
                    // A logout reported by the backend sends the user to the login screen.
                    mListener.logoutToLoginActivity();
                }
            });
        }

        public void registerTtlockUser() {
            // Without a network the call is skipped and a network error toast is shown.
            if (Utility.getInstance().isNetworkOnline(mContext)) {
                UserLoginRequestApi userLoginRequestApi = new UserLoginRequestApi.Builder()
                        .email(MySharedPreferences.getInstance(mContext).getLoginInfo().getEmail())
                        .token(MySharedPreferences.getInstance(LockSmartApplication.mContext).getToken())
                        .build();
                ApiCall.getInstance().registerttlock(mContext, userLoginRequestApi, mListener, new UserLoginResponseCallBack() {
                    @Override
                    public void onSuccess(UserLoginResponse response) {
                        Bundle extras = new Bundle();
                        // On success the returned access token and open id are stored in shared
                        // preferences.
                        MySharedPreferences.saveString(mContext, MySharedPreferences.TTLOCK_ACCESS_TOKEN, response.getAccess_token());
                        MySharedPreferences.saveInt(mContext, MySharedPreferences.TTLOCK_OPENID, response.getOpen_id());
                    }

                    @Override
                    public void onError(int code, String msg) {
                        AppUtils.getInstance().showToastMessage(mContext, msg);
                    }

                    @Override
                    public void onResponse(UserLoginResponse response) {

                    }
                });
            } else {
                AppUtils.getInstance().showToastMessage(mContext, R.string.networkError);
            }
        }
    }
}
