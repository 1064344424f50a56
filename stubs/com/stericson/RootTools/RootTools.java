/*
 * Stand-in for the RootTools library's static tools (a device's root access, which this machine
 * does not give). Root is off unless a test sets {@link #rooted}. The file calls work for real,
 * but every path under /system is kept inside {@link #device}, a folder that stands for the
 * device's file system; the machine's own /system is never touched. Its BusyBox offer (an
 * app-store page, which can't be had here) asks the system to show BusyBox in the store, and does
 * nothing when no store is there.
 */
package com.stericson.RootTools;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.stericson.RootShell.execution.Shell;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class RootTools {
	/** The library's debug switch. */
	public static boolean debugMode = false;
	/** Whether this device has root and grants it; false here unless a test sets it. */
	public static boolean rooted = false;
	/** The folder that stands for the device's file system. */
	public static File device = new File(System.getProperty("java.io.tmpdir"), "device-root");

	private static Shell shell;

	private RootTools() {
	}

	static File file(String path) {
		return path.startsWith("/system/") ? new File(device, path) : new File(path);
	}

	/** Is a su binary there? */
	public static boolean isRootAvailable() {
		return rooted;
	}

	/** Was root access given? */
	public static boolean isAccessGiven() {
		return rooted;
	}

	/** Does the file exist? */
	public static boolean exists(String path) {
		return file(path).exists();
	}

	/** Deletes the file as root. */
	public static boolean delete(String path) {
		return rooted && file(path).delete();
	}

	/** Copies the file into the folder as root. */
	public static boolean copy(String path, String directory) {
		if (!rooted) {
			return false;
		}
		File from = file(path);
		File to = new File(file(directory), from.getName());
		to.getParentFile().mkdirs();
		try (InputStream in = new FileInputStream(from); OutputStream out = new FileOutputStream(to)) {
			byte[] buffer = new byte[4096];
			int read;
			while ((read = in.read(buffer)) != -1) {
				out.write(buffer, 0, read);
			}
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	/** The root shell; fails without root. */
	public static synchronized Shell getRootShell() throws IOException {
		if (!rooted) {
			throw new IOException("root access denied");
		}
		if (shell == null || shell.closed) {
			shell = new Shell();
		}
		return shell;
	}

	/** Closes the open shells. */
	public static synchronized void closeAllShells() {
		if (shell != null) {
			shell.closed = true;
			shell = null;
		}
	}

	/** Offers BusyBox in the app store. */
	public static void offerBusyBox(Activity activity) {
		try {
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=busybox")));
		} catch (ActivityNotFoundException ignored) {
		}
	}
}
