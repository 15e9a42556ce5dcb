/*
 * Lets the owner of a lock view one shared user and change or revoke that user's access.
 * newInstance packs a ShareUserTable into fragment arguments. onCreate rebuilds the working copy
 * shareData from them, and onViewCreated loads it into the AccessLevel view and records that state
 * as its baseline. A back press in the action bar goes to the inner controller's saveUser, which
 * posts an update request only when AccessLevel reports a change. The remove button asks for
 * confirmation, then posts a remove request. Schedule items and the time zone are edited in child
 * fragments, and onResume pulls their results back from the host listener.
 */
package com.minetra.locksmart.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;

import app.dralabex.Debug;
import app.dralabex.data.LockScheduleData;
import app.dralabex.data.LockScheduleItem;
import app.dralabex.db.DBHelper;
import app.dralabex.db.table.ShareUserTable;
import app.dralabex.enums.AccessType;
import app.dralabex.events.ScheduleResultEvent;
import app.dralabex.network.BackendApiTask;

import com.minetra.locksmart.R;
import com.minetra.locksmart.bluetooth.ProtocolData;
import com.minetra.locksmart.customViews.AccessLevel;
import com.minetra.locksmart.customViews.ActionBarController;
import com.minetra.locksmart.interfaces.ActionBarClickHandledListener;
import com.minetra.locksmart.interfaces.ShareUserSettingFragmentListener;
import com.minetra.locksmart.network.AppApiController;
import com.minetra.locksmart.util.AppConstant;
import com.minetra.locksmart.util.AppUtils;
import com.minetra.locksmart.util.MySharedPreferences;
import com.minetra.locksmart.util.OnOneClickListener;
import com.minetra.locksmart.util.Utility;

import org.joda.time.DateTimeZone;

import tw.com.minetra.locksmart.databinding.FragmentShareUserSettingBinding;

/**
 * Needs a host activity that implements ShareUserSettingFragmentListener; onAttach enforces this.
 * It also acts as the action bar click handler for its own action bar.
 */
public class ShareUserSettingFragment extends AppBaseFragment implements ActionBarClickHandledListener {

    private static final String TAG = ShareUserSettingFragment.class.getSimpleName();

    private FragmentShareUserSettingBinding mBinding;
    private View root;
    /**
     * The host activity, set in onAttach and cleared in onDetach. The callbacks and network task
     * handlers call it directly, so they rely on the fragment being attached.
     */
    private ShareUserSettingFragmentListener mListener;
    private ActionBarController mActionBarController;

    /**
     * Working copy of the shared user. saveUser overwrites its access type and access data before
     * building the update request.
     */
    private ShareUserTable shareData = new ShareUserTable();
    /**
     * Starts at 3 and is replaced from the arguments only when the access type is LIMITED, so
     * every other type shows 3 in the count field.
     */
    private int unlocksRemaining = 3;

    private ShareUserSettingController shareUserSettingController;

    /**
     * Copies each field into a Bundle so the fragment can be rebuilt from its arguments alone. The
     * server id goes under the key "id", which onCreate reads back.
     */
    public static ShareUserSettingFragment newInstance(ShareUserTable data) {
        ShareUserSettingFragment fragment = new ShareUserSettingFragment();

        Bundle args = new Bundle();
        args.putString("id", data.getServer_id());
        args.putString("first_name", data.getFirst_name());
        args.putString("last_name", data.getLast_name());
        args.putString("mobile_number", data.getMobile_number());
        args.putString("serial", data.getSerial());
        args.putString("access_type", data.getAccess_type());
        args.putString("access_type_data", data.getAccess_type_data());
        args.putInt("unlocks_remaining", data.getUnlocks_remaining());
        fragment.setArguments(args);
        return fragment;
    }

    public ShareUserSettingFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        shareUserSettingController = new ShareUserSettingController();

