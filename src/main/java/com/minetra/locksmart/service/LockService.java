/*
 * Keeps one Lock object per serial in step with the lock rows in the database, tells LockManager
 * which locks to hold connected (sticky) and which serials to watch (tracked), and relays every
 * lock and scanner callback as an event on the shared bus. Binding, start commands and lock
 * disconnects all end in heartbeat, which picks one of three states: bound foreground use,
 * background work under an ongoing notification, or a shutdown scheduled five seconds out. The
 * locks map is both the serial-to-Lock registry and the monitor that guards synchronize,
 * manageLock and the tracking dump, while data holds the rows that the callbacks read. Three
 * handlers run repeating jobs: RSSI polling and averaging with a keep-alive, a 45-second
 * in-range/out-of-range comparison, and the pending shutdown.
 */
package com.minetra.locksmart.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import app.dralabex.Debug;
import app.dralabex.LockConstant;
import app.dralabex.bluethooth.Lock;
import app.dralabex.bluethooth.Peripheral;
import app.dralabex.bluethooth.enums.ButtonState;
import app.dralabex.db.DBHelper;
import app.dralabex.db.table.LockDeviceTable;
import app.dralabex.db.table.LsiLockTable;
import app.dralabex.enums.AccessType;
import app.dralabex.events.BatteryNumberEvent;
import app.dralabex.events.BluetoothEnabledEvent;
import app.dralabex.events.BusProvider;
import app.dralabex.events.DoorLockPasscodeEvent;
import app.dralabex.events.FirmwareReadEvent;
import app.dralabex.events.LocationWriteEvent;
import app.dralabex.events.LockAuthorizeEvent;
import app.dralabex.events.LockCloseEvent;
import app.dralabex.events.LockConnectionEvent;
import app.dralabex.events.LockNewConnectionEvent;
import app.dralabex.events.LockOpenEvent;
import app.dralabex.events.LockRefreshInstanceEvent;
import app.dralabex.events.LockScanningEvent;
import app.dralabex.events.NameWriteEvent;
import app.dralabex.events.OtaStartWrittenEvent;
import app.dralabex.events.PasswordWrittenEvent;
import app.dralabex.events.PowerSaveWriteEvent;
import app.dralabex.events.RssiReadEvent;

import com.minetra.locksmart.R;
import com.minetra.locksmart.bluetooth.DnBLocationService;
import com.minetra.locksmart.bluetooth.LockManager;
import com.minetra.locksmart.bluetooth.Manager;
import com.minetra.locksmart.enums.Type;
import com.minetra.locksmart.util.NotificationUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;

/**
 * Receives callbacks from every Lock it manages (each gets this service as listener in
 * manageLock), plus scanning and tracking callbacks from LockManager.
 */
public class LockService extends Service implements Lock.Listener, Manager.ScanningListener, LockManager.TrackingListener {
	public static final String TAG = LockService.class.getSimpleName();

