/*
 * Lists the users a lock is shared with and opens per-user settings or the invite screen. The
 * parent LockTabBarControllerFragment supplies the lock serial, which keys a LiveData query in
 * ShareTabViewModel. Each emission replaces the contents of mList, which the ListView adapter
 * shares, and toggles an empty-list message. The host activity must implement
 * ShareTabFragmentListener to receive navigation and alerts.
 */
package com.minetra.locksmart.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import app.dralabex.Debug;
import app.dralabex.db.table.ShareUserTable;
import app.dralabex.events.LockNewDataEvent;

import com.minetra.locksmart.R;
import com.minetra.locksmart.adapter.ShareUserAdapter;
import com.minetra.locksmart.interfaces.ShareTabFragmentListener;
import com.minetra.locksmart.util.AppConstant;
import com.minetra.locksmart.util.OnOneClickListener;
import com.minetra.locksmart.viewModel.ShareTabViewModel;

import java.util.ArrayList;
import java.util.List;

import tw.com.minetra.locksmart.databinding.FragmentTabShareBinding;

public class ShareTabFragment extends AppBaseFragment {

    private final String TAG = ShareTabFragment.class.getSimpleName();

    private FragmentTabShareBinding mBinding;
    private ShareTabFragmentListener mListener;

    private ShareTabViewModel mModel;
    /**
     * Shared with the adapter created in onCreate; updateList clears and refills it in place
     * rather than replacing it.
     */
    private List<ShareUserTable> mList;

    private LockTabBarControllerFragment fragLink;

    private ShareUserAdapter shareUserCursorAdapter;

    public static ShareTabFragment newInstance() {

        Bundle args = new Bundle();

        ShareTabFragment fragment = new ShareTabFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // getActivity() is null while the fragment is not attached, so the parent is asked to
        // refresh its locks only while attached.
        if (getActivity() == null) {
            return;
        }
        if (isVisibleToUser) {
            fragLink.getLocks();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.mList = new ArrayList<>();
        // The parent fragment must be a LockTabBarControllerFragment; any other parent makes this
        // cast throw.
        this.fragLink = (LockTabBarControllerFragment) getParentFragment();

        shareUserCursorAdapter = new ShareUserAdapter(mContext, mList);
        mModel = ViewModelProviders.of(this).get(ShareTabViewModel.class);
        // Subscribes once, tied to this fragment's lifecycle, so emissions arrive only while the
        // fragment is at least started and stop when it is destroyed.
        updateList();

    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = null;

        mBinding = DataBindingUtil.inflate(inflater, R.layout.fragment_tab_share, container, false);
        view = mBinding.getRoot();

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mBinding.llInviteNewUser.setOnClickListener(mOnButtonClickListener);

        mBinding.llInviteNewUser.setBackgroundColor(AppConstant.LOCK_DARK);

        if (mBinding.listView != null) {
            mBinding.listView.setAdapter(shareUserCursorAdapter);
        }

        mBinding.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {

                if (getActivity() == null || mListener == null) {
                    return;
                }

                ShareUserTable guest = (ShareUserTable) shareUserCursorAdapter.getItem(position);
                // Guests flagged unknown get an alert instead of opening their settings.
                if (guest.isUnknown()) {
                    mListener.showGenericAlert(getString(R.string.lock_unsupported), null, true);
                    return;
                }

                mListener.addFragment(ShareUserSettingFragment.newInstance(guest));
            }
        });

        mBinding.listView.setAdapter(shareUserCursorAdapter);
    }

    private void updateList() {
        // Serial used when there is no parent, no lock data, or reading the serial throws; the
        // query then runs with this value.
        String lsiSerial = "X";


        try {
            if (fragLink != null) {
                if (fragLink.getLsiLockData() != null) {
                    lsiSerial = fragLink.getLsiLockData().getSerial();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        mModel.getList(lsiSerial).observe(this, new Observer<List<ShareUserTable>>() {

            @Override
            public void onChanged(@Nullable List<ShareUserTable> guestList) {
                // Clear then refill: a null emission leaves the list empty. For example, three
                // rows followed by a null emission give a count of 0 and the empty message becomes
                // visible.
                mList.clear();
                if (guestList != null) {
                    mList.addAll(guestList);
                }
                shareUserCursorAdapter.notifyDataSetChanged();
                showEmptyListMessage(shareUserCursorAdapter.getCount() <= 0);
            }
        });
    }

    private View.OnClickListener mOnButtonClickListener = new OnOneClickListener() {

        @Override
        public void onOneClick(View v) {
            switch (v.getId()) {
                case R.id.ll_invite_new_user:
                    // Nothing opens unless the parent's lock data is present, since the invite
                    // screen is built from its serial.
                    if (fragLink != null) {
                        if (fragLink.getLsiLockData() != null) {
                            mListener.addFragment(InviteNewUserFragment.newInstance(fragLink.getLsiLockData().getSerial()));
                        }
                    }
                    break;
            }
        }
    };

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The host activity must implement ShareTabFragmentListener; otherwise the cast fails
            // and is rethrown naming the activity and the interface.
            mListener = (ShareTabFragmentListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement "
                    + ShareTabFragmentListener.class.getSimpleName());
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    //region fragment listener methods
    @Override
    public void onHiddenChanged(boolean hidden) {
        Debug.getInstance().d(TAG, "onHiddenChanged: hidden=%s", hidden);
        super.onHiddenChanged(hidden);
    }

    @Override
    protected void updateAppThemeColor() {
        // mBinding is set in onCreateView, so this needs the view to exist.
        mBinding.llBackground.setBackgroundColor(AppConstant.LOCK_LIGHT);
        mBinding.sectionHeader.setBackgroundColor(AppConstant.LOCK_MID);
    }

    @Override
    public void onLockNewData(LockNewDataEvent evt) {
        if (!fragLink.lock.equals(evt.getLock())) {
            return;
        }
    }

    //endregion

    private void showEmptyListMessage(boolean bShow) {
        int visibility = bShow ? View.VISIBLE : View.GONE;
        mBinding.emptyListTextView.setVisibility(visibility);
    }
}
