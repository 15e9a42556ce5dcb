/*
 * Shows a lock's last known location on a map tab inside the parent LockTabBarControllerFragment,
 * together with its Bluetooth signal strength and a switch for found-location notifications. While
 * the tab is visible and resumed, it asks LockService for signal pings and runs two handler loops.
 * One re-renders the marker every minute; the other asks the parent to fetch locks every five
 * minutes while the lock is disconnected and its location is old. RSSI events update the signal
 * display and, when the phone's own position is under a minute old, replace the lock location with
 * one built from that position. New-data events replace it only when newer. Marker updates go
 * through the inner controller, which resolves an address in a background task and then sets the
 * marker and camera in the foreground.
 */
package com.minetra.locksmart.fragments;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.PorterDuff;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.FragmentManager;

import app.dralabex.Debug;
import app.dralabex.data.LockLocationData;
import app.dralabex.db.DBHelper;
import app.dralabex.db.table.LsiLockTable;
import app.dralabex.events.LockNewDataEvent;
import app.dralabex.events.RssiReadEvent;
import app.dralabex.network.BackendApiTask;
import app.dralabex.network.BackendTask;

import com.minetra.locksmart.R;
import com.minetra.locksmart.bluetooth.ProtocolData;
import com.minetra.locksmart.interfaces.LocationTabFragmentListener;
import com.minetra.locksmart.network.AppApiController;
import com.minetra.locksmart.service.LockService;
import com.minetra.locksmart.util.AppConstant;
import com.minetra.locksmart.util.AppUtils;
import com.minetra.locksmart.util.MySharedPreferences;
import com.minetra.locksmart.util.OnOneClickListener;
import com.minetra.locksmart.util.Utility;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.GoogleMapOptions;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.Date;
import java.util.List;

import tw.com.minetra.locksmart.databinding.FragmentTabLocationBinding;

/**
 * Serves as its own map-ready callback, my-location listener and info-window adapter, so map,
 * marker and lockLocation are shared across those roles, the polling runnables and the event
 * handlers.
 */
public class LocationTabFragment extends AppBaseFragment implements OnMapReadyCallback, GoogleMap.OnMyLocationChangeListener, GoogleMap.InfoWindowAdapter {
    /**
     * Looked up in onViewCreated and used only to paint the themed background, so
     * updateAppThemeColor checks it for null.
     */
    FrameLayout frame_main;
    private ImageView img_searching;
    private ImageView imageview_signal;
    private FragmentTabLocationBinding mBinding;

    private final String TAG = LocationTabFragment.class.getSimpleName();

    /**
     * Created lazily on the first startPollLocation; once set, later calls skip map creation, so
     * getMapAsync is requested once per fragment instance.
     */
    private SupportMapFragment fragment;
    /**
     * Stays null until onMapReady; renderMarker refuses to create or update a marker without it.
     */
    private GoogleMap map;
    /**
     * Created once in renderMarker and kept hidden until the controller's foreground step has
     * given it a title, snippet and position.
     */
    private Marker marker;
    private LockTabBarControllerFragment fragLink;
    private LocationTabController locationTabController;
    private LocationTabFragmentListener mListener;

    /**
     * Created with the fragment on the main thread, so all three runnables run there; each is
     * cancelled separately through removeCallbacks.
     */
    private Handler handler = new Handler();

    // Last known location of the lock
    private LockLocationData lockLocation = new LockLocationData();

    private View markerView;
    /**
     * Written together by onMyLocationChange; locationTime is the time the update arrived, which
     * hasRecentLocation compares against.
     */
    private Location location;
    private Date locationTime;

    /**
     * Request code passed to the settings dialog; onActivityResult matches it to re-apply the
     * my-location layer.
     */
    private final int REQUEST_OPEN_SETTING = 101;
    /**
     * While true, every marker update recentres the camera; a touch on the map overlay turns it
     * off and the go-to-lock button toggles it.
     */
    private boolean goToLockEnabled = true;

