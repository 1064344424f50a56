/*
 * A screen for installing or removing a root helper through RootActionsService, with a footer that
 * shows the helper's current state. Button clicks start service work, and results come back as
 * EventBus events that are handled on the main thread. Each install or remove result closes its
 * progress dialog and starts a new state check. The HelperStatusEvent reply to that check chooses
 * the footer block the ViewAnimator shows. The progress dialogs live in fields so the result
 * handlers can close them, and onCreate shows them again if the service is still busy.
 */
package com.lanverix.pintasking.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ViewAnimator;

import com.lanverix.pintasking.HelperInstallResult;
import com.lanverix.pintasking.HelperStatusEvent;
import com.lanverix.pintasking.R;
import com.lanverix.pintasking.RootActionsService;
import com.lanverix.pintasking.HelperRemoveResult;

import de.greenrobot.event.EventBus;

public class HelperInstaller extends Activity {

    /**
     * Each field holds its dialog from the moment it is shown until a result handler closes it and
     * sets the field back to null.
     */
    private ProgressDialog installDialog;
    private ProgressDialog removeDialog;

    private void showInstallingDialog () {
        installDialog = ProgressDialog
                .show(HelperInstaller.this, "", getResources().getString(R.string
                        .dialog_msg_installing), true);
    }

    /**
     * block must be the id of a direct child of the footer animator, because indexOfChild returns
     * -1 for any other view. The switch is skipped when that child is already on screen.
     */
    private void showFooterBlock (int block) {
        final ViewAnimator va = (ViewAnimator) findViewById(R.id.helper_installer_foot_animator);

        if (va.getCurrentView().getId() != block) {
            va.setDisplayedChild(va.indexOfChild(findViewById(block)));
        }
    }

    final void showRemovingDialog () {
        removeDialog = ProgressDialog
                .show(HelperInstaller.this, "", getResources().getString(R.string.dialog_msg_removing),
                        true);
    }


    public void onCheckRoot (View v) {
        RootActionsService.checkHelperState(this);
    }

    @Override
    protected void onCreate (Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_helper_installer);

        // The footer starts on the check-root button and stays there until a HelperStatusEvent
        // arrives, which needs onCheckRoot or a result handler to ask for one.
        showFooterBlock(R.id.helper_installer_check_root_button);

