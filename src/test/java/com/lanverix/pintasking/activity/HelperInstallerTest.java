/*
 * Walks the root helper installer screen through its states by clicking its footer buttons,
 * running each RootActionsService intent it starts with serve(), and reading which footer the
 * screen switches to. RootTools.device points at a fresh temporary folder in each test, so the
 * helper apk path lies there; Shell.history records the commands the service sends to the root
 * shell, and RootTools.rooted decides whether a shell is available. Services run only when serve()
 * pulls them, so every click that starts one must be followed by serve() in order. close()
 * restores the static RootTools fields and tears the activity down.
 */
package com.lanverix.pintasking.activity;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.os.PowerManager;
import android.provider.Settings;
import android.view.ViewGroup;
import android.widget.ViewAnimator;

import com.lanverix.pintasking.R;
import com.lanverix.pintasking.RootActionsService;
import com.stericson.RootShell.execution.Shell;
import com.stericson.RootTools.RootTools;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The root helper installer's jobs, from HelperInstaller through RootActionsService to the root-shell stand-in. */
@RunWith(RobolectricTestRunner.class)
public class HelperInstallerTest {
	/**
	 * Gives each test an empty folder, deleted afterwards, which open() makes RootTools.device.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	private final Application app = RuntimeEnvironment.getApplication();
	private ActivityController<HelperInstaller> controller;
	private HelperInstaller screen;
	private File apk;
	/**
	 * Read at construction so close() can restore this static field, which all tests share.
	 */
	private final File device = RootTools.device;

	@Before
	public void open() throws Exception {
		// Set before the activity is built; every path checked or written in the test, including
		// apk, sits under this folder.
		RootTools.device = tmp.newFolder("device");
		apk = new File(RootTools.device, "system/priv-app/PinTaskingHelper.apk");
		// history is static; without clearing it, index-based asserts such as history.get(0) would
		// see commands from earlier tests.
		Shell.history.clear();
		controller = Robolectric.buildActivity(HelperInstaller.class).setup();
		screen = controller.get();
	}

	@After
	public void close() {
		// Static state: reset so the next test starts unrooted and with the original device
		// folder.
		RootTools.rooted = false;
		RootTools.device = device;
		controller.pause().stop().destroy();
	}

	/** Delivers the next intent the app started to RootActionsService as Android would; returns its action. */
	private String serve() {
		Intent intent = shadowOf(app).getNextStartedService();
		assertEquals(RootActionsService.class.getName(), intent.getComponent().getClassName());
		ServiceController<RootActionsService> service = Robolectric.buildService(RootActionsService.class, intent).create().startCommand(0, 1);
		// The service does its work on the looper held in its mServiceLooper field, read by
		// reflection; that looper is idled so the request runs before the service is destroyed.
		shadowOf((Looper) ReflectionHelpers.getField(service.get(), "mServiceLooper")).idle();
		service.destroy();
		// Then the main looper runs what the service posted back, such as dialog and footer
		// changes, before the caller asserts.
		idle();
		// Strips the package prefix: com.lanverix.pintasking.action.INSTALL_HELPER comes back as
		// INSTALL_HELPER.
		return intent.getAction().replace("com.lanverix.pintasking.action.", "");
	}

	private void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void click(int id) {
		screen.findViewById(id).performClick();
		idle();
	}

	/** Clicks the n-th view of a footer block. */
	private void click(int block, int n) {
		((ViewGroup) screen.findViewById(block)).getChildAt(n).performClick();
		idle();
	}

	private void click(Dialog dialog, int button) {
		((AlertDialog) dialog).getButton(button).performClick();
		idle();
	}

	private int footer() {
		// The id of the child the footer ViewAnimator shows, which stands for the helper state the
		// screen last displayed.
		return ((ViewAnimator) screen.findViewById(R.id.helper_installer_foot_animator)).getCurrentView().getId();
	}

	private String check() {
		click(R.id.helper_installer_check_root_button);
		assertEquals("CHECK_HELPER_STATE", serve());
		// Returns the resource entry name, e.g. helper_installer_install_block, so asserts name
		// the state.
		return screen.getResources().getResourceEntryName(footer());
	}

	/** The helper apk lies in the system app folder. */
	private void place() throws Exception {
		apk.getParentFile().mkdirs();
		// createNewFile must return true, so the file must not already exist in the fresh folder.
		assertTrue(apk.createNewFile());
	}

	/** The system installed the helper package (after a reboot). */
	private void activate() {
		PackageInfo helper = new PackageInfo();
		helper.packageName = "com.phinx.pintaskingroothelper";
		helper.applicationInfo = new ApplicationInfo();
		helper.applicationInfo.packageName = helper.packageName;
		// Registers the helper package with the package manager; check() then reports the remove
		// block.
		shadowOf(app.getPackageManager()).installPackage(helper);
	}

