/*
 * Runs root-level helper maintenance as an IntentService. The public static starters send an
 * action to the service, and onHandleIntent passes each intent to a RootActionTask on the worker
 * thread, with a RootCrashHandler for uncaught errors. The static run methods do the work through
 * RootTools and post HelperStatusEvent, HelperInstallResult or HelperRemoveResult on the default
 * EventBus. Install and remove each hold a static partial wake lock, whose non-null value is what
 * isInstalling and isRemoving report. Install empties the cache, extracts the bundled apk there
 * and queues a chmod and chown root command; moveHelperToSystem copies an apk into helperDirectory
 * and empties the cache on success.
 */
package com.lanverix.pintasking;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.os.Build;
import android.os.PowerManager;

import com.stericson.RootShell.RootShell;
import com.stericson.RootShell.execution.Command;
import com.stericson.RootShell.execution.Shell;
import com.stericson.RootTools.RootTools;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class RootActionsService extends IntentService {
	/**
	 * Non-null only while an install holds it; runInstall refuses to start while it is set.
	 */
	static PowerManager.WakeLock installWakeLock = null;
	/**
	 * Same role for removal, read by isRemoving and checked by runRemove.
	 */
	static PowerManager.WakeLock removeWakeLock = null;
	/**
	 * The priv-app folder from KitKat on, the app folder before; the presence check, the copy
	 * target and the delete all use it.
	 */
	static final String helperDirectory = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) ? "/system/priv-app/" : "/system/app/";

	public RootActionsService() {
		super("RootActionService");
	}

	public static void checkHelperState(Context context) {
		Intent intent = new Intent(context, RootActionsService.class);
		intent.setAction("com.lanverix.pintasking.action.CHECK_HELPER_STATE");
		context.startService(intent);
	}

	/**
	 * The apk location is checked only when root is available and granted, so without root placed
	 * stays false. The three flags are both posted and stored; for example, a rooted device
	 * without the apk in place reports rooted true and placed false.
	 */
	static void reportHelperState(RootActionsService service) {
		boolean placed = false;
		boolean rooted = RootTools.isRootAvailable() && RootTools.isAccessGiven();
		if (rooted) {
			placed = RootTools.exists(helperDirectory + "PinTaskingHelper.apk");
		}
		boolean installed = service.isPackageInstalled("com.phinx.pintaskingroothelper");
		EventBus.getDefault().post(new HelperStatusEvent(rooted, placed, installed));
		App.setBoolKey("rooted", rooted);
		App.setBoolKey("pkgPlaced", placed);
		App.setBoolKey("pkgInstalled", installed);
	}

	static void moveHelperToSystem(RootActionsService service, String path) {
		// A false copy result goes through onFailure with a bare IOException; on success the cache
		// holding the extracted apk is emptied.
		if (!RootTools.copy(path, helperDirectory)) {
			service.onFailure(new IOException());
		} else {
			EventBus.getDefault().post(new HelperInstallResult(true));
			service.clearCache();
		}
	}

	static void handleFailure(RootActionsService service, Throwable e) {
		service.onFailure(e);
	}

	/**
	 * Copies the asset into the cache directory under the same name, 1 KB at a time. Returns false
	 * after a read or write error, which can leave a partial or missing file.
	 */
	private boolean extractAsset(String filename) {
		InputStream from = null;
		FileOutputStream to = null;
		AssetManager assetManager = getAssets();
		try {
			from = assetManager.open(filename);
			to = new FileOutputStream(new File(getCacheDir(), filename));
			byte[] buffer = new byte[1024];
			int read;
			while ((read = from.read(buffer)) != -1) {
				to.write(buffer, 0, read);
			}
		} catch (IOException e) {
			return false;
		} finally {
			if (from != null) {
				try {
					from.close();
				} catch (IOException e) {
					App.logException(e);
				}
			}
			if (to != null) {
				try {
					to.close();
				} catch (IOException e) {
					App.logException(e);
				}
			}
		}
		return true;
	}

	/**
	 * Each failure empties the cache, posts a false install result and logs the error; it leaves
	 * the wake locks to its callers.
	 */
	private void onFailure(Throwable e) {
		clearCache();
		EventBus.getDefault().post(new HelperInstallResult(false));
		App.logException(e);
	}

	public static boolean isInstalling() {
		return installWakeLock != null;
	}

	public static void installHelper(Context context) {
		Intent intent = new Intent(context, RootActionsService.class);
		intent.setAction("com.lanverix.pintasking.action.INSTALL_HELPER");
		context.startService(intent);
	}

	/**
	 * Throws if the install lock is already held. The cache is cleared first, so the freshly
	 * extracted apk is the only file in it. On the extract and shell error paths the lock is
	 * released here; otherwise it is still held after this returns.
	 */
	static void runInstall(RootActionsService service) {
		if (installWakeLock != null) {
			throw new IllegalStateException("already in installing");
		}
		PowerManager powerManager = (PowerManager) service.getSystemService(Context.POWER_SERVICE);
		synchronized (service) {
			installWakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "INSTALL_HELPER_LOCK");
		}
		installWakeLock.acquire();
		service.clearCache();
		if (!service.extractAsset("PinTaskingHelper.apk")) {
			service.onFailure(new IOException("couldn't extract PinTaskingHelper.apk"));
			service.releaseInstallLock();
			return;
		}
		String path;
		try {
			path = service.getCacheDir().getAbsolutePath() + "/PinTaskingHelper.apk";
		} catch (Exception e) {
			service.onFailure(e);
			return;
		}
		Shell shell;
		try {
			shell = RootTools.getRootShell();
		} catch (Exception e) {
			service.onFailure(e);
			service.releaseInstallLock();
			return;
		}
		// the copied apk must belong to root and be world readable before it is moved into the system folder
		RootCommandCallback command = new RootCommandCallback(service,
				new String[]{"chmod 644 " + path + " && chown 0:0 " + path}, path);
		command.shell = shell;
		try {
			shell.add(command);
		} catch (IOException e) {
			service.onFailure(e);
			service.releaseInstallLock();
		}
		// The helper-changed flag is set here, not when the queued command finishes.
		AppSettings.setHelperChanged(true);
	}

	public static boolean isRemoving() {
		return removeWakeLock != null;
	}

	/**
	 * A NameNotFoundException is the not-installed answer; GET_PERMISSIONS only adds to the
	 * returned info.
	 */
	private boolean isPackageInstalled(String pkg) {
		PackageManager packageManager = getPackageManager();
		try {
			packageManager.getPackageInfo(pkg, PackageManager.GET_PERMISSIONS);
			return true;
		} catch (PackageManager.NameNotFoundException ignored) {

		}
		return false;
	}

	static void closeShells() {
		RootTools.closeAllShells();
	}

	public static void removeHelper(Context context) {
		Intent intent = new Intent(context, RootActionsService.class);
		intent.setAction("com.lanverix.pintasking.action.REMOVE_HELPER");
		context.startService(intent);
	}

	/**
	 * Holds its own wake lock across the synchronous delete and releases it before returning; the
	 * posted result is the boolean from RootTools.delete.
	 */
	static void runRemove(RootActionsService service) {
		if (removeWakeLock != null) {
			throw new IllegalStateException("already in installing");
		}
		PowerManager powerManager = (PowerManager) service.getSystemService(Context.POWER_SERVICE);
		synchronized (service) {
			removeWakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "REMOVE_HELPER_LOCK");
		}
		removeWakeLock.acquire();
		boolean removed = RootTools.delete(helperDirectory + "PinTaskingHelper.apk");
		EventBus.getDefault().post(new HelperRemoveResult(removed));
		service.releaseRemoveLock();
		AppSettings.setHelperChanged(true);
	}

	/**
	 * Requires the lock to be held; setting it to null is what makes isInstalling false again.
	 */
	synchronized final void releaseInstallLock(){
		installWakeLock.release();
		installWakeLock = null;
	}

	public static void softReboot(Context context) {
		Intent intent = new Intent(context, RootActionsService.class);
		intent.setAction("com.lanverix.pintasking.action.SOFT_REBOOT");
		context.startService(intent);
	}

	static void runReboot(RootActionsService service) {
		try {
			RootTools.getRootShell().add(new Command(0, new String[]{"reboot"}));
		} catch (Exception e) {
			// A failure to get a root shell or queue the command only shows a toast.
			App.showToast(service, service.getString(R.string.toast_could_not_reboot));
		}
	}

	/**
	 * Restarts the Android runtime (zygote) as root, without rebooting the kernel.
	 */
	static void runSoftReboot(RootActionsService service) {
		try {
			RootTools.getRootShell().add(new Command(0, new String[]{"setprop ctl.restart zygote"}));
		} catch (Exception e) {
			App.showToast(service, service.getString(R.string.toast_could_not_reboot));
		}
	}

	synchronized final void releaseRemoveLock(){
		removeWakeLock.release();
		removeWakeLock = null;
	}

	public static void reboot(Context context) {
		Intent intent = new Intent(context, RootActionsService.class);
		intent.setAction("com.lanverix.pintasking.action.REBOOT");
		context.startService(intent);
	}

	/**
	 * Deletes only the top-level entries of the cache directory. A failed delete, for example of a
	 * non-empty subdirectory, is logged and the loop continues.
	 */
	final void clearCache() {
		File cacheDir = getCacheDir();
		if (cacheDir != null) {
			File[] files = cacheDir.listFiles();
			if (files != null && files.length != 0) {
				for (File file : files) {
					if (!file.delete()) {
						App.logException(new IOException("couldn't delete: " + file.toString()));
					}
				}
			}
		}
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		// Debug output from both root libraries is turned off before each task.
		RootShell.debugMode = false;
		RootTools.debugMode = false;
		if (intent != null) {
			Thread thread = new Thread(new RootActionTask(this, intent));
			thread.setUncaughtExceptionHandler(new RootCrashHandler(this));
			// The task runs on this worker thread, whose looper its toasts need; what it throws goes
			// to the thread's handler.
			try {
				thread.run();
			} catch (RuntimeException e) {
				thread.getUncaughtExceptionHandler().uncaughtException(thread, e);
			}
		}
	}
}
