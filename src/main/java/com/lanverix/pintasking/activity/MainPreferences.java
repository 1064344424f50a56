/*
 * Top-level settings screen: header-based in multi-pane mode, a single MainPreferencesFragment
 * otherwise. It drives MainService with intent actions and receives the replies as EventBus events
 * only while resumed. CountHolder sets proState, which decides isProEnabled and whether the buy
 * menu appears. PendingIntentEntry launches a purchase flow whose outcome arrives in
 * onActivityResult, and Sentinel restarts the screen. A purchase begins in startPurchaseService,
 * reached from the buy menu item or from an ABP launch action.
 */
package com.lanverix.pintasking.activity;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lanverix.pintasking.App;
import com.lanverix.pintasking.AppSettings;
import com.lanverix.pintasking.CountHolder;
import com.lanverix.pintasking.MainService;
import com.lanverix.pintasking.PendingIntentEntry;
import com.lanverix.pintasking.R;
import com.lanverix.pintasking.Sentinel;
import com.lanverix.pintasking.license.CcBy40License;
import com.lanverix.pintasking.settings.AssistActionPrefsFragment;
import com.lanverix.pintasking.settings.PinPrefsFragment;
import com.lanverix.pintasking.settings.SwipePadPrefsFragment;
import com.lanverix.pintasking.settings.TaskSwitchingAndMiscPrefsFragment;
import com.lanverix.pintasking.settings.UbexPrefsFragment;

import de.greenrobot.event.EventBus;
import de.psdev.licensesdialog.LicensesDialog;
import de.psdev.licensesdialog.licenses.ApacheSoftwareLicense20;
import de.psdev.licensesdialog.model.Notice;
import de.psdev.licensesdialog.model.Notices;

import java.util.List;

public class MainPreferences extends PreferenceActivity {
    private static final String TAG = MainPreferences.class.getSimpleName();

    /**
     * Non-null while the pro dialog is up; back and up navigation are swallowed until onPause, a
     * failed purchase result or onDialogDismissed clears it.
     */
    AlertDialog proDialog;
    PopupWindow popupWindow;
    private AlertDialog aboutDialog;
    /**
     * Number of times the about dialog has opened since the last onPause; reaching 10 reveals the
     * debug button.
     */
    private int aboutClicks = 0;

    /**
     * Counts resumes during which tasking mode was not ready; once it exceeds 2, onResume finishes
     * the activity.
     */
    private int resumeCount = 0;
    /**
     * 0 means no service reply yet, 1 not pro, 2 pro, and 3 any other count reported; see
     * isProEnabled and onEventMainThread(CountHolder).
     */
    int proState = 0;
    /**
     * Set by startPurchaseService; PendingIntentEntry events are ignored until then.
     */
    boolean serviceStarted = false;
    boolean resumed = false;

    @SuppressWarnings("ThrowableResultOfMethodCallIgnored")
    private void showProDialog(final boolean test) {

        if (proDialog == null) {

            AlertDialog.Builder builder = new AlertDialog.Builder(this);

            builder.setTitle(getString(android.R.string.dialog_alert_title));

            if (test) builder.setMessage(R.string.dialog_msg_testing_over);
            else builder.setMessage(R.string.dialog_msg_lost_pro);

            builder.setPositiveButton(R.string.button_continue_without_pro, new ResetPreferencesListener(this));
            builder.setNegativeButton(R.string.multi_buy_pro, new PreferencesShowDialogListener(this));

            proDialog = builder.show();
            proDialog.setOnDismissListener(new PreferencesDismissFinishListener(this));
            proDialog.setOnKeyListener(new PreferencesKeyFinishListener(this));

        }
    }

    /**
     * Clearing the reference lets back and up navigation work again.
     */
    final void onDialogDismissed() {
        proDialog = null;
    }

    final void refreshPreferences() {
        // Recreates the activity so the headers and the options menu are rebuilt.
        recreate();
    }

    final void openIntro() {
        Intent i = new Intent(this, Intro.class);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(i);
    }

    final void dismissPopup() {
        try {
            if (popupWindow != null) {
                popupWindow.dismiss();
                popupWindow = null;
            }
        } catch (Exception e) {
            App.logException(e);
        }
    }

    final void startPurchaseService() {
        Intent intent = new Intent(this, MainService.class);
        intent.setAction("ASSPBR");
        startService(intent);
        // Marks that a purchase request was sent, so the service's PendingIntentEntry reply is
        // acted on.
        serviceStarted = true;
    }