	@Test
	public void checkRootShowsTheFooterOfTheHelperState() throws Exception {
		assertEquals(R.id.helper_installer_check_root_button, footer());
		RootTools.rooted = true;
		// Before any check the footer shows the check-root button; with root the state then goes
		// install (nothing placed), reboot (apk placed, package absent), remove (package
		// installed).
		assertEquals("helper_installer_install_block", check());
		place();
		assertEquals("helper_installer_reboot_block", check());
		activate();
		assertEquals("helper_installer_remove_block", check());
		// None of these rooted checks opens a dialog.
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void notRootedShowsHelpDialogWithFourButtons() {
		// Unrooted, the footer stays on the check-root button and the help dialog opens.
		assertEquals("helper_installer_check_root_button", check());
		Dialog help = ShadowDialog.getLatestDialog();
		assertTrue(help.isShowing());
		assertEquals(screen.getString(R.string.dialog_title_helper_installer_failed), shadowOf(help).getTitle());
		help.findViewById(R.id.dialog_not_rooted_flashables).performClick();
		// The first help button dismisses the dialog; the later buttons are clicked on the
		// dismissed dialog and still start their intents.
		assertFalse(help.isShowing());
		Intent page = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, page.getAction());
		assertEquals(screen.getString(R.string.url_flashables), page.getDataString());
		help.findViewById(R.id.dialog_not_rooted_developer_settings).performClick();
		assertEquals(Settings.ACTION_APPLICATION_DEVELOPMENT_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
		help.findViewById(R.id.dialog_not_rooted_contact_developer).performClick();
		Intent mail = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, mail.getAction());
		assertEquals("Pin Tasking Root Helper Installer", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		help.findViewById(R.id.dialog_not_rooted_try_again).performClick();
		assertEquals("CHECK_HELPER_STATE", serve());
		// Try again runs a new check; still unrooted, it shows a new help dialog instead of the
		// old one.
		assertNotSame(help, ShadowDialog.getLatestDialog());
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void installPlacesTheHelperAndOffersReboot() throws Exception {
		RootTools.rooted = true;
		assertEquals("helper_installer_install_block", check());
		click(R.id.helper_installer_install_block, 0);
		Dialog progress = ShadowDialog.getLatestDialog();
		// A progress dialog shows from the click until the install finishes.
		assertTrue(progress instanceof ProgressDialog && progress.isShowing());
		assertEquals("INSTALL_HELPER", serve());
		String cached = new File(screen.getCacheDir(), "PinTaskingHelper.apk").getAbsolutePath();
		// Before copying, the service sets the cached apk's mode to 644 and its owner and group to
		// 0 through the root shell.
		assertEquals("chmod 644 " + cached + " && chown 0:0 " + cached, Shell.history.get(0));
		assertTrue(new String(Files.readAllBytes(apk.toPath())).startsWith("placeholder"));
		assertFalse(new File(cached).exists());
		// The installing flag must clear when the job ends; the failure test shows a request
		// refused while an install counts as running.
		assertFalse(RootActionsService.isInstalling());
		assertFalse(progress.isShowing());
		Dialog reboot = ShadowDialog.getLatestDialog();
		assertEquals(screen.getString(R.string.dialog_title_reboot), shadowOf(reboot).getTitle());
		assertEquals(screen.getString(R.string.button_not_now), ((AlertDialog) reboot).getButton(AlertDialog.BUTTON_NEUTRAL).getText());
		// After installing, the screen shows the checking text and starts a state check; serving
		// it moves the footer to the reboot block.
		assertEquals(R.id.helper_installer_checking_config_text, footer());
		assertEquals("CHECK_HELPER_STATE", serve());
		assertEquals(R.id.helper_installer_reboot_block, footer());
		// The reboot dialog's negative button asks for the soft reboot, sending the same shell
		// command as the footer's soft reboot.
		click(reboot, AlertDialog.BUTTON_NEGATIVE);
		assertEquals("SOFT_REBOOT", serve());
		assertEquals("setprop ctl.restart zygote", Shell.history.get(1));
	}

	@Test
	public void installFailureShowsFailureDialogAndFreesTheInstaller() throws Exception {
		RootTools.rooted = true;
		assertEquals("helper_installer_install_block", check());
		// The system folder can't be written: the shell's command succeeds, the move fails.
		RootTools.device = tmp.newFile("read-only");
		click(R.id.helper_installer_install_block, 0);
		assertEquals("INSTALL_HELPER", serve());
		assertEquals(1, Shell.history.size());
		Dialog failed = ShadowDialog.getLatestDialog();
		assertEquals(screen.getString(R.string.dialog_title_installation_failed), shadowOf(failed).getTitle());
		assertFalse(RootActionsService.isInstalling());
		// The cached apk is deleted on failure as well.
		assertFalse(new File(screen.getCacheDir(), "PinTaskingHelper.apk").exists());
		click(failed, AlertDialog.BUTTON_NEUTRAL);
		assertEquals("market://search?q=busybox", shadowOf(app).getNextStartedActivity().getDataString());
		click(failed, AlertDialog.BUTTON_NEGATIVE);
		assertEquals("Pin Tasking Helper Installation Issue", shadowOf(app).getNextStartedActivity().getStringExtra(Intent.EXTRA_SUBJECT));
		// Leaving the failure dialog starts a new state check.
		assertEquals("CHECK_HELPER_STATE", serve());
		// Root taken away: no shell, the installer fails again and is free for the next try.
		RootTools.rooted = false;
		click(R.id.helper_installer_install_block, 0);
		assertEquals("INSTALL_HELPER", serve());
		// Without root no shell command runs, so history stays at one entry, and a new failure
		// dialog appears.
		assertNotSame(failed, ShadowDialog.getLatestDialog());
		assertEquals(screen.getString(R.string.dialog_title_installation_failed), shadowOf(ShadowDialog.getLatestDialog()).getTitle());
		assertFalse(RootActionsService.isInstalling());
		assertEquals(1, Shell.history.size());
		assertEquals("CHECK_HELPER_STATE", serve());
		// A request while an install still runs fails in the service, which shows its error toast.
		PowerManager power = (PowerManager) app.getSystemService(Context.POWER_SERVICE);
		// A wake lock in the static installWakeLock field makes the service treat an install as
		// still running, so this request is refused.
		ReflectionHelpers.setStaticField(RootActionsService.class, "installWakeLock", power.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "running"));
		RootActionsService.installHelper(app);
		try {
			assertEquals("INSTALL_HELPER", serve());
		} finally {
			// Cleared in finally so a failed assert can't leave later tests seeing a running
			// install.
			ReflectionHelpers.setStaticField(RootActionsService.class, "installWakeLock", null);
		}
		assertEquals(app.getString(R.string.app_name) + ": " + app.getString(R.string.toast_something_went_wrong), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void removeAsksThenRemovesAndRechecks() throws Exception {
		RootTools.rooted = true;
		place();
		activate();
		assertEquals("helper_installer_remove_block", check());
		// Child 1 of the remove block is the remove button; it asks for confirmation first.
		click(R.id.helper_installer_remove_block, 1);
		click(ShadowDialog.getLatestDialog(), AlertDialog.BUTTON_NEGATIVE);
		// Answering no starts no service.
		assertNull(shadowOf(app).getNextStartedService());
		click(R.id.helper_installer_remove_block, 1);
		click(ShadowDialog.getLatestDialog(), AlertDialog.BUTTON_POSITIVE);
		Dialog progress = ShadowDialog.getLatestDialog();
		assertTrue(progress instanceof ProgressDialog && progress.isShowing());
		// The screen stays open while the removal runs.
		assertFalse(screen.isFinishing());
		assertEquals("REMOVE_HELPER", serve());
		assertFalse(apk.exists());
		assertFalse(progress.isShowing());
		assertFalse(RootActionsService.isRemoving());
		// After removal the checking text shows, and the next check finds nothing placed, so the
		// install block returns.
		assertEquals(R.id.helper_installer_checking_config_text, footer());
		assertEquals("CHECK_HELPER_STATE", serve());
		assertEquals(R.id.helper_installer_install_block, footer());
	}

	@Test
	public void rebootsGoToTheRootShellOrToastWithoutRoot() throws Exception {
		RootTools.rooted = true;
		place();
		assertEquals("helper_installer_reboot_block", check());
		// Children 1 and 2 of the reboot block are the soft reboot and the full reboot.
		click(R.id.helper_installer_reboot_block, 1);
		assertEquals("SOFT_REBOOT", serve());
		click(R.id.helper_installer_reboot_block, 2);
		assertEquals("REBOOT", serve());
		assertEquals(Arrays.asList("setprop ctl.restart zygote", "reboot"), Shell.history);
		// With root both reboots run without any toast.
		assertNull(ShadowToast.getLatestToast());
		RootTools.rooted = false;
		click(R.id.helper_installer_reboot_block, 2);
		assertEquals("REBOOT", serve());
		// Unrooted, the reboot shows the prefixed toast and runs no shell command, so history
		// stays at two.
		assertEquals("Pin Tasking: " + screen.getString(R.string.toast_could_not_reboot), ShadowToast.getTextOfLatestToast());
		assertEquals(2, Shell.history.size());
	}
}