    public static LocationTabFragment newInstance() {
        LocationTabFragment fragment = new LocationTabFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    public LocationTabFragment() {
        // Required empty public constructor
    }

    /**
     * Called when the tab is switched. It returns early before an activity exists, so onResume
     * starts polling in that case. Polling starts or stops first, then the my-location layer
     * follows visibility, then permission is requested, then the warning is refreshed.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if (getActivity() == null)
            return;

        // Switching to Location-Tab, start polling for location
        if (isVisibleToUser)
            startPollLocation();
        // Switching away from Location-Tab, stop polling for location
        else
            stopPollLocation();

        // The blue my-location dot is shown only on the visible tab and only with permission, and
        // it is switched off when the tab is hidden.
        if (map != null && mListener.hasLocationPermissions()) {
            map.setMyLocationEnabled(isVisibleToUser);
        }

        // Request location permission to initialize the map
        if (isVisibleToUser && !mListener.hasLocationPermissions()) {
            mListener.requestLocationPermissions(this);
        }

        // Update warning if location needs to be enabled
        updateLocationWarning();
    }

    /**
     * A denial in either of the first two grant results counts as a failure. If the system will
     * not show a rationale, only the settings screen can grant the permission, so a settings
     * dialog is opened. Otherwise location permissions are asked for again. When they are granted,
     * the my-location layer is enabled to match visibility.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // Results for any other request code are ignored here.
        if (requestCode != 0) return;

        if ((grantResults.length > 0 && (grantResults[0] == PackageManager.PERMISSION_DENIED || grantResults[1] == PackageManager.PERMISSION_DENIED))) {
            // After a denial, a false rationale answer means the system will not prompt again;
            // REQUEST_OPEN_SETTING lets onActivityResult react when the user comes back.
            if (!shouldShowRequestPermissionRationale(permissions[0])) {
                AppUtils.showSettingDialog(getActivity(), getString(R.string.permissionCameraReason), REQUEST_OPEN_SETTING);
            } else if (Manifest.permission.ACCESS_FINE_LOCATION.equals(permissions[0]) ||
                    Manifest.permission.ACCESS_COARSE_LOCATION.equals(permissions[0])) {
                if (!mListener.hasLocationPermissions()) {
                    mListener.requestLocationPermissions(this);
                }
            }
        } else {
            // Granted: the map may already exist, so the my-location dot is turned on at once, but
            // only if the tab is visible.
            if (map != null)
                map.setMyLocationEnabled(getUserVisibleHint());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // On return from the settings screen the permission state may have changed, so the
        // my-location layer is set again for the current visibility.
        if (requestCode == REQUEST_OPEN_SETTING) {
            if (map != null)
                map.setMyLocationEnabled(getUserVisibleHint());
        }
    }

    private void startPollLocation() {
        // Get the fragment if needed
        if (fragment == null) {
            FragmentManager fm = getChildFragmentManager();
            fragment = (SupportMapFragment) fm.findFragmentById(R.id.map);
            // A fresh map fragment replaces whatever is in the R.id.map container; getMapAsync
            // later calls onMapReady on this fragment.
            fragment = SupportMapFragment.newInstance(new GoogleMapOptions());
            fm.beginTransaction().replace(R.id.map, fragment).commit();
            fragment.getMapAsync(this);
        }

        // Send signal pings
        Intent intent = new Intent(getActivity(), LockService.class);
        // The action tells LockService to ping; the serial picks which lock.
        intent.setAction("com.minetra.locksmart.bluetooth.lockservice.action.SIGNAL");
        intent.putExtra("serial", fragLink.lock.serial);
        getActivity().startService(intent);

        // Start content-refresh
        renderMarker.run();
        // Both runnables are run directly, so the marker renders and the refresh check happens
        // immediately; each one then reschedules itself until stopPollLocation removes it.
        requestRefresh.run();
    }

    private void stopPollLocation() {
        // Stop pinging
        Intent intent = new Intent(getActivity(), LockService.class);
        intent.setAction("com.minetra.locksmart.bluetooth.lockservice.action.SIGNAL");
        // Sends the same SIGNAL action as startPollLocation but without a serial extra.
        mContext.startService(intent);

        // Stop content refreshing
        handler.removeCallbacks(renderMarker);
        // Removing the pending posts ends both loops, because each runnable reschedules only from
        // inside its own run; rssiTimeout is left alone.
        handler.removeCallbacks(requestRefresh);
    }

    // Every 5 minutes, request new locks to get a new location while the lock is
    // not connected and the known location is old
    private Runnable requestRefresh = new Runnable() {
        @Override
        public void run() {
            // Both conditions must hold: a connected lock or a fresh location skips the fetch.
            // onLockNewData calls resetAge when the answer holds no newer location, which keeps
            // this check from firing again right away.
            if (!fragLink.lock.isConnected() && lockLocation.isOld()) {
                Debug.getInstance().log(TAG, "Requesting new location data");
                fragLink.getLocks();
            }

            // Reposted whether or not a fetch happened, so the check repeats every 300,000 ms.
            handler.postDelayed(this, 5 * 60 * 1000);
        }
    };

    // Every minute, re-render the marker
    private Runnable renderMarker = new Runnable() {
        @Override
        public void run() {
            // Re-rendering every 60,000 ms keeps the relative age in the marker snippet current
            // even when the location does not change.
            renderMarker();
            handler.postDelayed(this, 60 * 1000);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every later use of fragLink is unguarded except here in onCreate, so the fragment must
        // be hosted inside LockTabBarControllerFragment.
        fragLink = (LockTabBarControllerFragment) getParentFragment();
        locationTabController = new LocationTabController();

        // Load saved location of lock, if available
        if (fragLink != null && fragLink.getLsiLockData() != null) {
            // The stored location replaces the empty default, so the map can show a marker before
            // any new data or RSSI arrives.
            lockLocation = fragLink.getLsiLockData().getLocation();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Polling restarts only for the visible tab; onPause stops it without checking visibility.
        if (getUserVisibleHint())
            startPollLocation();
    }

    @Override
    public void onPause() {
        super.onPause();
        stopPollLocation();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The host activity must implement the listener; otherwise attaching fails with a
            // message naming the interface.
            mListener = (LocationTabFragmentListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement " +
                    LocationTabFragmentListener.class.getSimpleName());
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so the detached activity is not held.
        mListener = null;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated once without a parent and reused by getInfoWindow for every info window the map
        // asks for.
        markerView = inflater.inflate(R.layout.marker_lock, null);

        mBinding = DataBindingUtil.inflate(inflater, R.layout.fragment_tab_location, container, false);
        return mBinding.getRoot();
    }

    /**
     * A user toggle sends a backend request; onError detaches this listener while it reverts the
     * switch, so the revert sends nothing.
     */
    private CompoundButton.OnCheckedChangeListener switchListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Uses the serial of the parent's connected lock object.
            locationTabController.requestLocationNotification(fragLink.lock.serial, isChecked);
        }
    };

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // Looked up before the base class runs, so frame_main already exists if the base class
        // triggers updateAppThemeColor.
        frame_main = view.findViewById(R.id.frame_main);
        super.onViewCreated(view, savedInstanceState);
        // Do intercepting tap, if needed
        mBinding.mapOverlay.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Any touch on the overlay disables go-to-lock, so the user can pan without the
                // next minute's render snapping the camera back.
                if (goToLockEnabled) {
                    updateGoToLockIcon(!goToLockEnabled);
                }
                // Returning false leaves the event unconsumed, so the map underneath still
                // receives the gesture.
                return false;
            }
        });

        // Location-Setting only if location is disabled in Android's settings
        mBinding.locationModeWarning.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View view) {
                fragLink.changeTab(4);
            }
        });
        updateLocationWarning();

        // The initial state is set before the listener is attached, so restoring it does not send
        // a request.
        mBinding.switchNotifyLocation.setChecked(fragLink.getLsiLockData().isFoundNotificationRequested());
        mBinding.switchNotifyLocation.setOnCheckedChangeListener(switchListener);
        // Prevent marker to get out of screen focus
        updateGoToLockIcon(goToLockEnabled);
        mBinding.goToLock.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View view) {
                // When this turns go-to-lock on and a marker exists, renderMarker runs at once, so
                // the camera recentres without waiting up to a minute for the loop.
                updateGoToLockIcon(!goToLockEnabled);

                // Move camera to center the marker immediately as soon the icon is active
                if (goToLockEnabled && marker != null && lockLocation.hasLocation()) {
                    renderMarker();
                }
            }
        });

        // Launch google maps with directions to the lock location
        mBinding.lockDirections.setVisibility(View.GONE);
        // The button stays hidden until renderMarker finds a location; the click checks again
        // because lockLocation can be replaced in the meantime.
        mBinding.lockDirections.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View view) {
                if (lockLocation.hasLocation()) {
                    LatLng lockLatLng = lockLocation.getLatLng();

                    // The destination is passed as latitude,longitude in the daddr parameter;
                    // ACTION_VIEW lets any installed app that handles the URL open it.
                    Uri gmapIntentUri = Uri.parse("http://maps.google.com/maps?daddr=" + lockLatLng.latitude + "," + lockLatLng.longitude);
                    Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmapIntentUri);
                    startActivity(mapIntent);
                }
            }
        });
        mBinding.lockDirections.setImageResource(R.drawable.ic_directions_black_24dp);

        // Start with no signal
        renderRssi(-100);
    }

    /**
     * Called once the map loads. It disables the built-in locate button and registers this
     * fragment as listener and info-window adapter. It then renders any location loaded before the
     * map existed. Exceptions are printed, not thrown.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        try {
            map = googleMap;
            map.getUiSettings().setMyLocationButtonEnabled(false);
            map.setOnMyLocationChangeListener(this);
            map.setInfoWindowAdapter(this);

            // Only enable location if permissions are set
            if (mListener.hasLocationPermissions()) {
                map.setMyLocationEnabled(getUserVisibleHint());
            }

            // Render an available marker
            renderMarker();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Needs both a lock position and a map. On the first call it adds a hidden marker and flags
     * the location as new, so the first foreground update moves the camera. Address lookup and
     * marker placement go to the controller's updateMarker task.
     */
    private void renderMarker() {
        LatLng location = lockLocation.getLatLng();

        // Has valid location
        if (location != null && map != null) {
            mBinding.lockDirections.setVisibility(View.VISIBLE);

            // Debug
            Debug.getInstance().log(TAG, "Rendering marker at %f, %f", location.latitude, location.longitude);

            // Add the marker if not yet available
            if (marker == null) {
                // Invisible until the task has set the title and snippet.
                marker = map.addMarker(new MarkerOptions().position(location).visible(false));
                lockLocation.setIsNew(true);
            }

            // Locating address and update the marker position, etc
            locationTabController.updateMarker(lockLocation);
        } else {
            // Without a position or a map there is nothing to route to, so the directions button
            // is hidden.
            mBinding.lockDirections.setVisibility(View.GONE);
        }
    }

    /**
     * A non-null view here replaces the whole default info window, so getInfoContents is never
     * consulted. The shared markerView is refilled on every call with the marker's title (the
     * address text) and snippet (the age), plus an owner or crowd label chosen by
     * lockLocation.isOwner.
     */
    @Override
    public View getInfoWindow(Marker marker) {
        ImageView lockOwner = markerView.findViewById(R.id.marker_owner_image);
        TextView ownerView = markerView.findViewById(R.id.marker_owner);
        TextView address = markerView.findViewById(R.id.marker_address);
        TextView time = markerView.findViewById(R.id.marker_time);

        address.setText(marker.getTitle());
        time.setText(marker.getSnippet());

        // User/guest location
        if (lockLocation.isOwner()) {
            lockOwner.setImageResource(R.drawable.ic_marker_owner);
            ownerView.setText(R.string.locationOwner);
        } else {
            lockOwner.setImageResource(R.drawable.ic_marker_crowd);
            ownerView.setText(R.string.locationCrowd);
        }

        return markerView;
    }

    /**
     * Returning null leaves the default contents, which the map uses only when getInfoWindow also
     * returns null.
     */
    @Override
    public View getInfoContents(Marker marker) {
        return null;
    }

    /**
     * The time of receipt is stored alongside the position so onRssiRead can tell whether the
     * position is still usable.
     */
    @Override
    public void onMyLocationChange(Location location) {
        this.location = location;
        this.locationTime = new Date();
    }

    /**
     * Events for other locks are ignored. Each reading cancels the pending timeout and posts a new
     * one, so the display falls back to no signal 15,000 ms after the last reading. If the phone
     * position is under a minute old, the lock is assumed to be there and the marker shows that
     * position.
     */
    @Override
    public void onRssiRead(RssiReadEvent event) {
        // Skip different locks
        if (!fragLink.lock.equals(event.getLock()))
            return;

        // Cancelling first keeps only one timeout pending, however fast readings arrive.
        handler.removeCallbacks(rssiTimeout);
        renderRssi(event.rssi);
        handler.postDelayed(rssiTimeout, 15 * 1000);

        // Render the new location in real-time, if possible
        if (hasRecentLocation()) {
            // A fresh object replaces the stored one without the new flag, so the camera follows
            // it only when go-to-lock is on.
            lockLocation = new LockLocationData();
            lockLocation.setFromLocation(location, event.rssi);
            renderMarker();
        }
    }

    /**
     * The switch is synced with the server flag. A strictly newer createdAt replaces the location
     * and flags it new, so the camera centres on it. Equal or older timestamps keep the current
     * location.
     */
    @Override
    public void onLockNewData(LockNewDataEvent event) {
        // Ignore unknown locks (shouldn't happen)
        if (!fragLink.lock.equals(event.getLock()))
            return;

        // The listener stays attached here, so a changed value goes through switchListener like a
        // user toggle.
        mBinding.switchNotifyLocation.setChecked(event.data.isFoundNotificationRequested());

        // If we received a new location, clear the marker and set it again
        if (lockLocation.getCreatedAt() < event.data.getLocation().getCreatedAt()) {
            // The incoming location object itself becomes the current one and is then flagged new.
            lockLocation = event.data.getLocation();
            lockLocation.setIsNew(true);
            renderMarker();
        // Update the old location age so it doesn't get requested immediately again
        } else {
            // The kept location's age is reset, so requestRefresh does not ask again before it
            // grows old.
            lockLocation.resetAge();
        }
    }

    /**
     * Fires 15 seconds after the last reading for this lock and shows the same state as no signal.
     */
    private Runnable rssiTimeout = new Runnable() {
        @Override
        public void run() {
            renderRssi(-100);
        }
    };

    /**
     * The percentage picks every part of the display. Zero or less shows "--%", the string
     * resource for that state, the notification option and icon_signal_0. From 1 to 25 the icon is
     * icon_signal_1, up to 50 icon_signal_2, up to 75 icon_signal_3, and above that icon_signal_4.
     * For example -70 gives 60%, which shows icon_signal_3.
     */
    private void renderRssi(int rssi) {
        int percent = rssiToPercent(rssi);

        // Signal strength and rssi text
        mBinding.textviewSignal.setText(String.format("%s%%", percent <= 0 ? "--" : Integer.toString(percent)));
        // 0% or less shows the searching text, and any positive value shows the lock as nearby.
        mBinding.searchingLock.setText(percent <= 0 ? R.string._sTJ_4i_WHp_text : R.string.lockIsNearby);

        // Show icon for enabling notifications when signal is gone
        mBinding.notifyLocation.setVisibility(percent <= 0 ? View.VISIBLE : View.GONE);

        // Disable notifications if we're close enough
        if (percent > 0 && mBinding.switchNotifyLocation.isChecked()) {
            // The switch is turned off while its listener is attached, and a disable request is
            // also sent with the serial from the stored lock data.
            mBinding.switchNotifyLocation.setChecked(false);
            locationTabController.requestLocationNotification(fragLink.getLsiLockData().getSerial(), false);
        }

        // RSSI signal strength icon
        if (percent <= 0)
            mBinding.imageviewSignal.setImageResource(R.drawable.icon_signal_0);
        else if (percent <= 25)
            mBinding.imageviewSignal.setImageResource(R.drawable.icon_signal_1);
        else if (percent <= 50)
            mBinding.imageviewSignal.setImageResource(R.drawable.icon_signal_2);
        else if (percent <= 75)
            mBinding.imageviewSignal.setImageResource(R.drawable.icon_signal_3);
        else
            mBinding.imageviewSignal.setImageResource(R.drawable.icon_signal_4);
    }

    // For our purposes, -100 <> 0% / -99 <> 1%
    private int rssiToPercent(int rssi) {
        // The scale is linear from -100 (0%) to -50 (100%). For example -75 gives round(25/50*100)
        // = 50. Below -100 the result is negative and renderRssi treats it as no signal. Above -50
        // it exceeds 100, so -40 gives 120.
        int percent = Math.round(((rssi + 100f) / 50f) * 100f);
        // 1% for -99
        if (rssi == -99)
            return 1;
        // 0% for -100
        if (rssi == -100)
            return 0;
        // No 0%
        if (percent == 0 && rssi > -100)
            return 1;
        // -99 would round to 2% but is returned as 1% above; every other integer above -100
        // already rounds to at least 2.
        return percent;
    }

    /**
     * Each unit is computed by truncating division of the same millisecond gap, and the first
     * matching branch wins. 90 minutes gives diffHours 1, so "1 hour ago". 150 minutes gives
     * diffHours 2, so "X hours ago". 30 hours gives diffDays 1. A date in the future makes diff
     * negative and lands in the "right now" branch.
     */
    private String getTimeString(Date period) {
        long diff = (new Date()).getTime() - period.getTime();
        long diffMinutes = diff / (60 * 1000);
        long diffHours = diff / (60 * 60 * 1000);
        long diffDays = diff / (24 * 60 * 60 * 1000);

        if (diffMinutes < 1) {
            return getString(R.string.locationRightNow);
        } else if (diffMinutes == 1) {
            return getString(R.string.location1MinuteAgo);
        } else if (diffMinutes < 60) {
            return getString(R.string.locationXMinutesAgo, diffMinutes);
        } else if (diffHours == 1) {
            return getString(R.string.location1HourAgo);
        } else if (diffHours < 24) {
            return getString(R.string.locationXHoursAgo, diffHours);
        } else if (diffDays == 1) {
            return getString(R.string.location1DayAgo);
        }
        return getString(R.string.locationXDaysAgo, diffDays);
    }

    // Tests whether a real-time location exists, "new enough" to matter
    private boolean hasRecentLocation() {
        // Skip if location is missing
        if (location == null || locationTime == null)
            return false;

        // Skip if location is from more than a minute ago
        return ((new Date()).getTime() - locationTime.getTime()) < 60 * 1000;
    }

    /**
     * The warning follows the location_enabled flag of the stored lock data, not the phone's own
     * location setting.
     */
    private void updateLocationWarning() {
        if (mBinding.locationModeWarning != null)
            mBinding.locationModeWarning.setVisibility(fragLink.getLsiLockData().isLocation_enabled() ? View.GONE : View.VISIBLE);
    }

    /**
     * The only writer of goToLockEnabled, so the flag and its icon always change together.
     */
    private void updateGoToLockIcon(boolean enable) {
        goToLockEnabled = enable;
        mBinding.goToLock.setImageResource(goToLockEnabled ? R.drawable.n : R.drawable.map_locate_button_disabled);
    }

    /**
     * SRC_IN tinting gives both icons the theme color while keeping their own alpha shapes.
     */
    @Override
    protected void updateAppThemeColor() {
        if (frame_main != null)
            frame_main.setBackgroundColor(AppConstant.LOCK_MID);
        mBinding.imgSearching.setColorFilter(AppConstant.LOCK_DARK, android.graphics.PorterDuff.Mode.SRC_IN);
        mBinding.imageviewSignal.setColorFilter(AppConstant.LOCK_DARK, android.graphics.PorterDuff.Mode.SRC_IN);
    }

    /**
     * BACKGROUND TASKS
     */
    private final class LocationTabController {
        /**
         * Shared client that both tasks call to reach the backend.
         */
        private AppApiController api = AppApiController.getInstance();

        /**
         * Builds a backend task and hands it to the host activity to run. On success the flag is
         * written to the database and to the parent's lock data. On error an alert is shown and
         * the switch is flipped back to the opposite of the requested value.
         */
        public void requestLocationNotification(final String serial, final boolean enable) {
            BackendApiTask<ProtocolData.LocationRequestNotificationAPI, ProtocolData.LocationRequestNotificationResponse> task =
                    new BackendApiTask<ProtocolData.LocationRequestNotificationAPI, ProtocolData.LocationRequestNotificationResponse>(LocationTabFragment.this) {
                        @Override
                        public ProtocolData.LocationRequestNotificationAPI setupRequest() {
                            ProtocolData.LocationRequestNotificationAPI param = new ProtocolData.LocationRequestNotificationAPI();
                            // The stored token goes with the serial and the new flag.
                            param.setToken(MySharedPreferences.getInstance(LocationTabFragment.this.mContext).getToken());
                            param.setSerial(serial);
                            param.setNotificationRequested(enable);
                            return param;
                        }

                        @Override
                        public ProtocolData.LocationRequestNotificationResponse handleRequest(ProtocolData.LocationRequestNotificationAPI request) {
                            return LocationTabController.this.api.updateLocationNotification(request);
                        }

                        @Override
                        public void onSuccess(ProtocolData.LocationRequestNotificationResponse result) {
                            // The listener is the host activity, which is cast to Context for the
                            // database; the flag is stored as "1" or "0".
                            DBHelper.getInstance((Context) mListener).lsiLockModel()
                                    .updateLockNotificationRequest(serial, enable ? "1" : "0");
                            try {
                                // The parent's copy is updated too, so onViewCreated restores the
                                // new switch state; failures here are only printed because the
                                // database write has already happened.
                                LsiLockTable lsiLockTable = fragLink.getLsiLockData();
                                lsiLockTable.setFound_notification_requested(enable);
                                fragLink.setLsiLockData(lsiLockTable);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onError(int errorCode, String errorMsg) {
                            String string = getString(R.string.updateLockNotifyError);
                            mListener.showGenericAlert(string, null, true);
                            // Detaching the listener before setChecked keeps the revert from
                            // starting another request, and it is reattached afterwards.
                            mBinding.switchNotifyLocation.setOnCheckedChangeListener(null);
                            mBinding.switchNotifyLocation.setChecked(!enable);
                            mBinding.switchNotifyLocation.setOnCheckedChangeListener(switchListener);
                        }

                        @Override
                        public void onLogOut() {
                            // The backend reported the session as ended, so the activity returns
                            // to login.
                            mListener.logoutToLoginActivity();
                        }
                    };

            // Send task
            mListener.onPostBackendTask(task);
        }

        /**
         * Captures the position once, so a later replacement of lockLocation does not affect this
         * task. The background step picks a title, and the foreground step applies it with the age
         * and position. Real-time locations skip geocoding and are titled nearby. Stored locations
         * reuse a cached address or reverse-geocode one.
         */
        public void updateMarker(final LockLocationData lockLocation) {
            final LatLng location = lockLocation.getLatLng();

            BackendTask task = new BackendTask() {
                // The default title, used again whenever the background step throws, including the
                // explicit offline exception.
                private String title = getString(R.string.locationUnknown);

                @Override
                public void execInBackground() {
                    try {
                        // Offloading locating task to background, if necessary
                        if (!lockLocation.getRealTime()) {
                            // Shortcut the location-detection task for offline
                            if (!Utility.getInstance().isNetworkOnline(getActivity()))
                                throw new Exception("Offline");

                            // Re-using existing address where possible
                            if (lockLocation.getAddress() == null) {
                                // Locate the marker address
                                Geocoder geocoder = new Geocoder(getActivity());
                                // Blocking reverse-geocoding call for at most one result, which is
                                // why it runs in execInBackground; the address is cached on
                                // lockLocation so later renders skip it.
                                List<Address> addresses = geocoder.getFromLocation(location.latitude, location.longitude, 1);
                                Address address = addresses.isEmpty() ? null : addresses.get(0);

                                // Update the location object for later use
                                lockLocation.setAddress(address.getAddressLine(0));
                            }

                            // Reached only when geocoding succeeded or an address was already
                            // cached.
                            title = lockLocation.getAddress();

                            // Real-Time-Location
                        } else {
                            title = getString(R.string.locationNearby);
                        }
                    } catch (Exception e) {
                        title = getString(R.string.locationUnknown);
                    }
                }

                @Override
                public void execInForeground() {
                    // The fragment may have been detached while the background step ran; then no
                    // views or map are touched.
                    if (getActivity() == null)
                        return;

                    // Render the complete info
                    marker.setTitle(title);
                    // The snippet holds the relative age of the location's creation time, which
                    // getInfoWindow shows as the time text.
                    marker.setSnippet(getTimeString(lockLocation.getCreatedAtDate()));
                    marker.setPosition(location);
                    marker.setVisible(true);

                    // Show info window if open for user, special case for new locations, or "Go To Lock"
                    if (marker.isInfoWindowShown() || lockLocation.getIsNew() || goToLockEnabled) {
                        // Move camera only for lock active (new location or goToLock)
                        if (lockLocation.getIsNew() || goToLockEnabled) {
                            // Zoom 15 centred on the lock. Clearing the new flag means later
                            // renders recentre only while go-to-lock is on, though an already open
                            // info window is still refreshed.
                            map.moveCamera(CameraUpdateFactory.newLatLngZoom(location, 15.0F));
                            lockLocation.setIsNew(false);
                        }
                        marker.showInfoWindow();
                    }
                }

                @Override
                public String getName() {
                    // Label that identifies this task when it is posted through the listener.
                    return "MarkerTask";
                }
            };

            // Start task
            mListener.onPostBackendTask(task);
        }
    }
}