    final void showAboutDialog() {

        // Counts openings, not button clicks: opening the dialog ten times within one resume shows
        // the debug button, because onPause resets the count.
        aboutClicks++;

        AlertDialog.Builder b = new AlertDialog.Builder(this);
        View view = getLayoutInflater().inflate(R.layout.dialog_about, null);
        Button reportButton = (Button) view.findViewById(R.id.dialog_about_report_bug);
        reportButton.setOnClickListener(new BugReportClickListener(this));

        b.setView(view);

        TextView topText = (TextView) view.findViewById(R.id.dialog_about_first_line);
        topText.setText(getString(R.string.app_name) + " 1.0.9");

        Button debugButton = (Button) view.findViewById(R.id.dialog_about_debug_button);

        if (aboutClicks >= 10) {
            debugButton.setOnClickListener(new LoggingTestClickListener(this));
        } else {
            debugButton.setVisibility(View.GONE);
        }

        Button unlockPro = (Button) view.findViewById(R.id.dialog_about_consume_pro_button);

        unlockPro.setVisibility(View.GONE);

        aboutDialog = b.show();
    }

    final void showLicenses() {
        Notices notices = new Notices();
        notices.addNotice(new Notice("Android Support Library", "http://developer.android.com/tools/support-library/index.html", "The Android Open Source Project", new ApacheSoftwareLicense20()));
        notices.addNotice(new Notice("EventBus", "http://greenrobot.de", "Robin Hale", new ApacheSoftwareLicense20()));
        notices.addNotice(new Notice("RootTools", "https://roottools.example/", "Alex Miller, Sam Carter, Jordan Lee, Taylor Brooks", new ApacheSoftwareLicense20()));
        notices.addNotice(new Notice("Material Design Icons", "https://github.com/google/material-design-icons", "Google", new CcBy40License()));

        new LicensesDialog.Builder(this)
                .setNotices(notices)
                .setIncludeOwnLicense(true)
                .setShowFullLicenseText(false)
                .build()
                .show();
    }

    /**
     * Maps proState: 1 gives false, 2 gives true, and 0 or 3 fall back to
     * AppSettings.isUbexSupported(). For example, right after a CountHolder with count 1, proState
     * is 2 and this returns true whatever that setting says.
     */
    public final boolean isProEnabled() {

        boolean returnValue;

        switch (proState) {
            case 1:
                returnValue = false;
                break;
            case 2:
                returnValue = true;
                break;
            default:
                returnValue = AppSettings.isUbexSupported();
        }

        return returnValue;
    }

    @Override
    protected boolean isValidFragment(String fragmentName) {

        // Only these five fragment classes may be opened through EXTRA_SHOW_FRAGMENT;
        // PreferenceActivity rejects any other name.
        return UbexPrefsFragment.class.getName().equals(fragmentName) || SwipePadPrefsFragment.class.getName().equals(fragmentName) || AssistActionPrefsFragment.class.getName().equals(fragmentName) || PinPrefsFragment.class.getName().equals(
                fragmentName) || TaskSwitchingAndMiscPrefsFragment.class.getName().equals(fragmentName);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // requestCode is not checked, so any successful result restarts the screen after dropping
        // one stored preference key. Any other result sets proState to 1, resets preferences,
        // clears the flag and removes the pro dialog.
        if (resultCode == RESULT_OK) {
            PreferenceManager.getDefaultSharedPreferences(App.getAppContext()).edit().remove(App.decrypt("")).apply();
            finish();
            startActivity(new Intent(this, MainPreferences.class));
        } else {
            proState = 1;
            invalidateOptionsMenu();
            AppSettings.resetPreferences();
            AppSettings.setFlagEnabled(false);
            if (proDialog != null) proDialog.dismiss();
            proDialog = null;
        }
    }

    @Override
    public void onBackPressed() {

        if (proDialog == null) {

            super.onBackPressed();

        }
    }

    @Override
    public void onBuildHeaders(List<Header> target) {
        // Headers exist only in multi-pane mode; in single pane, onCreate installs
        // MainPreferencesFragment instead.
        if (onIsMultiPane()) {
            loadHeadersFromResource(R.xml.pref_headers, target);
        }
    }

