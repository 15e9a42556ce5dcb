/*
 * Shows the signed-in user's locks in a RecyclerView and handles opening, adding and deleting
 * them. Each LiveData update from LockListViewModel refills mList and appends a blank LsiLockTable
 * as the last row, which opens TurnOnLockFragment when tapped. Deleting goes either straight to a
 * confirmation dialog or first through a passcode or fingerprint screen, whose callbacks lead to
 * deleteLockViaAccess; that method reads the serial back from the "Lockserial" preference. The
 * inner LockListController starts a LockService sync, fetches locks from the backend, deletes
 * local locks the server no longer returns, and accepts a stored invite or property-share token.
 * Notification arguments set a tab and a serial, which the handler uses once after a list update.
 */
package com.minetra.locksmart.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.dralabex.Debug;
import app.dralabex.LockConstant;
import app.dralabex.callbacks.DeleteLockResponseCallBack;
import app.dralabex.data.Firmware;
import app.dralabex.data.UserData;
import app.dralabex.db.DBHelper;
import app.dralabex.db.table.LsiLockTable;
import app.dralabex.enums.Access;
import app.dralabex.events.LockListReloadEvent;
import app.dralabex.network.ApiCall;
import app.dralabex.network.BackendApiTask;
import app.dralabex.network.BackendLocksGetTask;
import app.dralabex.network.data.request.DeleteLockAPI;
import app.dralabex.network.data.request.GetLocksAPI;
import app.dralabex.network.data.response.DeleteLockResponse;
import app.dralabex.network.data.response.GetLocksResponse;
import app.dralabex.network.data.response.RequestPairResponse;

import com.minetra.locksmart.R;
import com.minetra.locksmart.adapter.LockListDataAdapter;
import com.minetra.locksmart.bluetooth.ProtocolData;
import com.minetra.locksmart.customViews.ActionBarController;
import com.minetra.locksmart.enums.Type;
import com.minetra.locksmart.fingerprint.FingerprintFragment;
import com.minetra.locksmart.fingerprint.FingerprintOKListener;
import com.minetra.locksmart.interfaces.ActionBarClickListener;
import com.minetra.locksmart.interfaces.LockListFragmentListener;
import com.minetra.locksmart.interfaces.PasscodeOKListener;
import com.minetra.locksmart.interfaces.RecyclerCallBack;
import com.minetra.locksmart.network.AppApiController;
import com.minetra.locksmart.service.LockService;
import com.minetra.locksmart.util.AppConstant;
import com.minetra.locksmart.util.AppUtils;
import com.minetra.locksmart.util.MySharedPreferences;
import com.minetra.locksmart.util.OnOneClickListener;
import com.minetra.locksmart.util.Utility;
import com.minetra.locksmart.viewModel.LockListViewModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The host activity must implement LockListFragmentListener, because onAttach throws otherwise.
 * The fragment is also its own action bar, passcode, fingerprint and swipe-refresh listener.
 */
