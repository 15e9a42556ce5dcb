/*
 * Runs a one-minute lock search screen. onCreate schedules a timeout that ends the search through
 * the host, asks the host to enable Bluetooth and requests location permission if missing.
 * onResume starts LockService with the SEARCH action and the serials in blacklist, and onPause
 * sends the same action without that extra. Each LockNewConnectionEvent adds its lock to
 * lockArrayList, shared with SearchLockListAdapter, unless an equal lock is already there. A
 * cancelled request 2001, a denied permission, the timeout or an offline network ends the search
 * or leaves the screen.
 */
package com.minetra.locksmart.fragments;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.dralabex.Debug;
import app.dralabex.bluethooth.Lock;
import app.dralabex.db.DBHelper;
import app.dralabex.events.LockNewConnectionEvent;
import app.dralabex.network.data.response.RequestPairResponse;

import com.minetra.locksmart.R;
import com.minetra.locksmart.adapter.SearchLockListAdapter;
import com.minetra.locksmart.customViews.ActionBarController;
import com.minetra.locksmart.interfaces.ActionBarClickListener;
import com.minetra.locksmart.interfaces.SearchingFragmentListener;
import com.minetra.locksmart.service.LockService;
import com.minetra.locksmart.util.AppConstant;
import com.minetra.locksmart.util.AppUtils;
import com.minetra.locksmart.util.Utility;

import java.util.ArrayList;

public class SearchingFragment extends AppBaseFragment implements ActionBarClickListener {
    private final String TAG = SearchingFragment.class.getSimpleName();
    private ActionBarController mActionBarController;
    private SearchingFragmentListener mListener;
    RelativeLayout rl_background,search_ll;
    RecyclerView list;
    SearchLockListAdapter searchLockListAdapter;
    /**
     * Serials from the local database; they are sent to LockService as the "serials" extra in
     * onResume.
     */
    ArrayList<String> blacklist = DBHelper.getInstance(getActivity()).getMySerials();
    /**
     * Backing list shared with searchLockListAdapter, so additions here only appear after the
     * adapter is notified.
     */
    ArrayList<Lock> lockArrayList = new ArrayList<>();

    private RequestPairResponse result = null;
    /**
     * Bound to the main looper, so the timeout runnable runs on the UI thread.
     */
    private Handler searchHandler = new Handler(Looper.getMainLooper());

    public static SearchingFragment newInstance() {
        SearchingFragment fragment = new SearchingFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Stop searching after one minute
        searchHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // mListener is cleared in onDetach, so this check keeps the timeout from calling a
                // detached host.
                if (mListener != null) {
                    // Null arguments mean the search ends without a chosen device.
                    mListener.finishSearchingDevice(null, null, null);
                }
            }
        }, 60000L);

        // onAttach runs before onCreate, so mListener is already set here.
        mListener.askEnableBluetooth();
        if(! mListener.hasLocationPermissions()) {
            mListener.requestLocationPermissions(this);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 2001:
                // Only a cancelled result ends the search; any other result for request 2001 lets
                // it continue.
                if(resultCode == Activity.RESULT_CANCELED) {
                    AppUtils.getInstance().showToastMessage(mContext, R.string.searchingBluetoothDisabled);
                    mListener.finishSearchingDevice(null, null, null);
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        switch (requestCode) {
            case 0:
                // The first denied entry stops the loop; for example, results {GRANTED, DENIED}
                // show the alert at index 1 and return.
                for(int i=0;i<grantResults.length;i++) {
                    if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                        String msg = getString(R.string.permissionLocationReason);
                        mListener.showGenericAlert(msg, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // The search ends only when the user dismisses the explanation
                                // alert.
                                mListener.finishSearchingDevice(null, null, null);
                            }
                        }, true);
                        return;
                    }
                }
                break;
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.fragment_searching, container, false);
        rl_background = layout.findViewById(R.id.rl_background);

        // Built in onCreateView, so it exists before onResume and onHiddenChanged hand it to the
        // host.
        mActionBarController = mListener.createActionBarController(R.layout.action_bar_basic_with_back, this);
        mActionBarController.setTitle(getString(R.string._mcI_UM_rNG_title));
        mActionBarController.setLeft(R.string._Fh8_lB_bZ1_title);

        return layout;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        list = (RecyclerView) view.findViewById(R.id.list);
        search_ll = (RelativeLayout) view.findViewById(R.id.search_ll);
        list.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
        list.setHasFixedSize(true);
        list.setNestedScrollingEnabled(false);

        // The adapter also receives the host listener, so list rows can call back into the
        // activity.
        searchLockListAdapter = new SearchLockListAdapter(getActivity(), lockArrayList, mListener);
        list.setAdapter(searchLockListAdapter);
    }

    @Override
    public void OnActionBarClick(View view) {
    }

    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);
        try {
            mListener = (SearchingFragmentListener) context;
        } catch (final ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement " + SearchingFragmentListener.class.getSimpleName());
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onDestroy() {
        // Drops the pending timeout so it cannot fire after the fragment is destroyed.
        searchHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        Debug.getInstance().d(TAG, "onHiddenChanged: hidden=%s", hidden);
        if(!hidden) {
            // Hands this fragment's action bar back to the host each time it becomes visible
            // again.
            mListener.updateActionBar(mActionBarController, this);
        }
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // Any exception while updating the bar or starting the service is printed, not
            // rethrown, so resume still completes.
            mListener.updateActionBar(mActionBarController, this);

            Intent intent = new Intent(getActivity(), LockService.class);
            intent.setAction("com.minetra.locksmart.bluetooth.lockservice.action.SEARCH");
            // The blacklist serials travel to the service as a Serializable extra under "serials".
            intent.putExtra("serials", (ArrayList<String>) blacklist);
            mContext.startService(intent);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // Sends the same SEARCH action again, this time without the serials extra.
        Intent intent = new Intent(getActivity(), LockService.class);
        intent.setAction("com.minetra.locksmart.bluetooth.lockservice.action.SEARCH");
        mContext.startService(intent);
    }

    @Override
    public void onLockNewConnection(LockNewConnectionEvent event) {

        // With no network, a newly found lock is ignored and the screen closes back to the
        // activity.
        if(!Utility.getInstance().isNetworkOnline(mContext)) {
            AppUtils.getInstance().showToastMessage(mContext, R.string.networkError);
            mListener.popToActivity();
            return;
        }

        if (lockArrayList == null && lockArrayList.size() == 0) {
            search_ll.setVisibility(View.VISIBLE);
        }else {
            search_ll.setVisibility(View.GONE);
        }

        // ArrayList.contains compares with Lock.equals, so a lock reported twice is added only
        // once and the adapter is not notified for it.
        if (lockArrayList.contains(event.getLock())) {
        } else {
            lockArrayList.add(event.getLock());
            searchLockListAdapter.notifyDataSetChanged();
            Log.d("checkLock", "*****"+lockArrayList.size()+" "+event.getLock().serial);
        }
    }

    @Override
    protected void updateAppThemeColor() {
        // rl_background is set in onCreateView, so this method needs the view built first.
        rl_background.setBackgroundColor(AppConstant.LOCK_LIGHT);
    }
}