        Bundle args = getArguments();
        if (args != null) {
            // A missing string becomes empty, except the serial, which falls back to "X".
            shareData.setServer_id(args.getString("id", ""));
            shareData.setFirst_name(args.getString("first_name", ""));
            shareData.setLast_name(args.getString("last_name", ""));
            shareData.setMobile_number(args.getString("mobile_number", ""));
            shareData.setSerial(args.getString("serial", "X"));
            // The raw access type is passed to AccessType.fromRaw with UNLIMITED as the fallback,
            // and the enum's value string is stored back.
            shareData.setAccess_type(AccessType.fromRaw(args.getString("access_type"), AccessType.UNLIMITED).value);
            shareData.setAccess_type_data(args.getString("access_type_data", ""));
            // The comparison ignores case. getInt returns 0 if the key is absent, so a LIMITED
            // share without a count shows 0.
            if (shareData.getAccess_type().equalsIgnoreCase(AccessType.LIMITED.value)) {
                unlocksRemaining = args.getInt("unlocks_remaining");
            }
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        mBinding = DataBindingUtil.inflate(inflater, R.layout.fragment_share_user_setting,
                container, false);
        // renderCount runs on the freshly inflated view, before onViewCreated has set the count.
        if (mBinding.getRoot() != null) {
            mBinding.accessLevel.renderCount();
        }

        return mBinding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Passing this as the handler routes action bar clicks to OnActionBarClick and
        // OnActionBarClickHandled below. The title is the first and last name joined by one space.
        mActionBarController = mListener.createActionBarController(R.layout.action_bar_basic_with_back, this);
        mActionBarController.setTitle(String.format("%s %s",
                shareData.getFirst_name(), shareData.getLast_name()));
        mActionBarController.setLeft(R.string._303_kV_L96_title);

        mBinding.formInputFirstName.setText(shareData.getFirst_name());
        mBinding.formInputLastName.setText(shareData.getLast_name());
        mBinding.formInputMobile.setText(shareData.getMobile_number());

        // The schedule time zone and items come from shareData, so the schedule section shows what
        // the share already holds.
        LockScheduleData scheduleData = shareData.getScheduleData();
        mBinding.accessLevel.setScheduleTimeZone(scheduleData.getTimezone());
        mBinding.accessLevel.setScheduleItems(scheduleData.getSchedule());
        mBinding.accessLevel.setSelected(shareData.getAccess_typeEnum());
        mBinding.accessLevel.setCount(unlocksRemaining);
        // Sets the allowed range for the unlock count to 0 through 10000.
        mBinding.accessLevel.setLimitRange(0, 10000);
        mBinding.accessLevel.setOnAccessTypeSelectedListener(new AccessLevel.OnAccessTypeSelectedListener() {
            @Override
            public void onAccessTypeSelected(AccessLevel id, AccessType accessType) {
                mListener.hideSoftKeyboard();
            }
        });
        mBinding.accessLevel.setOnScheduleListClickedListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Passes both the position and the item to AddScheduleFragment. The position
                // returns as result.index for UPDATE or REMOVE when onResume reads the schedule
                // result.
                LockScheduleItem schedule = (LockScheduleItem) mBinding.accessLevel.getScheduleItems().get(position);
                mListener.hideSoftKeyboard();
                mListener.addFragment(AddScheduleFragment.newInstance(position, schedule));
            }
        });
        mBinding.accessLevel.setOnScheduleAddClickedListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.hideSoftKeyboard();
                //add_schedule
                if (mBinding.accessLevel.getScheduleItems().size() >= 50) {
                    AppUtils.getInstance().showToastMessage(mContext,
                            getString(R.string.scheduled_max, 50));
                    return;
                }
                // A null item with index 0 opens the editor for a new entry, whose result onResume
                // appends as an ADD.
                mListener.addFragment(AddScheduleFragment.newInstance(0, null));
            }
        });
        mBinding.accessLevel.setOnScheduleTimeZoneClickedListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.hideSoftKeyboard();
                // Opens the picker on the current zone; the choice comes back through
                // getTimeZoneResult in onResume.
                mListener.addFragment(TimeZoneFragment.newInstance(
                        mBinding.accessLevel.getScheduleTimeZone()));
            }
        });

        // A SINGLE share is shown read-only, with only its own section visible. For every other
        // type the SINGLE section is hidden, so SINGLE can't be chosen here.
        if (shareData.getAccess_typeEnum() == AccessType.SINGLE) {
            mBinding.accessLevel.setEnabled(false);
            mBinding.accessLevel.hideAllBut(AccessType.SINGLE);
        } else {
            mBinding.accessLevel.showSection(AccessType.SINGLE, false);
        }
        // Runs after every setter above, so the loaded values form the baseline that isChanged in
        // saveUser is judged against.
        mBinding.accessLevel.saveDefault();
        mBinding.getRoot().findViewById(R.id.remove_access).setOnClickListener(mOnButtonClickListener);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        try {
            // A host of the wrong type is rethrown as a ClassCastException naming the required
            // interface.
            mListener = (ShareUserSettingFragmentListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement " +
                    ShareUserSettingFragmentListener.class.getSimpleName());
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        Debug.getInstance().d(TAG, "onHiddenChanged: hidden=%s", hidden);
        // When the fragment is shown again after being hidden, its own action bar is reinstalled
        // on the host.
        if (!hidden) {
            mListener.updateActionBar(mActionBarController, this);
        }
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Any exception from reinstalling the action bar is ignored, so the child fragment results
        // below are still applied.
        try {
            mListener.updateActionBar(mActionBarController, this);
        } catch (Exception e) {}

        //check for changes from the add/edit schedule fragment
        ScheduleResultEvent result = mListener.getScheduleResult();
        // Applies the edit made in AddScheduleFragment. ADD appends the item, UPDATE replaces the
        // item at result.index, and REMOVE deletes the item at result.index.
        if (result != null) {
            switch (result.action) {
                case ADD:
                    //add
                    mBinding.accessLevel.addScheduleItem(result.item);
                    break;
                case UPDATE:
                    //edit
                    mBinding.accessLevel.editScheduleItem(result.index, result.item);
                    break;
                case REMOVE:
                    //remove
                    mBinding.accessLevel.removeScheduleItem(result.index);
                    break;
            }
        }

        DateTimeZone resultTimeZone =  mListener.getTimeZoneResult();
        // A null result means no zone was picked, and the current zone stays.
        if (resultTimeZone != null) {
            mBinding.accessLevel.setScheduleTimeZone(resultTimeZone);
        }
    }

    @Override
    protected void updateAppThemeColor() {
        // Repaints the scrolling screen and the remove button with the app's theme colours.
        mBinding.svScreen.setBackgroundColor(AppConstant.LOCK_LIGHT);
        mBinding.removeAccess.setBackgroundColor(AppConstant.BUTTON_BG);
    }

    @Override
    public void OnActionBarClick(View view) { }

    @Override
    public boolean OnActionBarClickHandled(View view) {
        if (view.getId() == R.id.action_back) {
            mListener.hideSoftKeyboard();
            return shareUserSettingController.saveUser();
        }
        return false;
    }

    /**
     * The confirmation dialog's first listener dismisses and then calls removeAccess; the second
     * only dismisses.
     */
    private final View.OnClickListener mOnButtonClickListener = new OnOneClickListener() {
        @Override
        public void onOneClick(View v) {
            if (v.getId() == R.id.remove_access) {
                mListener.showGenericAlert(
                        getString(R.string.sharedUserDelete),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                if (shareUserSettingController != null) {
                                    shareUserSettingController.removeAccess();
                                }
                            }
                        }, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }, true
                );
            }
        }
    };

    /**
     * A non-static inner class that reads the fragment's binding, shareData and mListener, so it
     * runs only while the fragment's view exists.
     */
    private final class ShareUserSettingController {
        private AppApiController api = AppApiController.getInstance();

        public boolean saveUser() {
            // Nothing is sent and false is returned when AccessLevel reports no change from the
            // baseline saved in onViewCreated.
            boolean isChanged = mBinding.accessLevel.isChanged();
            if (isChanged) {
                shareData.setAccess_type(mBinding.accessLevel.getSelected().value);
                if (shareData.getAccess_type().equalsIgnoreCase(AccessType.SCHEDULE.value)) {
                    // A SCHEDULE type with no items shows a toast and returns true without sending
                    // anything, so the back press counts as handled and the schedule can still be
                    // filled in.
                    if (mBinding.accessLevel.getScheduleItems().isEmpty()) {
                        AppUtils.getInstance().showToastMessage(mContext, R.string.scheduled_empty_error);
                        return true;
                    } else {
                        // Writes the view's time zone and schedule items into shareData, which
                        // setupRequest then reads through getAccess_type_data.
                        shareData.setScheduleData(
                                mBinding.accessLevel.getScheduleTimeZone(),
                                mBinding.accessLevel.getScheduleItems());
                    }
                } else {
                    // Clears the access data for every non-schedule type, so old schedule data is
                    // not sent with the new type.
                    shareData.setAccess_type_data("");
                }
                mBinding.accessLevel.renderCount();

                mListener.showProgressDialog();
                // The request is built in setupRequest from shareData as it stands then. The
                // unlock count is always taken from the view, whatever the type.
                mListener.onPostBackendTask(new BackendApiTask<ProtocolData.InviteUserAPI, ProtocolData.InviteUserUpdateResponse>(ShareUserSettingFragment.this.getContext()) {
                    @Override
                    public ProtocolData.InviteUserAPI setupRequest() {
                        ProtocolData.InviteUserAPI apiRequest = new ProtocolData.InviteUserAPI();
                        apiRequest.setToken(MySharedPreferences.getInstance(ShareUserSettingFragment.this.mContext).getToken());
                        // String.valueOf returns the id string itself, or the text "null" if the
                        // id is null.
                        apiRequest.setId(String.valueOf(shareData.getServer_id()));
                        apiRequest.setAccessType(shareData.getAccess_typeEnum());
                        apiRequest.setAccessTypeData(shareData.getAccess_type_data());
                        apiRequest.setUnlocksRemaining(mBinding.accessLevel.getCount());
                        return apiRequest;
                    }

                    @Override
                    public ProtocolData.InviteUserUpdateResponse handleRequest(ProtocolData.InviteUserAPI input) {
                        return api.inviteUserUpdate(input);
                    }

                    @Override
                    public void onResponse(ProtocolData.InviteUserUpdateResponse response) {
                        // Dismisses the progress dialog shown just before the task was posted.
                        mListener.dismissProgressDialog();
                    }


                    @Override
                    public void onSuccess(ProtocolData.InviteUserUpdateResponse response) {
                        // Builds a fresh row from the names, the mobile number and the values that
                        // were actually sent, read back from getRequest(). It updates the stored
                        // share by server id, then leaves the screen.
                        ShareUserTable share = new ShareUserTable();
                        share.setMobile_number(shareData.getMobile_number());
                        share.setFirst_name(shareData.getFirst_name());
                        share.setLast_name(shareData.getLast_name());
                        share.setAccess_type(getRequest().getAccessType().value);
                        share.setUnlocks_remaining(getRequest().getUnlocksRemaining());
                        share.setAccess_type_data(getRequest().getAccessTypeData());

                        DBHelper.getInstance(getContext()).updateSharedUser(shareData.getServer_id(), share);

                        mListener.popOneFragment();
                    }

                    @Override
                    public void onError(int errorCode, String serverMessage) {
                        // Falls back to a generic update error when the server gives no message.
                        // The screen is popped on error too, so the edit is not kept here for a
                        // retry.
                        String error = serverMessage == null ? getString(R.string.updateShareUserError) : serverMessage;
                        AppUtils.getInstance().showToastMessage(ShareUserSettingFragment.this.mContext, error);
                        mListener.popOneFragment();
                    }

                    @Override
                    public void onLogOut() {
                        // A logout from the backend task sends the user to the login screen.
                        mListener.logoutToLoginActivity();
                    }
                });
            }
            return isChanged;
        }

        public void removeAccess() {
            // Removing needs a network connection. Offline, the toast fills the "you must be
            // online" text with the remove user string, and no dialog or request follows.
            if (!Utility.getInstance().isNetworkOnline(getActivity())) {
                AppUtils.getInstance().showToastMessage(mContext,
                        getString(R.string.youMustBeOnlineToX,
                                getString(R.string.removeUser)));
                return;
            }

            mListener.showProgressDialog();
            // Unlike saveUser, this task is built with the fragment itself, not its context.
            mListener.onPostBackendTask(new BackendApiTask<ProtocolData.RemoveAccessAPI, ProtocolData.RemoveAccessResponse>(ShareUserSettingFragment.this) {
                @Override
                public ProtocolData.RemoveAccessAPI setupRequest() {
                    ProtocolData.RemoveAccessAPI apiRequest = new ProtocolData.RemoveAccessAPI();
                    apiRequest.setToken(MySharedPreferences.getInstance(ShareUserSettingFragment.this.mContext).getToken());
                    apiRequest.setId(String.valueOf(shareData.getServer_id()));
                    return apiRequest;
                }

                @Override
                public ProtocolData.RemoveAccessResponse handleRequest(ProtocolData.RemoveAccessAPI request) {
                    return api.removeAccess(request);
                }

                @Override
                public void onResponse(ProtocolData.RemoveAccessResponse response) {
                    mListener.dismissProgressDialog();
                }

                // The shared user's local row is deleted only after the server confirms, and then
                // the screen is popped.
                @Override
                public void onSuccess(ProtocolData.RemoveAccessResponse response) {
                    //remove this share user
                    DBHelper.getInstance((Context) mListener).deleteShareUserSolo(shareData.getServer_id());
                    mListener.popOneFragment();
                }

                @Override
                public void onError(int errorCode, String serverMessage) {
                    // On failure only a toast is shown and the screen stays open, unlike
                    // saveUser's error path, which pops.
                    AppUtils.getInstance().showToastMessage(ShareUserSettingFragment.this.mContext, R.string.removeAccessError);
                }

                @Override
                public void onLogOut() {
                    mListener.logoutToLoginActivity();
                }
            });
        }
    }
}