public class LockListFragment extends AppBaseFragment implements ActionBarClickListener, PasscodeOKListener,
		SwipeRefreshLayout.OnRefreshListener, FingerprintOKListener {
	private final String TAG = LockListFragment.class.getSimpleName();

	ImageView imageView_lock_type;
	TextView textView_device_name;
	Drawable background;
	RelativeLayout ll_background;
	RelativeLayout rl_background;
	SwipeRefreshLayout swipeRefreshLayout;
	View viewHelp;

	private LockListFragmentListener mListener;
	private ActionBarController mActionBarController;
	/**
	 * Stays true until the first successful lock fetch or the first onPause. While it is true, an
	 * empty server result with no stored invite token opens TurnOnLockFragment.
	 */
	private boolean isFirstLaunch = true;

	private RecyclerView listView;
	private ListView list_ttlock;
	private LockListController lockListController;
	private LockListDataAdapter lockListCursorAdapter;
	/**
	 * Holds the last successful fetch and is read on a row tap to pick Firmware.latest. While it
	 * is null, Firmware.latest is left unchanged.
	 */
	private GetLocksResponse mGetLocksResponse;

	private Handler changeToActivityLogHandler;
	/**
	 * This field and notificationSerial come from the arguments. The handler clears both after
	 * use, so the notification opens its lock at most once.
	 */
	private Integer notificationTab;
	private String notificationSerial;
	private LockListViewModel mModel;
	/**
	 * The adapter and the LiveData observer share this list. After each update its final element
	 * is the blank placeholder, whose serial the sync loops treat as null.
	 */
	private List<LsiLockTable> mList;

	private RequestPairResponse result = null;

	private boolean isFirst = true;

	/**
	 * Reacts only to the help view and opens HelpFragment with index 0.
	 */
	private View.OnClickListener mOnButtonClickListener = new OnOneClickListener() {
		@Override
		public void onOneClick(View v) {
			if (v.getId() == R.id.rl_help) {
				mListener.addFragment(HelpFragment.newInstance(0));
			}
		}
	};

	/**
	 * The adapter, the handler and the observer are built here, not in onCreateView. The observer
	 * uses this fragment as its lifecycle owner, so it stops receiving updates when the fragment
	 * is destroyed. The lint suppression covers the anonymous Handler subclass.
	 */
	@SuppressLint("HandlerLeak")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Bundle bundle = getArguments();
		if (bundle != null) {
			setNotificationFromBundle(bundle);
		}

		lockListController = new LockListController();
		mModel = ViewModelProviders.of(this).get(LockListViewModel.class);
		mList = new ArrayList<>();
		// Positions in the callback are indexes into mList.
		lockListCursorAdapter = new LockListDataAdapter(getActivity(), mList, new RecyclerCallBack() {
			@Override
			public void onClick(final int position, View view) {
				if (view.getId() == R.id.tv_delete) {
					deleteLock(position);
				} else {
					// The last position is the placeholder row. This check runs before the
					// mListener null check, the role check and the try block.
					if (position == mList.size() - 1) {
						mListener.addFragment(TurnOnLockFragment.newInstance());
						return;
					}

					if (getActivity() == null || mListener == null) {
						return;
					}

					UserData mData = MySharedPreferences.getInstance(mContext).getLoginInfo();

					// Roles are compared without regard to case against string resources. A
					// landlord is stopped only on locks whose is_landlord_access_denied flag is
					// set.
					if (mData.getRole().equalsIgnoreCase(getString(R.string.role_landlord))
							&& mList.get(position).is_landlord_access_denied) {
						mListener.showGenericAlert("            " + getString(R.string.accessDenied) + "         ",
								null, true);
						return;
					}

					// Any exception in this block is swallowed, so the tap then does nothing.
					try {
						LsiLockTable lock = mList.get(position);

						if (lock.isUnknown()) {
							mListener.showGenericAlert(getString(R.string.lock_unsupported), null, true);
							return;
						}

						if (mGetLocksResponse != null) {
							// pick correct firmware to upgrade
							if (lock.getLock_type().equals(2)) {
								Firmware.latest = mGetLocksResponse.getLatest_firmware_door_lock();
							} else {
								Firmware.latest = mGetLocksResponse.getLatestFirmware();
							}
						}

						// The chosen lock is stored in preferences, and the rent and job ids are
						// reset to empty strings before the normal-locks tab bar opens.
						MySharedPreferences.getInstance(mContext).saveLockData(lock);

						AppConstant.RENTId = "";
						AppConstant.JOBID = "";

						mListener.addFragment(LockTabBarControllerFragment.newInstance("normalLocks"));

					} catch (Exception e) {
					}
				}
			}
		});

		// Created in onCreate without a Looper argument, so it runs on the main thread's looper.
		// Message 1 arrives after every list update. If the lock is missing from the database,
		// both notification fields are still cleared, so the notification is dropped.
		changeToActivityLogHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1:
					if (getActivity() == null || mListener == null) {
						return;
					}
					if (notificationSerial != null && notificationTab != null) {
						// Casting mListener to Context works because onAttach assigns the activity
						// to it.
						LsiLockTable lock = DBHelper.getInstance((Context) mListener).getOneLock(notificationSerial);
						notificationSerial = null;
						if (lock != null) {
							MySharedPreferences.getInstance(mContext).saveLockData(lock);
							mListener.addFragment(LockTabBarControllerFragment.newInstance(notificationTab));
						}
						notificationTab = null;
					}
					break;
				}
			}
		};

		// Example: when LiveData delivers 3 locks, mList ends with 4 rows, the last being a new
		// blank LsiLockTable. A null delivery leaves only the placeholder.
		mModel.getLocksList().observe(this, new Observer<List<LsiLockTable>>() {
			@Override
			public void onChanged(@Nullable List<LsiLockTable> lsiLockTables) {
				mList.clear();
				if (lsiLockTables != null) {
					mList.addAll(lsiLockTables);
				}
				mList.add(new LsiLockTable());
				lockListCursorAdapter.notifyDataSetChanged();
				changeToActivityLogHandler.sendEmptyMessage(1);
			}
		});
	}

	/**
	 * Ignores the bundle when Type.fromRaw gives null or the type has no destination. Otherwise it
	 * takes the tab from the type and the serial from "lock_serial".
	 */
	private void setNotificationFromBundle(Bundle bundle) {
		Type type = Type.fromRaw(bundle.getString("type"));
		if (type == null || type.destination() == null) {
			return;
		}
		if (type == Type.JOB_DETAIL) {
			Log.d("", "");
		}
		this.notificationTab = type.destination();
		this.notificationSerial = bundle.getString("lock_serial");
	}

	/**
	 * CODE locks go to the passcode screen and TOUCH locks to the fingerprint screen. In both
	 * cases the serial is saved under "Lockserial" first, because the later success callback gets
	 * no list position. All other access types go straight to a confirmation dialog.
	 */
	private void deleteLock(int position) {
		final LsiLockTable mLock = mList.get(position);
		if (mLock.getAccessEnum() == Access.CODE) {
			MySharedPreferences.getInstance(mContext).saveLockData(mLock);
			MySharedPreferences.saveString(mContext, "Lockserial", mLock.getSerial());
			showPasscode(this, mLock.getPasscode(), mLock.getSerial());
		} else if (mLock.getAccessEnum() == Access.TOUCH) {
			MySharedPreferences.getInstance(mContext).saveLockData(mLock);
			MySharedPreferences.saveString(mContext, "Lockserial", mLock.getSerial());
			showFingerprint(this);
		} else {
			mListener.showGenericAlert(getString(R.string.deletingLock), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					if (lockListController != null) {

						// The online check runs only after the user confirms, so the stored lock
						// data is cleared only when the device is online.
						if (!Utility.getInstance().isNetworkOnline(mContext)) {
							AppUtils.getInstance().showToastMessage(mContext,
									getString(R.string.youMustBeOnlineToX, getString(R.string.deleteLock)));
							return;
						}

						// clear the lock app String data before set
						MySharedPreferences.getInstance(mContext).clearLockData();

						final DeleteLockAPI api = new DeleteLockAPI();
						api.setToken(MySharedPreferences.getInstance(mContext).getToken());
						api.setSerial(mLock.getSerial());
						// On success the lock is removed from the local database and a LockService
						// sync is started. A logout response sends the user back to the login
						// activity.
						ApiCall.getInstance().deleteLock(mContext, api, mListener, new DeleteLockResponseCallBack() {
							@Override
							public void onLogOut() {
								mListener.logoutToLoginActivity();
							}

							@Override
							public void onResponse(DeleteLockResponse result) {

							}

							@Override
							public void onSuccess(DeleteLockResponse result) {
								mListener.showGenericAlert(getString(R.string.successDeleteLock), null, true);
								// del is the number of rows removed and is logged only when
								// positive.
								int del = DBHelper.getInstance((Context) mListener).deleteOneLock(mLock.getSerial());
								if (del > 0) {
									Debug.getInstance().d(String.valueOf(del));
								}
								Intent intent = new Intent(getActivity(), LockService.class);
								intent.setAction("com.minetra.locksmart.bluetooth.lockservice.action.SYNCHRONIZE");
								mContext.startService(intent);
							}

							@Override
							public void onError(int errorCode, String errorDesc) {
								// Falls back to a generic message when the server gives no
								// description.
								String msg = errorDesc != null ? errorDesc : getString(R.string.deleteLockError);
								AppUtils.getInstance().showToastMessage(mContext, msg);
							}

						});

					}
				}
			}, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			}, true);
		}
	}

	/**
	 * Requires mListener, so onAttach must have run first. The back button shows for the user and
	 * trade-person roles and is hidden for every other role.
	 */
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View mView = inflater.inflate(R.layout.fragment_lock_list, container, false);
		ll_background = (RelativeLayout) mView.findViewById(R.id.ll_background);
		swipeRefreshLayout = (SwipeRefreshLayout) mView.findViewById(R.id.swipeRefreshLayout);
		mActionBarController = mListener.createActionBarController(R.layout.action_bar_locksmart, this);

		UserData mData = MySharedPreferences.getInstance(mContext).getLoginInfo();

		if (mData.getRole().equalsIgnoreCase(getString(R.string.role_user))) {
			mActionBarController.setVisibilityBack(true);
		} else if (mData.getRole().equalsIgnoreCase(getString(R.string.role_trade_person))) {
			mActionBarController.setVisibilityBack(true);
		} else {
			mActionBarController.setVisibilityBack(false);
		}

		viewHelp = mView.findViewById(R.id.rl_help);
		viewHelp.setOnClickListener(mOnButtonClickListener);

		View itemView = inflater.inflate(R.layout.item_lock_list, listView, false);

		imageView_lock_type = (ImageView) itemView.findViewById(R.id.imageView_lock_type);
		background = imageView_lock_type.getBackground();
		((GradientDrawable) background).setColor(AppConstant.LOCK_DARK);

		textView_device_name = (TextView) itemView.findViewById(R.id.textView_device_name);
		textView_device_name.setText(getString(R.string.addLock));

		textView_device_name.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				textView_device_name.setTextColor(AppConstant.LOCK_DARK);

				return false;

			}

		});

		listView = (RecyclerView) mView.findViewById(R.id.listView);

		list_ttlock = (ListView) mView.findViewById(R.id.list_ttlock);
		listView.setLayoutManager(new LinearLayoutManager(getActivity()));

		// Starts a lock fetch and an invite acceptance whenever the view is created.
		// Property-share acceptance is started only when its token is stored.
		lockListController.getLocks();
		lockListController.acceptInvite();
		if (!MySharedPreferences.getInstance(mContext).getPropertyAcceptToken().isEmpty()) {
			lockListController.acceptPropertyShare();
		}

		if (lockListCursorAdapter != null) {
			if (listView.getAdapter() == null) {
				listView.setAdapter(lockListCursorAdapter);
			}
		}

		// Pull-to-refresh calls onRefresh, which starts another fetch. The spinner is stopped in
		// the fetch callbacks.
		swipeRefreshLayout.setOnRefreshListener(this);

		return mView;
	}

	/**
	 * Pops the fingerprint screen, then asks for delete confirmation. The fingerprint value itself
	 * is not used.
	 */
	@Override
	public void onFingerPrintOk(String fprint) {
		mListener.popOneFragment();

		deleteLockViaAccess();
	}

	@Override
	public void onPasscodeOK(String passcode) {
		// Pops the passcode screen before showing the delete confirmation.
		mListener.popOneFragment();

		deleteLockViaAccess();
	}

	/**
	 * The passcode fragment reports back through the given listener's onPasscodeOK.
	 */
	public void showPasscode(PasscodeOKListener listener, String passcode, String lockserial) {
		PasscodeFragment passcodeFragment = PasscodeFragment.newInstance(false, false, passcode, lockserial);
		passcodeFragment.setFragLink(listener);
		mListener.addFragment(passcodeFragment);
	}

	public void showFingerprint(FingerprintOKListener listener) {
		FingerprintFragment fprintFragment = FingerprintFragment.newInstance();
		fprintFragment.setFragLink(listener);
		mListener.addFragment(fprintFragment);
	}

	/**
	 * Reached only after passcode or fingerprint success. The serial comes from the "Lockserial"
	 * preference, with an empty string as the default when none is stored.
	 */
	public void deleteLockViaAccess() {

		mListener.showGenericAlert(getString(R.string.deletingLock), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();

				try {
					if (lockListController != null) {

						if (!Utility.getInstance().isNetworkOnline(mContext)) {
							AppUtils.getInstance().showToastMessage(mContext,
									getString(R.string.youMustBeOnlineToX, getString(R.string.deleteLock)));
							return;
						}

						// clear the lock app String data before set
						MySharedPreferences.getInstance(mContext).clearLockData();

						final DeleteLockAPI api = new DeleteLockAPI();
						api.setToken(MySharedPreferences.getInstance(mContext).getToken());
						api.setSerial(MySharedPreferences.getString(mContext, "Lockserial", ""));
						ApiCall.getInstance().deleteLock(mContext, api, mListener, new DeleteLockResponseCallBack() {
							@Override
							public void onLogOut() {
								mListener.logoutToLoginActivity();
							}

							@Override
							public void onResponse(DeleteLockResponse result) {

							}

							@Override
							public void onSuccess(DeleteLockResponse result) {
								mListener.showGenericAlert(getString(R.string.successDeleteLock), null, true);
								int del = DBHelper.getInstance((Context) mListener).deleteOneLock(
										MySharedPreferences.getString(mContext, "Lockserial", ""));
								if (del > 0) {
									Debug.getInstance().d(String.valueOf(del));
								}
								Intent intent = new Intent(getActivity(), LockService.class);
								intent.setAction("com.minetra.locksmart.bluetooth.lockservice.action.SYNCHRONIZE");
								mContext.startService(intent);
							}

							@Override
							public void onError(int errorCode, String errorDesc) {
								String msg = errorDesc != null ? errorDesc : getString(R.string.deleteLockError);
								AppUtils.getInstance().showToastMessage(mContext, msg);
							}

						});
					}
				} catch (Exception e) {
					// Exceptions from the confirm handler are only logged.
					Log.d("catch_exe", "****" + e);
				}
			}
		}, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		}, true);
	}

	/**
	 * Uses the Activity overload of onAttach. A host that does not implement the interface gets a
	 * ClassCastException that names the interface.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			mListener = (LockListFragmentListener) activity;
		} catch (ClassCastException ex) {
			throw new ClassCastException(
					activity.toString() + " must implement " + LockListFragmentListener.class.getSimpleName());
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// Cleared on detach. Some callbacks guard against a null listener, but others call it
		// directly.
		mListener = null;
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		Debug.getInstance().d(TAG, "onHiddenChanged: hidden=%s", hidden);
		if (!hidden) {
			// Fragments are stacked with addFragment, so the action bar has to be set again when
			// this one becomes visible, and the list reloaded (e.g. a lock was just added).
			mListener.updateActionBar(mActionBarController, this);
			lockListController.getLocks();
		}
		super.onHiddenChanged(hidden);
	}

	/**
	 * Clearing the flag here means a later return to this screen never opens TurnOnLockFragment
	 * automatically.
	 */
	@Override
	public void onPause() {
		super.onPause();
		isFirstLaunch = false;
	}

	@Override
	public void onResume() {
		super.onResume();

		try {
			// Failures while updating the action bar are printed and then ignored.
			mListener.updateActionBar(mActionBarController, this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void OnActionBarClick(View v) {
		// Only the options action is handled, and it opens OptionFragment.
		switch (v.getId()) {
		case R.id.action_option:
			mListener.addFragment(OptionFragment.newInstance());
			break;
		}
	}

	@Override
	public void onLockListReload(LockListReloadEvent event) {
		Debug.getInstance().d(event.toString());
	}

	@Override
	public void onRefresh() {
		lockListController.getLocks();
	}

	/**
	 * Removes the lock only from the local database, then starts a LockService sync; the server is
	 * not called.
	 */
	public void deleteExtraLock(String mlock) {
		int del = DBHelper.getInstance((Context) mListener).deleteOneLock(mlock);
		if (del > 0) {
			Debug.getInstance().d(String.valueOf(del));
		}
		Intent intent = new Intent(getActivity(), LockService.class);
		intent.setAction("com.minetra.locksmart.bluetooth.lockservice.action.SYNCHRONIZE");
		mContext.startService(intent);
	}

	/**
	 * Wraps the backend calls through AppApiController and the listener's onPostBackendTask. It is
	 * created once in onCreate and reused for each fetch.
	 */
	private final class LockListController {
		private AppApiController api;

		LockListController() {
			api = AppApiController.getInstance();
		}

		public void getLocks() {
			// Sets the global lock context to normal locks and starts a sync with reload set to
			// false before the backend request.
			LockConstant.CHKClassForLock = "normalLocks";

			Intent intent = new Intent(getActivity(), LockService.class);
			intent.setAction("com.minetra.locksmart.bluetooth.lockservice.action.SYNCHRONIZE");
			intent.putExtra("reload", false);
			mContext.startService(intent);

			mListener.onPostBackendTask(new BackendLocksGetTask(LockListFragment.this) {
				@Override
				protected GetLocksAPI setupRequest() {
					return (new GetLocksAPI.Builder())
							.token(MySharedPreferences.getInstance(mContext).getToken()).build();
				}

				@Override
				public void onSuccess(GetLocksResponse response) {
					super.onSuccess(response);

					if (swipeRefreshLayout.isRefreshing()) {
						swipeRefreshLayout.setRefreshing(false);
					}

					// The response is handed to processGetLockData before the local list is
					// compared against it.
					AppUtils.getInstance().processGetLockData(mContext, response, true);

					mGetLocksResponse = response;

					// Chooses how to find stale local locks. With no shared locks it compares
					// against owned locks, with no owned locks against shared locks, and otherwise
					// against both. The first two size checks count the placeholder row, but the
					// third subtracts it.
					if (response.getSharedLocks().size() == 0) {
						if (mList.size() > response.getLocks().size()) {
							for (LsiLockTable mlock : mList) {
								if (mlock.getSerial() == null) continue; // the "add lock" row
								boolean found = false;
								for (LsiLockTable lock : response.getLocks()) {

									// A local lock counts as found at the first server entry with
									// an equal serial. Null server entries are skipped in this
									// branch only.
									if (lock != null && mlock.getSerial().equals(lock.getSerial())) {
										found = (mlock.getSerial().equals(lock.getSerial()));
										break;
									}
								}
								if (!found) {
									deleteExtraLock(mlock.getSerial());
								}
							}

						}

					} else if (response.getLocks().size() == 0) {
						if (mList.size() > response.getSharedLocks().size()) {
							for (LsiLockTable mlock : mList) {
								if (mlock.getSerial() == null) continue; // the "add lock" row
								boolean found = false;
								for (LsiLockTable lock : response.getSharedLocks()) {

									found = (mlock.getSerial().equals(lock.getSerial()));
									if (found) {
										break;
									}

								}
								if (!found) {
									deleteExtraLock(mlock.getSerial());
								}
							}
						}
					} else {
						// Example: mList [A, B, C, blank] gives 3, while owned [A] plus shared [B]
						// gives 2. Since 3 > 2, C is not found and deleteExtraLock removes it.
						if (mList.size() - 1 > response.getLocks().size() + response.getSharedLocks().size()) {
							for (LsiLockTable mlock : mList) {
								if (mlock.getSerial() == null) continue; // the "add lock" row
								boolean found = false;
								for (LsiLockTable lock : response.getLocks()) {

									found = (mlock.getSerial().equals(lock.getSerial()));
									if (found) {
										break;
									}
								}
								// Shared locks are searched only when no owned lock matched.
								for (LsiLockTable lock : response.getSharedLocks()) {
									if (found) {
										break;
									}
									found = (mlock.getSerial().equals(lock.getSerial()));
								}
								if (!found) {
									deleteExtraLock(mlock.getSerial());
								}
							}
						}
					}

					// TurnOnLockFragment opens only on the first launch, when no invite token is
					// stored and both server lists are empty.
					if (isFirstLaunch) {
						// see if we should check for an invite token

						if (MySharedPreferences.getInstance(mContext).getInviteToken().isEmpty()) {
							// no invite use normal flow

							if (response.getLocks().isEmpty() && response.getSharedLocks().isEmpty()) {

								if (mListener != null && getActivity() != null) {

									mListener.addFragment(TurnOnLockFragment.newInstance());
								}
							}

						}

					}

					// Both flags are cleared after any successful fetch.
					isFirst = false;
					isFirstLaunch = false;

				}

				@Override
				public void onError(int errorCode, String errorDesc) {
					// Stops the refresh spinner and shows the server's error text as a toast.
					if (swipeRefreshLayout.isRefreshing()) {
						swipeRefreshLayout.setRefreshing(false);
					}

					AppUtils.getInstance().showToastMessage(mContext, errorDesc);
				}

				@Override
				public void onLogOut() {
					if (swipeRefreshLayout.isRefreshing()) {
						swipeRefreshLayout.setRefreshing(false);
					}

					mListener.logoutToLoginActivity();
				}
			});
		}

		/**
		 * Does nothing when no invite token is stored, and shows a toast when offline. The request
		 * is sent with share_type "1". onResponse dismisses the progress dialog and clears the
		 * token, and onSuccess fetches the locks again.
		 */
		public void acceptInvite() {

			if (MySharedPreferences.getInstance(mContext).getInviteToken().isEmpty()) {
				return;
			}

			if (!Utility.getInstance().isNetworkOnline(mContext)) {
				AppUtils.getInstance().showToastMessage(mContext,
						getString(R.string.youMustBeOnlineToX, getString(R.string.acceptInvite)));
				return;
			}

			AppUtils.getInstance().showToastMessage(mContext, getString(R.string.acceptingLock));

			mListener.showProgressDialog();

			mListener.onPostBackendTask(new BackendApiTask<ProtocolData.AcceptInviteAPI, ProtocolData.AcceptInviteResponse>(
					LockListFragment.this) {

				@Override
				public ProtocolData.AcceptInviteAPI setupRequest() {
					ProtocolData.AcceptInviteAPI api = new ProtocolData.AcceptInviteAPI();
					api.setToken(MySharedPreferences.getInstance(mContext).getToken());
					api.setInviteToken(MySharedPreferences.getInstance(mContext).getInviteToken());
					api.setShare_type("1");
					return api;
				}

				@Override
				public ProtocolData.AcceptInviteResponse handleRequest(ProtocolData.AcceptInviteAPI request) {
					return LockListController.this.api.acceptInvite(request);
				}

				@Override
				public void onResponse(ProtocolData.AcceptInviteResponse result) {
					mListener.dismissProgressDialog();
					MySharedPreferences.getInstance(mContext).clearInviteToken();
				}

				@Override
				public void onSuccess(ProtocolData.AcceptInviteResponse result) {
					LockListController.this.getLocks();

				}

				@Override
				public void onError(int errorCode, String errorDesc) {
					String msg = errorDesc != null ? errorDesc : getString(R.string.acceptInviteError);
					AppUtils.getInstance().showToastMessage(mContext, msg);
				}
			});

		}

		/**
		 * Same flow as acceptInvite, but it sends the property-accept token with share_type "2"
		 * through the same acceptInvite endpoint. onResponse clears the property token.
		 */
		public void acceptPropertyShare() {

			if (MySharedPreferences.getInstance(mContext).getPropertyAcceptToken().isEmpty()) {
				return;
			}

			if (!Utility.getInstance().isNetworkOnline(mContext)) {
				AppUtils.getInstance().showToastMessage(mContext,
						getString(R.string.youMustBeOnlineToX, getString(R.string.acceptInvite)));
				return;
			}

			AppUtils.getInstance().showToastMessage(mContext, getString(R.string.acceptingLock));

			mListener.showProgressDialog();

			mListener.onPostBackendTask(new BackendApiTask<ProtocolData.AcceptInviteAPI, ProtocolData.AcceptInviteResponse>(
					LockListFragment.this) {

				@Override
				public ProtocolData.AcceptInviteAPI setupRequest() {
					ProtocolData.AcceptInviteAPI api = new ProtocolData.AcceptInviteAPI();
					api.setToken(MySharedPreferences.getInstance(mContext).getToken());
					api.setInviteToken(MySharedPreferences.getInstance(mContext).getPropertyAcceptToken());
					api.setShare_type("2");
					return api;
				}

				@Override
				public ProtocolData.AcceptInviteResponse handleRequest(ProtocolData.AcceptInviteAPI request) {
					return LockListController.this.api.acceptInvite(request);
				}

				@Override
				public void onResponse(ProtocolData.AcceptInviteResponse result) {
					mListener.dismissProgressDialog();

					MySharedPreferences.getInstance(mContext).clearPropertyToken();

				}

				@Override
				public void onSuccess(ProtocolData.AcceptInviteResponse result) {
					LockListController.this.getLocks();

				}

				@Override
				public void onError(int errorCode, String errorDesc) {
					String msg = errorDesc != null ? errorDesc : getString(R.string.acceptInviteError);
					AppUtils.getInstance().showToastMessage(mContext, msg);
				}
			});

		}

	}

	/**
	 * Uses views found in onCreateView, so it depends on the view having been created.
	 */
	@Override
	protected void updateAppThemeColor() {

		ll_background.setBackgroundColor(AppConstant.LOCK_LIGHT);
		viewHelp.setBackgroundColor(AppConstant.BUTTON_BG);
	}

}
