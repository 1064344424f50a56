/*
 * start builds one intent from the system properties and sends it. It then calls follow once after
 * the launch and again after each tap. follow and resolve share the top activity and the services
 * map. The map keeps one controller per service class, so a later start reaches the same instance
 * with a new start id. At the end, show reads top along with the latest dialog and toast.
 */
package com.lanverix.pintasking;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's start: Robolectric creates App from the manifest, then this delivers the launcher
 * intent (or -Dstart.action, -Dstart.data, -Dstart.component) as Android would, starts every
 * activity and service that the app starts in turn (a running service gets the next intent), taps the views named in -Dstart.click
 * (resource ids, comma separated), prints the texts on screen and writes target/start.png.
 * Run: mvn -B -q test -Dtest=Start [-Dstart.action=... -Dstart.data=... -Dstart.click=...]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
	/**
	 * The last activity built by follow. Taps and show act on its window, and it stays null if
	 * nothing inside the app was started.
	 */
	private Activity top;
	/**
	 * Increasing start id given to each startCommand, counting from 1 across all services.
	 */
	private int startId;
	private final Map<Class<?>, ServiceController<? extends Service>> services = new HashMap<Class<?>, ServiceController<? extends Service>>();

	@Test
	public void start() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		String action = System.getProperty("start.action");
		// Without start.action the launcher intent is used, and data or component only add to it.
		// With start.action, a bare intent is resolved through the manifest's filters.
		Intent intent = action == null ? app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())
				: new Intent(action);
		String data = System.getProperty("start.data");
		if (data != null) {
			intent.setData(Uri.parse(data));
		}
		String component = System.getProperty("start.component");
		if (component != null) {
			intent.setComponent(ComponentName.unflattenFromString(component));
		}
		// NEW_TASK is needed because the start comes from the application, not from an activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		app.startActivity(intent);
		follow(app);
		String clicks = System.getProperty("start.click");
		if (clicks != null) {
			for (String name : clicks.split(",")) {
				// Ids are resolved by name at run time, so a name that is not in the app's
				// resources gives 0.
				int id = app.getResources().getIdentifier(name.trim(), "id", app.getPackageName());
				View view = top.getWindow().getDecorView().findViewById(id);
				System.out.println("TAP " + name + (view == null ? " (not on screen)" : ""));
				if (view != null) {
					view.performClick();
					// A tap may start more screens or services, so they are followed before the
					// next tap.
					follow(app);
				}
			}
		}
		show(app);
	}

	/** Starts what the app asked for, as the system would, until nothing more is asked. */
	private void follow(Application app) {
		// At most 20 rounds, so an app that keeps starting things cannot loop forever. Each round
		// handles one activity start or one service start.
		for (int step = 0; step < 20; step++) {
			// Idling first lets posted work run and queue its starts.
			ShadowLooper.idleMainLooper();
			Intent next = shadowOf(app).getNextStartedActivity();
			if (next != null) {
				Class<?> cls = resolve(app, next, false);
				if (cls != null) {
					System.out.println("ACTIVITY " + cls.getName() + " " + next);
					top = Robolectric.buildActivity(cls.asSubclass(Activity.class), next).setup().get();
				} else {
					System.out.println("OUTSIDE " + next);
				}
				// continue skips the service check for this round, so queued activities are all
				// handled before any service.
				continue;
			}
			Intent service = shadowOf(app).getNextStartedService();
			if (service == null) {
				// Returns only when both queues are empty.
				return;
			}
			Class<?> cls = resolve(app, service, true);
			if (cls != null) {
				System.out.println("SERVICE " + cls.getName() + " " + service.getAction());
				ServiceController<? extends Service> running = services.get(cls);
				if (running == null) {
					// The first start of a class builds and creates the service. Later starts swap
					// the new intent into the same controller, so onCreate runs once per class.
					running = Robolectric.buildService(cls.asSubclass(Service.class), service).create();
					services.put(cls, running);
				} else {
					running.withIntent(service);
				}
				running.startCommand(0, ++startId);
			}
		}
	}

	/**
	 * Uses the explicit component if there is one, otherwise the first match from the package
	 * manager. Returns null for a component in another package or a class not on the test
	 * classpath. follow reports a null activity as OUTSIDE and skips a null service.
	 */
	private static Class<?> resolve(Application app, Intent intent, boolean service) {
		ComponentName cn = intent.getComponent();
		if (cn == null) {
			List<ResolveInfo> found = service ? app.getPackageManager().queryIntentServices(intent, 0)
					: app.getPackageManager().queryIntentActivities(intent, 0);
			for (ResolveInfo info : found) {
				String name = service ? info.serviceInfo.name : info.activityInfo.name;
				String pkg = service ? info.serviceInfo.packageName : info.activityInfo.packageName;
				System.out.println("RESOLVES " + pkg + "/" + name);
				// Only the first match is kept, but every match is still printed.
				if (cn == null) {
					cn = new ComponentName(pkg, name);
				}
			}
		}
		if (cn == null || !cn.getPackageName().equals(app.getPackageName())) {
			return null;
		}
		try {
			return Class.forName(cn.getClassName());
		} catch (ClassNotFoundException e) {
			return null;
		}
	}

	private void show(Application app) throws Exception {
		if (top != null) {
			// A finished top screen is only marked; its window is still printed and drawn.
			System.out.println("SCREEN " + top.getClass().getName() + (top.isFinishing() ? " (finished)" : ""));
			View root = top.getWindow().getDecorView().getRootView();
			texts(root);
			shot(root, "target/start.png");
		}
		Dialog dialog = ShadowDialog.getLatestDialog();
		// The latest dialog counts only while it is still showing, so a dismissed one is left out.
		if (dialog != null && dialog.isShowing()) {
			System.out.println("DIALOG");
			View root = dialog.getWindow().getDecorView();
			texts(root);
			shot(root, "target/start-dialog.png");
		}
		if (ShadowToast.getLatestToast() != null) {
			System.out.println("TOAST " + ShadowToast.getTextOfLatestToast());
		}
	}

	private static void texts(View view) {
		// Hidden or gone views are skipped together with all their children.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("  TEXT " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				texts(group.getChildAt(i));
			}
		}
	}

	private static void shot(View root, String path) throws Exception {
		// A view that was never laid out has zero size, and Bitmap.createBitmap rejects a zero
		// width or height, so nothing is written.
		if (root.getWidth() == 0 || root.getHeight() == 0) {
			return;
		}
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream(path)) {
			// PNG is lossless, so the quality argument of 100 has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("PNG " + path);
	}
}
