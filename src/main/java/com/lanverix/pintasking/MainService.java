/*
 * Runs as a long-lived Android service that owns the pinning machinery. It lazily builds the pin
 * manager, URI queue and gesture controller, shows or tears down the swipe pad, and posts a
 * minimum-priority status notification with id 1. Setup in initService happens once, from onCreate
 * or a later onStartCommand, and only after AppSettings.ensureTaskingModeReady succeeds.
 * notStarted records whether setup ran, so onDestroy can skip undoing it. After setup, preference
 * changes, a receiver for screen and user broadcasts, and EventBus main-thread events all work on
 * the same shared fields, while onStartCommand routes intent actions to pinning, task switching,
 * the floating URI bar or the purchase helpers.
 */
package com.lanverix.pintasking;

import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;

import com.lanverix.pintasking.activity.MainPreferences;
import com.lanverix.pintasking.activity.ProFeatureWarning;
import com.lanverix.pintasking.launch.UriQueue;
import com.lanverix.pintasking.launch.bar.AutoShowListener;
import com.lanverix.pintasking.launch.bar.FloatingBar;
import com.lanverix.pintasking.launch.bar.TargetBar;
import com.lanverix.pintasking.layout.TaskSwitcher;
import com.lanverix.pintasking.layout.PinInfo;
import com.lanverix.pintasking.layout.TaskPoller;
import com.lanverix.pintasking.layout.TaskRegistration;
import com.lanverix.pintasking.pin.ConfigurationChangeRunnable;
import com.lanverix.pintasking.pin.PinLayer;
import com.lanverix.pintasking.pin.PinManager;
import com.lanverix.pintasking.swipepad.SwipePad;

import de.greenrobot.event.EventBus;

import java.util.List;
import java.util.Set;

public class MainService extends Service implements SharedPreferences.OnSharedPreferenceChangeListener {
	private static final String TAG = MainService.class.getSimpleName();
	private static final String STOP_TASK_TAG = StopServiceTask.class.getSimpleName();

	private NotificationManager notificationManager;

	/**
	 * The no-argument constructor binds this handler to the looper of the thread that creates the
	 * service, so tasks posted later, such as RefreshTask, run on that thread.
	 */
	final Handler handler = new Handler();
	private UriQueue uriCollector;
	PinManager pinManager;
	/**
	 * Non-null exactly while a NotificationSubscriber is registered with eventHub; initService and
	 * syncTaskingListener keep it in step with the notification-to-pin setting.
	 */
	private NotificationSubscriber taskingListener = null;
	/**
	 * Built in onCreate before the readiness check, so registerSubscriber and unregisterSubscriber
	 * work even when setup is deferred.
	 */
	public ObjectRegistry eventHub;
	private TaskSwitcher gestureController;
	MainServiceListener helperMonitor;
	SwipePad swipePad;
	StopServiceTask stopServiceTask;
	private BroadcastReceiver screenReceiver;
	/**
	 * Raw set of package names, loaded in initService and reloaded when the blacklist preference
	 * changes; it is null until initService has run.
	 */
	Set blacklist;

	/**
	 * Set only by the URI action in onStartCommand when it is still null, so at most one floating
	 * bar is created through that path.
	 */
	public TargetBar uriTask = null;

	/**
	 * True until initService runs; onDestroy checks it so it does not unregister listeners and a
	 * receiver that were never registered.
	 */
	private boolean notStarted = true;
	/**
	 * Set only through markStoppedBySelf and read here only in the messages onDestroy logs.
	 */
	boolean stoppedBySelf = false;
	boolean keepAlive = true;