    @SuppressWarnings({"ConstantConditions", "deprecation"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        Intent intent = getIntent();

        if (intent != null) {
            String action = intent.getAction();

            // ABP is the action that ProFeatureWarning's buy button sends, so the purchase starts
            // as soon as the screen opens.
            if (action != null && action.equals("ABP")) {
                startPurchaseService();
            }
        }

        ActionBar ab = getActionBar();

        if (ab != null) {
            ab.setDisplayShowHomeEnabled(true);
            ab.setIcon(R.drawable.ic_launcher);
            ab.setTitle("  " + getTitle() + "  ");
        }

        AppSettings.setDefaultPreferenceValues();

        // In single pane with no fragment requested by EXTRA_SHOW_FRAGMENT, the main fragment
        // fills the content; otherwise PreferenceActivity shows the requested fragment itself.
        if (!isMultiPane() && intent.getStringExtra(EXTRA_SHOW_FRAGMENT) == null) {
            getFragmentManager().beginTransaction().replace(android.R.id.content, new MainPreferencesFragment()).commit();
        }

        startService(new Intent(this, MainService.class));

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // The buy item is inflated only when not pro; invalidateOptionsMenu after each proState
        // change reruns this.
        if (!isProEnabled()) {
            getMenuInflater().inflate(R.menu.main_preferences_actions, menu);
        }

        super.onCreateOptionsMenu(menu);

        return true;
    }

    public void onEventMainThread(PendingIntentEntry entry) {

        // Entries that arrive before any purchase was started here are ignored.
        if (serviceStarted) {
            switch (entry.requestCode) {
                // requestCode 0 carries the purchase intent, launched with request 1001, and its
                // result comes to onActivityResult. A null pendingIntent returns with no dialog. A
                // SendIntentException is logged and falls through to the error dialog below.
                case 0:
                    try {
                        if (entry.pendingIntent != null)
                            startIntentSenderForResult(entry.pendingIntent.getIntentSender(), 1001, new Intent(), 0, 0, 0);
                        return;
                    } catch (IntentSender.SendIntentException e) {
                        App.logException(e);
                    }
                default:
                    String msg = getString(R.string.dialog_msg_something_went_wrong);

                    AlertDialog.Builder builder = new AlertDialog.Builder(
                            this);

                    builder.setTitle(getString(android.R.string.dialog_alert_title));
                    builder.setMessage(msg);
                    builder.setPositiveButton(android.R.string.ok, new PreferencesNoOpListener(this));

                    builder.show();

            }
        }

    }

    public void onEventMainThread(CountHolder holder) {

        // Count 0 sets proState 1, and count 1 sets 2 and enables the flag. Any other count,
        // negatives included, sets 3, which makes isProEnabled fall back to AppSettings.
        switch (holder.count) {
            case 0:
                proState = 1;
                invalidateOptionsMenu();
                PreferenceManager.getDefaultSharedPreferences(App.getAppContext()).contains(App.decrypt(""));
                break;
            case 1:
                proState = 2;
                invalidateOptionsMenu();
                AppSettings.setFlagEnabled(true);
                break;
            case 2:
                proState = 3;
                break;
            default:
                proState = 3;
                break;
        }
    }

    public void onEventMainThread(Sentinel sentinel) {
        finish();
        startActivity(new Intent(this, MainPreferences.class));
    }

    @Override
    public void onHeaderClick(Header header, int position) {
        super.onHeaderClick(header, position);

        // These three headers also open a dialog or the intro, on top of the default header
        // handling.
        if (header.id == R.id.pref_header_licenses) {
            showLicenses();
        }
        if (header.id == R.id.pref_header_about) {
            showAboutDialog();
        }
        if (header.id == R.id.pref_header_intro) {
            openIntro();
        }
    }

    @Override
    public boolean onIsMultiPane() {

        return super.onIsMultiPane();

    }

    @SuppressWarnings("ConstantConditions")
    @Override
    public boolean onNavigateUp() {

        // In single pane, up is turned into a synthetic back key press (down, then up) so it
        // behaves like back, except while the pro dialog is showing.
        if (!onIsMultiPane()) {
            if (proDialog == null) {

                dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));

                dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));

            }

        }

        return super.onNavigateUp();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean returnValue = false;

        switch (item.getItemId()) {
            case R.id.action_buy_pro:
                startPurchaseService();
                returnValue = true;
        }

        return returnValue;
    }

    @Override
    protected void onPause() {
        super.onPause();

        resumed = false;

        if (proDialog != null) {
            proDialog.dismiss();
            proDialog = null;
        }

        // Events posted while paused are not delivered here; onResume registers again.
        EventBus.getDefault().unregister(this);

        aboutClicks = 0;

        dismissPopup();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing avoids leaking the dialog's window once the activity is gone.
        if (aboutDialog != null) {
            aboutDialog.dismiss();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        resumed = true;

        // Registers before sending ASSPC, so the service's reply event does not arrive while this
        // activity is unregistered.
        EventBus.getDefault().register(this);

        Intent intent = new Intent(this, MainService.class);
        intent.setAction("ASSPC");

        startService(intent);

        // Trace: the first three not-ready resumes raise the count to 3, and the fourth resume
        // sees 3 > 2 and finishes. The checks below still run on that fourth resume.
        if (resumeCount > 2) finish();

        if (AppSettings.ensureTaskingModeReady(this)) {
            // Only when tasking mode is ready is MainService started again, and only if swipe-pad
            // autostart is on.
            if (AppSettings.isSwipePadAutostart()) {
                startService(new Intent(this, MainService.class));
            }
        } else resumeCount++;
    }

}
