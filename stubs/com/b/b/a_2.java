/*
 * Stand-in for a root-shell library's static tools (a device's root access, which this machine
 * does not give). Root is off unless a test sets {@link #rooted}. The file calls work for real,
 * but every path under /system is kept inside {@link #device}, a folder that stands for the
 * device's file system; the machine's own /system is never touched.
 */
package com.b.b;

import com.b.a.b.d;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class a_2 {
	/** The library's debug switch. */
	public static boolean a = false;
	/** Whether this device has root and grants it; false here unless a test sets it. */
	public static boolean rooted = false;
	/** The folder that stands for the device's file system. */
	public static File device = new File(System.getProperty("java.io.tmpdir"), "device-root");

	private static d shell;

	private a_2() {
	}

	static File file(String path) {
		return path.startsWith("/system/") ? new File(device, path) : new File(path);
	}

	/** Is a su binary there? */
	public static boolean d() {
		return rooted;
	}

	/** Was root access given? */
	public static boolean c() {
		return rooted;
	}

	/** Does the file exist? */
	public static boolean b(String path) {
		return file(path).exists();
	}

	/** Deletes the file as root. */
	public static boolean a(String path) {
		return rooted && file(path).delete();
	}

	/** Copies the file into the folder as root. */
	public static boolean a(String path, String directory) {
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
	public static synchronized d b() throws IOException {
		if (!rooted) {
			throw new IOException("root access denied");
		}
		if (shell == null || shell.closed) {
			shell = new d();
		}
		return shell;
	}

	/** Closes the open shells. */
	public static synchronized void e() {
		if (shell != null) {
			shell.closed = true;
			shell = null;
		}
	}
}