	/**
	 * Exact, case-sensitive linear search of the set; it needs blacklist to be loaded by
	 * initService. A null packageName returns false, because equals is called on the entries.
	 */
	static boolean isBlacklisted(MainService service, String packageName) {
		for (String entry : (Set<String>) service.blacklist) {
			if (entry.equals(packageName)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Registers the subscriber when the setting is on and none exists, and unregisters it when the
	 * setting is off and one exists. Each transition reposts notification 1, so its title and tap
	 * target match the new mode. When the state already matches the setting nothing happens, so
	 * repeated calls change nothing. For example, turning the setting on registers a new
	 * NotificationSubscriber and reposts the notification with the tap-to-pin title.
	 */
	private void syncTaskingListener() {
		if (taskingListener == null && AppSettings.isUseNotificationToPin()) {
			taskingListener = new NotificationSubscriber(this);
			registerSubscriber(taskingListener);
			notificationManager.notify(1, buildNotification());
		} else if (taskingListener != null && !AppSettings.isUseNotificationToPin()) {
			notificationManager.notify(1, buildNotification());
			unregisterSubscriber(taskingListener);
			taskingListener = null;
		}
	}

	static void pauseSwipePad(MainService service) {
		if (service.swipePad != null) {
			service.swipePad.hidePad();
		}
	}

	private void initService() {
		// Cleared first, so that onDestroy undoes everything registered below even if a later step
		// stops early.
		notStarted = false;
		EventBus.getDefault().register(this);
		PreferenceManager.getDefaultSharedPreferences(this).registerOnSharedPreferenceChangeListener(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_USER_PRESENT);
		filter.addAction(Intent.ACTION_SCREEN_OFF);
		filter.addAction(Intent.ACTION_SCREEN_ON);
		// The user foreground and background broadcasts exist only from API 17.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			filter.addAction(Intent.ACTION_USER_FOREGROUND);
			filter.addAction(Intent.ACTION_USER_BACKGROUND);
		}
		screenReceiver = new ScreenStateReceiver(this);
		registerReceiver(screenReceiver, filter);
		// Unlike syncTaskingListener, this registers the subscriber without posting notification
		// 1.
		if (AppSettings.isUseNotificationToPin()) {
			taskingListener = new NotificationSubscriber(this);
			registerSubscriber(taskingListener);
		}
		blacklist = AppSettings.getSwipePadBlacklist();
	}

	/**
	 * Restarts the helper monitor with a fresh instance after a tasking-mode or blacklist change.
	 * It does nothing unless a monitor and a swipe pad both exist, so it never starts a monitor
	 * that was not already running.
	 */
	private void refreshHelperState() {
		if (helperMonitor == null || swipePad == null) return;
		stopHelperMonitor();
		ensureHelperMonitor();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return new LocalBinder(this);
	}

	/**
	 * Creates the monitor lazily. An existing monitor is kept; a stopped one has dropped its
	 * reference, so a new one is built.
	 */
	final void ensureHelperMonitor() {
		if (helperMonitor == null) {
			helperMonitor = new MainServiceListener(this);
		}
	}

	/**
	 * After the pad is restored, the demo is rescheduled when the sticky SwipePadDemoEvent has it
	 * enabled, the same check that createSwipePad makes.
	 */
	static void resumeSwipePad(MainService service) {
		if (service.swipePad != null) {
			service.swipePad.restorePad();
			SwipePadDemoEvent flag = EventBus.getDefault().getStickyEvent(SwipePadDemoEvent.class);
			if (flag != null && flag.enabled) {
				service.swipePad.scheduleDemo(true);
			}
		}
	}

	/**
	 * Stops the monitor, which then drops its reference, so a following ensureHelperMonitor builds
	 * a new one.
	 */
	final void stopHelperMonitor() {
		if (helperMonitor != null) {
			helperMonitor.onCancelled();
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Pins are re-laid out only when some exist, and only once layout has finished; the swipe
		// pad just records the new configuration.
		if (pinManager != null && !pinManager.pins.isEmpty()) {
			pinManager.runWhenLaidOut(new ConfigurationChangeRunnable(pinManager, newConfig));
		}
		if (swipePad != null) {
			swipePad.lastConfiguration = newConfig;
		}
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		eventHub = new ObjectRegistry(new ForegroundListener(this));
		if (AppSettings.ensureTaskingModeReady(null)) {
			initService();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Notification 1 is cancelled even when setup never ran. The early return then skips
		// unregistering, since unregistering a receiver that was never registered throws.
		notificationManager.cancel(1);
		if (notStarted) return;
		EventBus.getDefault().unregister(this);
		PreferenceManager.getDefaultSharedPreferences(this).unregisterOnSharedPreferenceChangeListener(this);
		unregisterReceiver(screenReceiver);
		// Gesture-controller registrations still held by a running poller are released, cleared
		// and the poller marked stopped, with a warning giving their count; the hub reference is
		// dropped in every case.
		if (gestureController != null) {
			TaskSwitcher controller = gestureController;
			if (controller.hub != null && controller.hub.running) {
				TaskPoller registry = controller.hub;
				if (!registry.registrations.isEmpty()) {
					App.logWarning(TaskPoller.TAG,
							"Found " + registry.registrations.size() + " not unregistered subscribers!");
					for (TaskRegistration subscriber : (List<TaskRegistration>) registry.registrations) {
						TaskPoller.release(subscriber);
					}
					registry.registrations.clear();
					registry.running = false;
				}
			}
			controller.hub = null;
		}
		if (pinManager != null) {
			// Pins still shown at this point are logged along with stoppedBySelf and whether any
			// pin is being dragged, and then all hidden; the empty array means no pin is kept.
			if (!pinManager.pins.isEmpty()) {
				App.logException(new IllegalStateException(
						"Some pins are still active stoppedBySelf= " + stoppedBySelf
								+ " areAnyPinsInDrag= " + (pinManager.draggedPinCount > 0)));
				pinManager.hidePinsExcept(new PinLayer[0]);
			}
		}
		pinManager = null;
		// A non-empty URI queue and a still-active pad are logged and cleared or deactivated in
		// the same way, and each reference is nulled afterwards.
		if (uriCollector != null && !uriCollector.isEmpty()) {
			App.logException(new IllegalStateException(
					"UriCollector is not empty stoppedBySelf= " + stoppedBySelf));
			uriCollector.clear();
		}
		uriCollector = null;
		if (swipePad != null) {
			if (swipePad.active) {
				App.logException(new IllegalStateException(
						"SwipePad is still active stoppedBySelf= " + stoppedBySelf
								+ " isPausing= " + swipePad.hidden
								+ " isInDemoMode= " + swipePad.demoShown));
				swipePad.deactivate();
			}
		}
		swipePad = null;
	}

	/**
	 * Below Lollipop the support builder (NotificationCompat) is used, and from Lollipop on the
	 * framework builder is used. Both give minimum priority, no timestamp, and either tap-to-pin
	 * or a shortcut to settings.
	 */
	final Notification buildNotification() {
		Notification notification;
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
			NotificationCompat.Builder NotifyBuilder = new NotificationCompat.Builder(this);
			NotifyBuilder.setPriority(Notification.PRIORITY_MIN);
			NotifyBuilder.setSmallIcon(R.drawable.ic_notification);
			NotifyBuilder.setWhen(0);
			// support-v4 19.1.0's builder has no show-when setter, so the time is left as set.
			if (AppSettings.isUseNotificationToPin()) {
				Intent intent = new Intent(this, MainService.class);
				// Tapping the notification restarts this service with the action that
				// onStartCommand routes to startPinAction.
				intent.setAction("ASTPJ");
				NotifyBuilder.setContentIntent(PendingIntent.getService(this, 1, intent, 0));
				NotifyBuilder.setContentTitle(getString(R.string.notif_title_tap_to_pin))
						.setContentText(getString(R.string.app_name));
			} else {
				Intent intent = new Intent(this, MainPreferences.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				NotifyBuilder.setContentIntent(PendingIntent.getActivity(this, 1, intent, 0));
				NotifyBuilder.setContentTitle(getString(R.string.app_name))
						.setContentText(getString(R.string.notif_sub_text_open_settings));
			}
			notification = NotifyBuilder.build();
		} else {
			Notification.Builder NotifyBuilder = new Notification.Builder(this)
					.setPriority(Notification.PRIORITY_MIN)
					.setSmallIcon(R.drawable.ic_notification)
					.setWhen(0);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) NotifyBuilder.setShowWhen(false);
			if (AppSettings.isUseNotificationToPin()) {
				Intent intent = new Intent(this, MainService.class);
				intent.setAction("ASTPJ");
				NotifyBuilder.setContentIntent(PendingIntent.getService(this, 1, intent, 0))
						.setContentTitle(getString(R.string.notif_title_tap_to_pin))
						.setContentText(getString(R.string.app_name));
			} else {
				Intent intent = new Intent(this, MainPreferences.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				NotifyBuilder.setContentIntent(PendingIntent.getActivity(this, 1, intent, 0))
						.setContentTitle(getString(R.string.app_name))
						.setContentText(getString(R.string.notif_sub_text_open_settings));
			}
			notification = NotifyBuilder.build();
		}
		return notification;
	}

	final boolean isKeyguardLocked2() {
		KeyguardManager keyguardManager = ((KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE));
		return keyguardManager.isKeyguardLocked();
	}

	/**
	 * Sets the flag read by onDestroy's log messages; the return value is always true.
	 */
	static boolean markStoppedBySelf(MainService service) {
		service.stoppedBySelf = true;
		return true;
	}

	/**
	 * Does nothing when a pad already exists, so repeated settings changes or start commands don't
	 * stack pads. Otherwise a new pad is shown, the helper monitor is started, and the demo is
	 * scheduled when the sticky event asks for it. While the lock screen is up, a RefreshTask is
	 * posted to the handler, so it runs after this method returns.
	 */
	private void createSwipePad() {
		if (swipePad != null) return;
		swipePad = new SwipePad(this);
		swipePad.showPad();
		ensureHelperMonitor();
		SwipePadDemoEvent flag = EventBus.getDefault().getStickyEvent(SwipePadDemoEvent.class);
		if (flag != null && flag.enabled) {
			swipePad.scheduleDemo(true);
		}
		if (isKeyguardLocked2()) {
			handler.post(new RefreshTask(this));
		}
	}

	/**
	 * Created on first use and kept for the life of the service; onDestroy drops only its hub.
	 */
	public final TaskSwitcher getGestureController() {
		if (gestureController == null) {
			gestureController = new TaskSwitcher(this);
		}
		return gestureController;
	}

	public final void registerSubscriber(Object object) {
		this.eventHub.register(object);
	}

	/**
	 * greenrobot EventBus delivers onEventMainThread methods on the main thread, and only after
	 * initService has registered the service.
	 */
	public void onEventMainThread(HideHintEvent event) {
		getGestureController().hideHint();
	}

	public void onEventMainThread(ShowHintEvent event) {
		getGestureController().showHint();
	}

	public void onEventMainThread(PinTaskEvent event) {
		ComponentName defaultComponent = AppSettings.getUbexBrowser();
		// Tasks from the configured browser package get the browser pin, with the event's
		// sticky flag. All other tasks, including every task when no browser is set, are pinned
		// plainly.
		if (defaultComponent != null && event.task.getPackageName().equals(defaultComponent.getPackageName())) {
			getPinManager().pinBrowserTask(event.task, false, event.sticky);
		} else {
			getPinManager().pinTask(event.task,false);
		}
	}

	/**
	 * Without a pad the event has no effect here, but if it was posted sticky, createSwipePad and
	 * resumeSwipePad read it later.
	 */
	public void onEventMainThread(SwipePadDemoEvent event) {
		if (swipePad != null) {
			swipePad.scheduleDemo(event.enabled);
		}
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
		// The keys come from string resources and are compared one after another; any other key is
		// ignored.
		String padKey = getResources().getString(R.string.pref_key_swipe_pad_state);
		String configKey = getResources().getString(R.string.pref_key_tasking_mode);
		String pinKey = getResources().getString(R.string.pref_key_use_notification_to_pin);
		String blacklistKey = getResources().getString(R.string.pref_key_swipe_pad_blacklist);

		if (key.equals(padKey)) {
			if (AppSettings.isSwipePadState()) {
				createSwipePad();
			} else if (swipePad != null) {
				// The monitor is stopped before the pad is deactivated, and swipePad is nulled so
				// a later createSwipePad builds a fresh pad.
				stopHelperMonitor();
				swipePad.deactivate();
				swipePad = null;
			}
		} else if (key.equals(configKey)) {
			if (pinManager != null) {
				// Every pin from the old mode is hidden, and then the helper monitor is restarted.
				pinManager.hidePinsExcept(new PinLayer[0]);
			}
			refreshHelperState();
		} else if (key.equals(pinKey)) {
			syncTaskingListener();
		} else if (key.equals(blacklistKey)) {
			blacklist = AppSettings.getSwipePadBlacklist();
			refreshHelperState();
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Each start re-checks readiness. The first ready start runs initService if onCreate could
		// not, then syncs the listener and creates a pad if the setting asks for one. Tasking
		// actions also need readiness, while the purchase actions further down run either way.
		// Example: a start with action ASTSJ while ready switches to the last task.
		if (AppSettings.ensureTaskingModeReady(this)) {
			if (notStarted) {
				initService();
			}
			syncTaskingListener();
			if (AppSettings.isSwipePadState() && swipePad == null) {
				createSwipePad();
			}
		}
		if (intent != null && intent.getAction() != null) {
			if (AppSettings.ensureTaskingModeReady(this)) {
				if (intent.getAction().equals("ASTPJ")) {
					startPinAction();
				} else if (intent.getAction().equals("ASTSJ")) {
					getGestureController().switchToLastTask();
				} else if (intent.getAction().equals("ASSUO")) {
					Uri uri = intent.getData();
					// While uriTask is set, a further URI intent is dropped, and with no browser
					// component configured no bar is created.
					if (uriTask == null) {
						ComponentName component = AppSettings.getUbexBrowser();
						if (component != null) {
							uriTask = new FloatingBar(this, uri, component.getPackageName());
							// A listener is built only when the bar has none yet; the new object
							// is not stored here.
							if (uriTask.autoShow == null) {
								new AutoShowListener(uriTask);
							}
						}
					}
				}
			}
			// The two purchase actions ASSPpC and ASSPBR share one branch. Each helper is created
			// only when its static connected flag is false, and both failure kinds are logged and
			// shown in a toast.
			switch (intent.getAction()) {
				case "ASSPpC":
				case "ASSPBR":
					if (!PendingPurchaseHelper.connected) {
						try {
							new PendingPurchaseHelper(this);
						} catch (UntrustedServiceException e) {
							App.logException(e);
							App.showToast(this, getString(R.string.dialog_title_helper_installer_failed) + " 137");
						} catch (ServiceNotFoundException e) {
							App.logException(e);
							App.showToast(this, "No Google Play Store!");
						}
					}
					break;
				case "ASSPC":
					if (!PurchaseQueryHelper.connected) {
						try {
							new PurchaseQueryHelper(this);
						} catch (UntrustedServiceException e) {
							App.logException(e);
							App.showToast(this, getString(R.string.dialog_title_helper_installer_failed) + " 137");
						} catch (ServiceNotFoundException e) {
							App.logException(e);
							App.showToast(this, "No Google Play Store!");
						}
					}
					break;
			}
		}
		// START_NOT_STICKY: the system does not recreate the service after killing it unless new
		// start intents are pending.
		return START_NOT_STICKY;
	}

	/** Pins the current top task, or has the gesture controller show the can't-pin toast on home. */
	public final void startPinAction() {
		if (!AppSettings.ensureTaskingModeReady(this)) return;
		final boolean excludeDeDragOrDeFullscreen = AppSettings.isSkipUnpinnableTasks();
		// The home check is used only when skipping unpinnable tasks is off. Otherwise the
		// manager finds the top task itself, so it can apply that filter.
		if (TaskSwitcher.isHomeShowing(this) && !excludeDeDragOrDeFullscreen) {
			getGestureController().showCannotPinToast();
			return;
		}
		PinManager manager = getPinManager();
		final boolean returnToLastOnPinning = AppSettings.isPinSwitchToLastOnPinning();
		// several pins at once need the pro version
		if (!AppSettings.isUbexSupported() && manager.pins.size() > 1) {
				final Intent intent = new Intent(manager.service, ProFeatureWarning.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
				intent.setAction("APFMP");
				manager.service.startActivity(intent);
				return;
		}
		// ACCESSIBILITY mode posts a PinRequest on the default EventBus. ADVANCED mode finds the
		// top task here and pins it, using the browser pin when the task matches the configured
		// browser component. A null top task pins nothing, and any other mode does nothing.
		switch (AppSettings.getTaskingMode()) {
			case ACCESSIBILITY:
				EventBus.getDefault().post(new PinRequest(manager.service, returnToLastOnPinning, false));
				break;
			case ADVANCED:
				PinInfo taskPin = manager.findTopTask(excludeDeDragOrDeFullscreen);
				if (taskPin != null) {
					if (taskPin.matchesComponent(AppSettings.getUbexBrowser())) {
						manager.pinBrowserTask(taskPin, returnToLastOnPinning,false);
					} else {
						manager.pinTask(taskPin, returnToLastOnPinning);
					}
				}
				break;
		}
	}

	public final void unregisterSubscriber(Object object) {
		eventHub.unregister(object);
	}

	/**
	 * Created on first use; onDestroy nulls pinManager and uriCollector, so a later call builds
	 * new ones.
	 */
	public final PinManager getPinManager() {
		if (pinManager == null) {
			pinManager = new PinManager(this);
		}
		return pinManager;
	}

	public final UriQueue getUriCollector() {
		if (uriCollector == null) {
			uriCollector = new UriQueue(this);
		}
		return uriCollector;
	}
}