        // When the activity is rebuilt while the service is still working, the progress dialog is
        // shown again. onDestroy had closed the dialog that went with the old window.
        if (RootActionsService.isInstalling()) {
            showInstallingDialog();
        } else if (RootActionsService.isRemoving()) {
            showRemovingDialog();
        }
    }

    @Override
    protected void onDestroy () {
        super.onDestroy();
        // A showing progress dialog goes with this window; onCreate shows it again while the
        // service is still busy.
        if (installDialog != null) {
            installDialog.dismiss();
        }
        if (removeDialog != null) {
            removeDialog.dismiss();
        }
    }

    /**
     * Marks the end of an install. It rechecks state, closes the progress dialog, then offers
     * reboot choices or failure options depending on flag.success.
     */
    public void onEventMainThread (final HelperInstallResult flag) {

        // The checking text stays up until the HelperStatusEvent reply to the check below picks
        // the real block.
        showFooterBlock(R.id.helper_installer_checking_config_text);

        RootActionsService.checkHelperState(this);

        if (installDialog != null) {
            installDialog.dismiss();
            installDialog = null;
        }

        AlertDialog.Builder b = new AlertDialog.Builder(this);

        // On success the dialog offers not now, a soft reboot or a hard reboot. On failure it
        // offers OK, contact and BusyBox, each through its own listener class.
        if (flag.success) {
            b.setTitle(R.string.dialog_title_reboot);
            b.setMessage(R.string.dialog_msg_please_reboot);
            b.setNeutralButton(R.string.button_not_now, new HelperInstallerNoOpListener(this));
            b.setNegativeButton(R.string.button_soft_reboot, new HelperInstallerSoftRebootListener(this));
            b.setPositiveButton(R.string.button_hard_reboot, new HelperInstallerHardRebootListener(this));
        } else {
            b.setTitle(R.string.dialog_title_installation_failed);
            b.setMessage(R.string.dialog_msg_installation_failed);
            b.setPositiveButton(android.R.string.ok, new HelperInstallerCancelListener(this));
            b.setNegativeButton(getString(R.string.button_contact), new HelperInstallerIssueListener(this));
            b.setNeutralButton(getString(R.string.button_busybox), new HelperInstallerBusyBoxListener(this));
        }
        b.show();
    }

    public void onEventMainThread (HelperRemoveResult flag) {

        showFooterBlock(R.id.helper_installer_checking_config_text);

        RootActionsService.checkHelperState(this);

        if (removeDialog != null) {
            removeDialog.dismiss();
            removeDialog = null;
        }


    }

    public void onEventMainThread (HelperStatusEvent event) {

        // rooted, installed and active leads to the remove block. Installed but not active leads
        // to the reboot block. Rooted but not installed leads to the install block. Not rooted
        // falls back to the check-root button and shows the failure dialog.
        if (event.rooted) {
            if (event.installed) {
                if (event.active) {
                    showFooterBlock(R.id.helper_installer_remove_block);
                } else {
                    showFooterBlock(R.id.helper_installer_reboot_block);
                }
            } else {
                showFooterBlock(R.id.helper_installer_install_block);
            }
        } else {
            showFooterBlock(R.id.helper_installer_check_root_button);
            final AlertDialog.Builder b = new AlertDialog.Builder(this);
            b.setTitle(getString(R.string.dialog_title_helper_installer_failed));
            final View root = getLayoutInflater().inflate(R.layout.dialog_helper_failed, null);
            b.setView(root);
            // The dialog is created before the buttons are wired, so that each listener gets the
            // dialog itself along with the activity.
            final AlertDialog d = b.create();
            ((Button) root.findViewById(R.id.dialog_not_rooted_flashables)).setOnClickListener(new FlashablesListener(this, d));
            ((Button) root.findViewById(R.id.dialog_not_rooted_try_again)).setOnClickListener(new HelperInstallerRootListener(this, d));
            ((Button) root.findViewById(R.id.dialog_not_rooted_developer_settings)).setOnClickListener(new HelperInstallerDevSettingsListener(this, d));
            ((Button) root.findViewById(R.id.dialog_not_rooted_contact_developer)).setOnClickListener(new HelperInstallerContactListener(this, d));
            d.show();

        }

    }

    public void onHardRebootClick (View view) {
        RootActionsService.reboot(this);
    }

    /**
     * The dialog is shown before the service call, so it is already up if the result comes back
     * quickly. The HelperInstallResult handler closes it.
     */
    public void onInstallClick (View view) {
        showInstallingDialog();
        RootActionsService.installHelper(this);
    }

    /**
     * This only asks the user to confirm. The OK button hands off to
     * HelperInstallerRemoveListener.
     */
    public void onRemoveClick (View view) {
        AlertDialog.Builder b = new AlertDialog.Builder(this);
        b.setTitle(getString(R.string.dialog_title_helper_installer_uninstall_info));
        b.setMessage(getString(R.string.dialog_msg_helper_installer_uninstall_info));
        b.setNegativeButton(android.R.string.cancel, new HelperInstallerIgnoreListener(this));
        b.setPositiveButton(android.R.string.ok, new HelperInstallerRemoveListener(this));
        b.show();
    }

    @Override
    protected void onResume () {
        super.onResume();
        // Events posted while the activity is stopped are not delivered, because it is
        // unregistered then. This closes a dialog whose operation finished in the meantime.
        if (!RootActionsService.isInstalling() && installDialog != null) {
            installDialog.dismiss();
        } else if (!RootActionsService.isRemoving() && removeDialog != null) {
            removeDialog.dismiss();
        }
    }

    public void onSoftRebootClick (View view) {
        RootActionsService.softReboot(this);
    }

    @Override
    protected void onStart () {
        super.onStart();
        // Registering in onStart and unregistering in onStop means the onEventMainThread handlers
        // run only while the activity is visible.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop () {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }
}