	/**
	 * Only below Android O does this enable or disable BootReceiver in the manifest; on O and
	 * later the call changes nothing. DONT_KILL_APP keeps the running process alive through the
	 * change.
	 */
	public static void setOnBoot(Context context, boolean enabled) {
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
			ComponentName receiver = new ComponentName(context, BootReceiver.class);
			PackageManager pm = context.getPackageManager();

			if(enabled) {
				Debug.getInstance().e(TAG, "Setting on boot");
				pm.setComponentEnabledSetting(receiver,
						PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
						PackageManager.DONT_KILL_APP);
			} else {
				Debug.getInstance().e(TAG, "Stopping on boot");
				pm.setComponentEnabledSetting(receiver,
						PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
						PackageManager.DONT_KILL_APP);
			}
		}
	}

	/**
	 * Intent actions handled in onStartCommand.
	 */
	public static final String
			ACTION_SYNCHRONIZE = "com.minetra.locksmart.bluetooth.lockservice.action.SYNCHRONIZE",
			ACTION_SEARCH = "com.minetra.locksmart.bluetooth.lockservice.action.SEARCH",
			ACTION_STICKY = "com.minetra.locksmart.bluetooth.lockservice.action.STICKY",
			ACTION_SIGNAL = "com.minetra.locksmart.bluetooth.lockservice.action.SIGNAL";

	/**
	 * Intent extra keys; when absent, reload defaults to true and logout and disconnect default to
	 * false.
	 */
	public static final String
			PARAM_RELOAD = "reload",
			PARAM_LOGOUT = "logout",
			PARAM_SERIAL = "serial",
			PARAM_SERIALS = "serials",
			PARAM_DISCONNECT = "disconnect";

	/**
	 * RSSI is read every 200 ms and averaged every 1000 ms, so a dump normally averages about five
	 * readings. The tracking comparison window is 45 s.
	 */
	private static final int
			FOREGROUND_SERVICE_ID = 101,
			KEEP_ALIVE_FREQUENCY_MS = 15000,
			SIGNAL_READ_FREQUENCY_MS = 200,
			SIGNAL_DUMP_FREQUENCY_MS = 1000,
			TRACKING_DUMP_FREQUENCY_MS = 45000;

	private Context lcontext;
	/**
	 * The sticky serial is the lock the manager is told to keep connected; the signal serial is
	 * the lock whose RSSI is polled, and null stops polling.
	 */
	private String stickyLockSerial, signalLockSerial;
	/**
	 * Serial to Lock for every managed lock. Also the monitor held by synchronize, manageLock,
	 * unmanageLock and trackedDump.
	 */
	private final HashMap<String, Lock> locks = new HashMap<>();
	private final IBinder mBinder = new LocalBinder();
	private LockManager manager;
	/**
	 * Only ever holds the shutdown runnable, so clearing all of its callbacks cancels any pending
	 * shutdown.
	 */
	private Handler shutdownHandler = new Handler(Looper.getMainLooper());

	/**
	 * Filled by lockDidUpdateRssi for the signal lock and drained by signalDump.
	 */
	private LinkedList<Integer> signalReadings = new LinkedList<>();
	/**
	 * Runs signalPoll, signalDump and keepAlive together, so ACTION_SIGNAL can cancel all three
	 * with one call.
	 */
	private Handler signalHandler = new Handler();
	private Runnable signalPoll = new Runnable() {
		@Override
		public void run() {
			Lock lock = locks.get(signalLockSerial);
			if(lock != null) {
				lock.readRSSI();
			}
			// Reschedules itself even when the lock is missing, so polling continues until the
			// handler is cleared.
			signalHandler.postDelayed(this, SIGNAL_READ_FREQUENCY_MS);
		}
	};
	private Runnable signalDump = new Runnable() {
		@Override
		public void run() {
			Lock lock = locks.get(signalLockSerial);
			if(lock != null) {
				// Only negative readings count. For example, readings -60, -70 and 0 give sum -130
				// and num 2, so the average is -65.
				int sum = 0, num = 0;
				for(int reading : signalReadings) {
					if(0 > reading) {
						sum += reading;
						num++;
					} else {
						Debug.getInstance().e(TAG, "Got 0 rssi, what?");
					}
				}

				if(num > 0) {
					int average = sum / num;
					// Clamps the average to the range -99 to -50, so -40 becomes -50 and -110
					// becomes -99. Integer division truncates toward zero, so -131 / 2 gives -65.
					average = Math.min(-50, Math.max(-99, average));
					Debug.getInstance().e(TAG, "Dumping signal average %d from %d readings", average, num);
					BusProvider.getInstance().postEvent(new RssiReadEvent(lock, average));
					// Readings are cleared only after an average has been posted.
					signalReadings.clear();
				}
			}
			signalHandler.postDelayed(this, SIGNAL_DUMP_FREQUENCY_MS);
		}
	};

	private Handler trackedHandler = new Handler();
	/**
	 * Serials whose rows have tracking enabled; rebuilt by every synchronize.
	 */
	private ArrayList<String> trackedSerials = new ArrayList<>();
	/**
	 * Serials seen during the current 45 s window, added by managerDidTrackLock and by the
	 * connected serials at each dump.
	 */
	private HashSet<String> trackedSerialLog = new HashSet<>();

	private String CHANNEL_ID = "my_channel_01";

	/**
	 * The previous window's set, which the current window is compared against to detect moves.
	 */
	private HashSet<String> lastTrackedSerialLog = new HashSet<>();

	/**
	 * Sends a keep-alive to the signal lock every 15 s on the same handler as polling.
	 */
	private Runnable keepAlive = new Runnable() {
		@Override
		public void run() {
			Lock lock = locks.get(signalLockSerial);
			if(lock != null) {
				lock.keepAlive();
			}
			signalHandler.postDelayed(this, KEEP_ALIVE_FREQUENCY_MS);
		}
	};

	/**
	 * Rows from DBHelper keyed by serial; replaced whenever synchronize reloads.
	 */
	private HashMap<String, LsiLockTable> data = new HashMap<>();

	/**
	 * A tracked serial seen in the previous window but not in this one raises an out-of-range
	 * notification; the reverse raises an in-range one. For example, previous {A}, current {B} and
	 * tracked [A, B] gives A out and B in. Serials without a row are skipped.
	 */
	private Runnable trackedDump = new Runnable() {
		@Override
		public void run() {
			HashSet<String> managedSerials = manager.getConnectedSerials();
			trackedSerialLog.addAll(managedSerials);

			Debug.getInstance().e(TAG, "Found in range since last: %s", trackedSerialLog);
			synchronized(locks) {
				for(String lockSerial : trackedSerials) {
					LsiLockTable lockTable = data.get(lockSerial);
					if(lockTable == null) {
						continue;
					}
					if(lastTrackedSerialLog.contains(lockSerial) && !trackedSerialLog.contains(lockSerial)) {
						Debug.getInstance().e(TAG, "%s moved out of range", lockSerial);
						NotificationUtils.getInstance().sendNotification(LockService.this,
								getString(R.string.lockOutOfRange, lockTable.getName()),
								Type.DEVICE_FOUND, lockSerial);

					} else if(!lastTrackedSerialLog.contains(lockSerial) && trackedSerialLog.contains(lockSerial)) {
						Debug.getInstance().e(TAG, "%s moved in range", lockSerial);
						NotificationUtils.getInstance().sendNotification(LockService.this,
								getString(R.string.lockInRange, lockTable.getName()),
								Type.DEVICE_FOUND, lockSerial);
					}
				}
			}
			// Rotates the windows: this window becomes the previous one and the next starts empty.
			lastTrackedSerialLog.clear();
			lastTrackedSerialLog.addAll(trackedSerialLog);
			trackedSerialLog.clear();
			trackedHandler.postDelayed(this, TRACKING_DUMP_FREQUENCY_MS);
		}
	};

	/**
	 * Hands in-process clients the service instance directly.
	 */
	public class LocalBinder extends Binder {
		public LockService getService() {
			return LockService.this;
		}
	}

	/**
	 * Chooses heartbeat's branch and decides in synchronize whether the sticky lock stays held.
	 */
	private boolean bound = false;
	private Runnable shutdown = new Runnable() {
		@Override
		public void run() {
			// A false disconnect stops setStickyLockSerial from calling heartbeat, which would
			// schedule another shutdown. The manager heartbeat then applies the empty sticky list
			// before the service stops.
			setStickyLockSerial(null, false);
			synchronize(false);
			manager.heartbeat();
			stopSelf();
		}
	};

	// Automatic shutdown logic
	// 1. On unbind (from activity) or on complete list of disconnect, set timeout
	// 2. On bind or an event that requires scanning, cancel timeout
	// 3. On timeout, execute shutdown

	@Override
	public void onCreate() {
		super.onCreate();
		Debug.getInstance().e(TAG, "Creating service");
		// On O and later, gives the service a foreground notification with empty text from
		// creation on; heartbeat may later replace or remove it.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			NotificationChannel channel = null;
			channel = new NotificationChannel(CHANNEL_ID,
					"Channel human readable title",
					NotificationManager.IMPORTANCE_DEFAULT);
			NotificationManager service = (NotificationManager)getSystemService(Service.NOTIFICATION_SERVICE);
			service.createNotificationChannel(channel);
			Notification notification = new NotificationCompat.Builder(this, CHANNEL_ID)
					.setContentTitle("")
					.setContentText("").build();
			startForeground(1, notification);
		}
		manager = new LockManager(this);
		manager.setLockListener(this);
		manager.setScanningListener(this);

		// The first tracking comparison runs 45 s after creation and then repeats itself.
		trackedHandler.postDelayed(trackedDump, (long)TRACKING_DUMP_FREQUENCY_MS);
	}

	@Override
	public IBinder onBind(Intent intent) {
		// bound is set before synchronize so the sticky lock is kept, and heartbeat cancels any
		// pending shutdown.
		bound = true;
		synchronize(true);
		heartbeat();
		return mBinder;
	}

	@Override
	public boolean onUnbind(Intent intent) {
		bound = false;
		synchronize(false);
		heartbeat();
		// Returning true makes the system call onRebind on the next bind instead of onBind.
		return true;
	}

	@Override
	public void onRebind(Intent intent) {
		bound = true;
		synchronize(true);
		heartbeat();
	}

	@Override
	public void onDestroy() {
		Debug.getInstance().e(TAG, "Destroying service");
		stopForeground(true);
		// Clears every handler so no repeating job touches the manager after it is destroyed.
		trackedHandler.removeCallbacksAndMessages(null);
		signalHandler.removeCallbacksAndMessages(null);
		shutdownHandler.removeCallbacksAndMessages(null);
		manager.destroy();
		super.onDestroy();
	}

	private void synchronize(boolean reload) {
		synchronized(locks) {
			if(reload) {
				if(data != null) {
					data.clear();
				}
				// A reload replaces every cached row, so a lock stored in the database since the
				// last reload is picked up here.
				data = DBHelper.getInstance(this).getLocks();
			}

			trackedSerials.clear();
			for(String lockSerial : data.keySet()) {
				manageLock(lockSerial);

				if(data.get(lockSerial).isTracking_enabled()) {
					trackedSerials.add(lockSerial);
				}
			}
			if(stickyLockSerial != null) {
				// The sticky serial is managed even when it has no row yet.
				manageLock(stickyLockSerial);
			}

			// Forget any locks we don't have a database entry for
			for(Lock lock : new ArrayList<>(locks.values())) {
				LsiLockTable lockTable = data.get(lock.serial);
				if(lockTable == null && !lock.serial.equals(stickyLockSerial)) {
					unmanageLock(lock.serial);
				}
			}

			// Starts from all managed locks and removes every lock that may be released. A lock
			// stays only if it is the sticky one, the service is bound, its row is not unavailable
			// and its unlocks_remaining is not 0.
			final HashMap<String, Lock> stickyLockList = new HashMap<>(locks);

			// Cleanup unused stickyLockList
			for(Lock lock : new ArrayList<>(stickyLockList.values())) {
				LsiLockTable lockTable = data.get(lock.serial);
				if(lockTable == null && lock.serial.equals(stickyLockSerial)) {
					// Freshly linked anonymous setups should be sticky
					lockTable = new LsiLockTable(lock.serial, bound ? AccessType.UNLIMITED : AccessType.UNAVAILABLE);
				}

				if(lockTable != null &&
						(!lock.serial.equals(stickyLockSerial)
								|| !bound
								|| lockTable.isUnavailable()
								|| lockTable.getUnlocks_remaining() == 0)) {
					// We have a stickyLockList entry and:
					//   We're not sticky
					//   We're sticky but there are no remaining unlocks
					//   There is no service currently bound
					// So we can release it
					lock.setListener(null);
					stickyLockList.remove(lockTable.getSerial());
				}
			}

			Debug.getInstance().e(TAG, "Synchronize: %d stickied locks", stickyLockList.size());
			manager.setSticky(new ArrayList<>(stickyLockList.values()));

			// Open scanner for locks we're interested in
			manager.setTrackSerials(trackedSerials);
		}
	}

	/**
	 * Reuses the mapped instance if there is one. Otherwise it takes the manager's instance with
	 * its peripheral reset, or a new Lock, and announces it with LockRefreshInstanceEvent. The
	 * listener is set on every call, which restores listeners that synchronize cleared.
	 */
	private Lock manageLock(String serial) {
		synchronized(locks) {
			Lock lock = locks.get(serial);
			if(lock == null) {
				lock = manager.getLock(serial);
				if(lock == null) {
					lock = new Lock(serial);
				} else {
					lock.resetPeripheral();
				}
				locks.put(lock.serial, lock);
				// New instance with reference
				BusProvider.getInstance().postEvent(new LockRefreshInstanceEvent(lock));
			}
			lock.setListener(this);
			return lock;
		}
	}

	/**
	 * An unknown serial does nothing.
	 */
	private void unmanageLock(String serial) {
		synchronized(locks) {
			Lock lock = locks.remove(serial);
			if(lock != null) {
				lock.setListener(null);
			}
		}
	}

	private Lock getManagedLock(String serial) {
		synchronized(locks) {
			return locks.get(serial);
		}
	}

	/**
	 * Reloads from the database, so a lock stored after the service was bound gets its row. A
	 * null serial only triggers a heartbeat when disconnect is set, which lets an unbound service
	 * schedule its shutdown.
	 */
	private void setStickyLockSerial(String serial, boolean disconnect) {
		synchronized(locks) {
			Debug.getInstance().e(TAG, "Set sticky lock: %s", serial);
			stickyLockSerial = serial;
			synchronize(true);
			if(stickyLockSerial != null) {
				// Connect immediately
				heartbeat();
				// synchronize always manages the sticky serial, so this lookup finds the instance
				// to announce.
				Lock lock = getManagedLock(stickyLockSerial);
				BusProvider.getInstance().postEvent(new LockRefreshInstanceEvent(lock));
			} else if(disconnect) {
				heartbeat();
			}
		}
	}

	/**
	 * Any bound heartbeat, or any background heartbeat with sticky or tracked work, cancels a
	 * pending shutdown. Only the last branch schedules one.
	 */
	private void heartbeat() {
		if(bound) {
			Debug.getInstance().e(TAG, "Heartbeat in foreground");
			// Foreground operation, stop shutdown attempts
			shutdownHandler.removeCallbacksAndMessages(null);
			manager.heartbeat();
			stopForeground();
		} else if(manager.hasSticky() || manager.hasTrackSerials()) {
			Debug.getInstance().e(TAG, "Heartbeat in background");
			// Background operation that requires stickied lock to operate
			shutdownHandler.removeCallbacksAndMessages(null);
			manager.heartbeat();

			startForeground();
		} else {
			Debug.getInstance().e(TAG, "Heartbeat scheduling shutdown");
			// Background operation, no sticky locks, shutdown fully
			stopForeground();
			shutdownHandler.postDelayed(shutdown, 5000l);
		}
	}

	/**
	 * Posts an ongoing notification that opens the app's launch activity, worded for sticky or for
	 * tracking mode. If the package has no launch intent, nothing is posted.
	 */
	private void startForeground() {
		Debug.getInstance().e(TAG, "startForeground");
		PackageManager pm = LockService.this.getPackageManager();
		Intent startServiceIntent = pm.getLaunchIntentForPackage(getPackageName());
		if(startServiceIntent != null) {
			startServiceIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
					| Intent.FLAG_ACTIVITY_SINGLE_TOP);
			PendingIntent pendingIntent = PendingIntent.getActivity(LockService.this, 10000, startServiceIntent,
					PendingIntent.FLAG_UPDATE_CURRENT);

			String text = getString(manager.hasSticky() ? R.string._CMu_rv_L9J_text : R.string.trackingModeTitle);

			NotificationCompat.Builder builder =
					new NotificationCompat.Builder(LockService.this)
							.setContentTitle(getString(R.string.app_name))
							.setTicker(getString(R.string.app_name))
							.setContentIntent(pendingIntent)
							.setContentText(text)

							// Make this notification ongoing so it can't be dismissed by the user
							.setOngoing(true);
			builder.setSmallIcon(getApplicationInfo().icon);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				// Replaces the application icon as the small icon on Lollipop and later.
				builder.setSmallIcon(LockConstant.NOTIFICATION_APP_ICON);
			}

			if (Build.VERSION.SDK_INT >= 26) {
				builder.setChannelId(CHANNEL_ID).build();
			}

			NotificationManager mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

			// The channel is created before startForeground posts a notification on it.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				NotificationChannel channel = null;
				channel = new NotificationChannel(CHANNEL_ID,
						"LockSmart",
						NotificationManager.IMPORTANCE_HIGH);
				mNotificationManager.createNotificationChannel(channel);
			}


			startForeground(FOREGROUND_SERVICE_ID, builder.build());
		}
	}

	private void stopForeground() {
		stopForeground(true);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A null intent means the system restarted this sticky service, so state is rebuilt from
		// the database.
		if(intent == null) {
			Debug.getInstance().e(TAG, "startCommand with no intent");
			synchronize(true);
			heartbeat();
			return Service.START_STICKY;
		}

		String action = intent.getAction();
		Debug.getInstance().e(TAG, "startCommand: %s", action);
		if(ACTION_SYNCHRONIZE.equals(action)) {
			boolean reload = intent.getBooleanExtra(PARAM_RELOAD, true),
					logout = intent.getBooleanExtra(PARAM_LOGOUT, false);
			if(logout) {
				// Before synchronize, drop the currently sticky device
				setStickyLockSerial(null, true);
			}
			synchronize(reload);
			heartbeat();
		} else if(ACTION_SEARCH.equals(action)) {
			// Hands the serial list to allowAnySerialBut, then heartbeat cancels any pending
			// shutdown.
			ArrayList<String> serials = intent.getStringArrayListExtra(PARAM_SERIALS);
			manager.allowAnySerialBut(serials);
			heartbeat();
		} else if(ACTION_STICKY.equals(action)) {
			String serial = intent.getStringExtra(PARAM_SERIAL);
			boolean disconnect = intent.getBooleanExtra(PARAM_DISCONNECT, false);
			setStickyLockSerial(serial, disconnect);
		} else if(ACTION_SIGNAL.equals(action)) {
			signalLockSerial = intent.getStringExtra(PARAM_SERIAL);
			// Clearing the handler stops the old poll, dump and keep-alive jobs. Each job is then
			// run once directly, which starts it now and lets it reschedule itself.
			signalHandler.removeCallbacksAndMessages(null);
			if(signalLockSerial != null) {
				manager.setFind(signalLockSerial);
				Debug.getInstance().e(TAG, "Starting rssi polling");
				signalPoll.run();
				signalDump.run();
				keepAlive.run();
			} else {
				manager.setFind(null);
				Debug.getInstance().e(TAG, "Stopping rssi polling");
			}
		}
		return Service.START_STICKY;
	}

	@Override
	public void managerDidBluetoothStateChanged(Manager manager, boolean enabled) {
		BusProvider.getInstance().postEvent(new BluetoothEnabledEvent(enabled));
	}

	@Override
	public void managerDidStartScanning(Manager manager) {
		BusProvider.getInstance().postEvent(new LockScanningEvent(true));
	}

	@Override
	public void managerDidStopScanning(Manager manager) {
		BusProvider.getInstance().postEvent(new LockScanningEvent(false));
	}

	@Override
	public void managerDidDiscover(Peripheral peripheral) {
		// Only logs the discovered address.
		Log.e(getClass().getSimpleName(), peripheral.getAddress());
	}

	@Override
	public void managerDidTrackLock(String serial) {
		// Logs only the first sighting of a serial in each window.
		if(!trackedSerialLog.contains(serial)) {
			Debug.getInstance().e(TAG, "%s in range", serial);
		}
		trackedSerialLog.add(serial);
	}

	// Lock
	@Override
	public void lockDidAuthenticate(Lock lock) {
		BusProvider.getInstance().postEvent(new LockAuthorizeEvent(lock));
	}

	@Override
	public void lockDidUpdateButtonState(Lock lock, ButtonState buttonState) {
		LsiLockTable lockTable = data.get(lock.serial);
		// Push unlock applies only to locks this account owns (not shared) and that have push
		// unlock enabled, and only on a press.
		if(lockTable != null && !lockTable.isShared() && lockTable.isPush_unlock_enabled()) {
			if(buttonState == ButtonState.PRESSED) {
				lock.unlock(lockTable.getPassword());
			}
		}
	}

	@Override
	public void lockDidDisconnect(Lock lock) {
		heartbeat();
		BusProvider.getInstance().postEvent(new LockConnectionEvent(lock,  false));
	}

	@Override
	public void lockDidFinishLoading(Lock lock) {
		heartbeat();
		LsiLockTable lockTable = data.get(lock.serial);
		if(lockTable != null) {
			// For locks with a row, asks DnBLocationService to locate the lock using its serial
			// and current RSSI, then runs the battery check.
			Intent serviceIntent = new Intent(this, DnBLocationService.class);
			serviceIntent.setAction("com.minetra.locksmart.bluetooth.dnblocationservice.action.LOCATE");
			serviceIntent.putExtra("serial", lock.serial);
			serviceIntent.putExtra("rssi", lock.rssi);
			startService(serviceIntent);

			lockDidUpdateBattery(lock);
		}

		Lock existing = locks.get(lock.serial);
		// A lock that is not in the managed map is reported as a new connection rather than a
		// reconnection.
		if(existing == null) {
			BusProvider.getInstance().postEvent(new LockNewConnectionEvent(lock));
		} else {
			BusProvider.getInstance().postEvent(new LockConnectionEvent(lock,  true));
		}
		BusProvider.getInstance().postEvent(new FirmwareReadEvent(lock));

		// Handles a button that was already pressed when loading finished, using the same rule as
		// lockDidUpdateButtonState.
		if(lockTable != null && !lockTable.isShared() && lockTable.isPush_unlock_enabled() && lock.buttonState == ButtonState.PRESSED) {
			lock.unlock(lockTable.getPassword());
		}
	}

	@Override
	public void lockDidLock(Lock lock) {
		BusProvider.getInstance().postEvent(new LockCloseEvent(lock));
	}

	@Override
	public void lockDidUnlock(Lock lock) {
		BusProvider.getInstance().postEvent(new LockOpenEvent(lock));
		// The reading comes back through lockDidUpdateBattery.
		lock.readBattery();
	}

	@Override
	public void lockDidUpdateBattery(Lock lock) {
		// Process battery alerts
		LsiLockTable lockTable = data.get(lock.serial);
		// 0 means no alert. The stored level is compared with the new one and the first threshold
		// crossed is chosen, checking 50 first. Stored 60 and new 8 gives the 50 alert; stored 12
		// and new 8 gives the 10 alert.
		int alert = 0;
		if(lockTable != null) {
			LockDeviceTable lockDeviceTable = DBHelper.getInstance(this).getLockDevice(lock.serial);
			if(lockDeviceTable != null) {
				if(lockDeviceTable.getBattery() > 50 && lock.battery <= 50) {
					alert = R.string.battery50Less;
				} else if(lockDeviceTable.getBattery() > 10 && lock.battery <= 10) {
					alert = R.string.battery10Less;
				} else if(lockDeviceTable.getBattery() > 5 && lock.battery <= 5) {
					alert = R.string.battery5;
				}
			}

			// The stored level is updated after the comparison, so the next check compares against
			// this reading.
			DBHelper.getInstance(this).updateLockDevice(lock.serial, lock.battery, lock.hasButton());
		}
		BusProvider.getInstance().postEvent(new BatteryNumberEvent(lock, alert));
	}

	@Override
	public void lockNameFailed(Lock lock) {
		BusProvider.getInstance().postEvent(new NameWriteEvent(lock, false));
	}

	@Override
	public void lockNameSuccess(Lock lock, String name) {
		BusProvider.getInstance().postEvent(new NameWriteEvent(lock, true));
	}

	@Override
	public void lockOtaStartFailed(Lock lock) {
		BusProvider.getInstance().postEvent(new OtaStartWrittenEvent(lock, false, null,null));
	}

	@Override
	public void lockOtaStartSuccess(Lock lock, String version, String serial) {
		BusProvider.getInstance().postEvent(new OtaStartWrittenEvent(lock, true, version, serial));
	}

	@Override
	public void lockPasswordFailed(Lock lock) {
		BusProvider.getInstance().postEvent(new PasswordWrittenEvent(lock, false, null, null));
	}

	@Override
	public void lockPasswordSuccess(Lock lock, String password, String validation) {
		BusProvider.getInstance().postEvent(new PasswordWrittenEvent(lock, true, password, validation));
	}

	@Override
	public void lockDoorLockPasscode(Lock lock, String passcode, String source, String destination) {
		BusProvider.getInstance().postEvent(new DoorLockPasscodeEvent(lock, true, passcode, source, destination));
	}

	@Override
	public void lockPowerSaveFailed(Lock lock) {
		BusProvider.getInstance().postEvent(new PowerSaveWriteEvent(lock, false));
	}

	@Override
	public void lockPowerSaveSuccess(Lock lock) {
		BusProvider.getInstance().postEvent(new PowerSaveWriteEvent(lock, true));
	}

	@Override
	public void lockLocationFailed(Lock lock, boolean enabled) {
		BusProvider.getInstance().postEvent(new LocationWriteEvent(lock, enabled, false));
	}

	@Override
	public void lockLocationSuccess(Lock lock, boolean enabled) {
		BusProvider.getInstance().postEvent(new LocationWriteEvent(lock, enabled, true));
	}

	// Forward the RSSI of a validated peripheral to its managed lock
	@Override
	public void managerDidValidateServices(Peripheral peripheral) {
		// The manufacturer data is used as the serial for the lookup.
		String serial = peripheral.getManufacturerData();
		Lock lock = locks.get(serial);
		if(lock != null) {
			lockDidUpdateRssi(lock, peripheral.getRssi());
		}
	}

	@Override
	public void lockDidUpdateRssi(Lock lock, int rssi) {
		// Only readings for the lock being signal-polled are kept for averaging.
		if(lock.serial.equals(signalLockSerial)) {
			// Save to current signal average
			signalReadings.add(rssi);
		}
	}

	/**
	 * Starts the service with SYNCHRONIZE after boot; reload defaults to true. Any exception from
	 * startService is swallowed.
	 */
	public static class BootReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				Intent startServiceIntent = new Intent(context, LockService.class);
				startServiceIntent.setAction(LockService.ACTION_SYNCHRONIZE);
				context.startService(startServiceIntent);
			} catch (Exception e) {}
		}
	}
}
