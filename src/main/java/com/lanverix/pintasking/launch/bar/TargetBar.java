/*
 * The base for the overlay that offers quick actions for one uri. show() only starts two loader
 * threads; the bar listens on the default EventBus and appears once both BrowserTargets and
 * ShareTargets have arrived, then builds buttons from the fixed actions and the favorite targets.
 * Button actions queue a pending runnable and hide the bar, and hiding clears the service's
 * uriTask.
 */
package com.lanverix.pintasking.launch.bar;

import android.content.Intent;
import android.net.Uri;
import android.widget.ImageView;

import com.lanverix.pintasking.AppSettings;
import com.lanverix.pintasking.ShareTargets;
import com.lanverix.pintasking.BrowserTargets;
import com.lanverix.pintasking.MainService;
import com.lanverix.pintasking.R;
import com.lanverix.pintasking.activity.OtherBrowserDialog;
import com.lanverix.pintasking.activity.ShareDialog;
import com.lanverix.pintasking.launch.chooser.BrowserTarget;
import com.lanverix.pintasking.launch.chooser.ShareTarget;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public abstract class TargetBar extends OverlayPanel {
    private static final String TAG = TargetBar.class.toString();

    final Uri uri;
    /**
     * The key is matched against messages by the auto listeners; when it is null, no auto-hide
     * listener is started.
     */
    final String key;
    public AutoShowListener autoShow;
    /**
     * Favorite lists from the loaders; each stays null until its event arrives, and
     * showWhenReady() uses that as its readiness test.
     */
    List browserTargets = null;
    List shareTargets = null;
    AutoHideListener autoHide;
    /**
     * Time of the last show() request in ms, or -1 once showWhenReady() has scheduled the display.
     */
    private long lastUpdateTime = -1L;

    public TargetBar(MainService service, Uri uri, String key) {
        super(service);
        this.uri = uri;
        this.key = key;
    }

    private void startIntent(Intent intent) {
        this.addPendingAction(new StartActivityRunnable(this, intent));
    }

    protected abstract ImageView createButtonView();

    @Override
    public final void show() {
        // Registered before the loader threads start, so their events reach this bar.
        EventBus.getDefault().register(this);
        // Skipped when the service's hub already holds this bar, so repeated show() calls don't
        // subscribe twice.
        if (!this.service.eventHub.isRegistered(this)) {
            this.service.registerSubscriber(this);
        }

        this.lastUpdateTime = System.currentTimeMillis();
        (new Thread(new BrowserTargetLoader(this))).start();
        (new Thread(new ShareTargetLoader(this))).start();
    }

    @Override
    protected final void onShown() {
        super.onShown();
        if (key != null) {
            // The null check is required, because AutoHideListener's constructor throws if the bar
            // already has one.
            if (autoHide == null) {
                autoHide = new AutoHideListener(this);
            }
        }
    }

    @Override
    public final void hide() {
        super.hide();
        // Cleared right after the panel hides, which frees the service's bar slot.
        this.service.uriTask = null;
    }

    private void showWhenReady() {
        // Runs on each loader event and does nothing until both lists are set, so whichever event
        // arrives second triggers the show.
        if (this.shareTargets != null) {
            if (this.browserTargets != null) {
                EventBus.getDefault().unregister(this);
                // With no fixed action enabled and both lists empty, the bar stays hidden, stops
                // listening and frees the service's bar slot.
                if (!AppSettings.isUbexBarActionBrowser() && !AppSettings.isUbexBarActionPin() && !AppSettings.isUbexBarActionShare() && this.browserTargets.isEmpty() && this.shareTargets.isEmpty()) {
                    this.service.unregisterSubscriber(this);
                    this.service.uriTask = null;
                } else {
                    // Show no earlier than 200 ms after show() was requested.
                    long now = System.currentTimeMillis();
                    long future = this.lastUpdateTime + 200L;
                    // For example, show() at t=1000 with both lists in by t=1120 gives
                    // future=1200, so the display waits 80 ms; if they arrive by t=1250 it shows
                    // at once.
                    if (future > now) {
                        this.handler.postDelayed(new Runnable() {
                            public void run() {
                                // This calls the panel's show(), not this class's override, which
                                // would restart the loaders.
                                TargetBar.super.show();
                            }
                        }, future - now);
                    } else {
                        super.show();
                    }

                    this.lastUpdateTime = -1L;
                }
            }
        }
    }

    /**
     * The order is pin, share, more, then each favorite browser and each favorite share. Both
     * lists must be non-null, which holds once showWhenReady() has let the display go ahead.
     */
    final List createIcons() {
        List icons = new ArrayList();
        ImageView imageView;
        if (AppSettings.isUbexBarActionPin()) {
            imageView = createButtonView();
            imageView.setImageResource(R.drawable.ic_action_tabs);
            imageView.setOnClickListener(new OpenInTabClickListener(this));
            icons.add(imageView);
        }

        if (AppSettings.isUbexBarActionShare()) {
            imageView = createButtonView();
            imageView.setImageResource(R.drawable.ic_action_share);
            imageView.setOnClickListener(new ShareClickListener(this));
            icons.add(imageView);
        }

        if (AppSettings.isUbexBarActionBrowser()) {
            imageView = createButtonView();
            imageView.setImageResource(R.drawable.ic_action_more);
            imageView.setOnClickListener(new OtherBrowserClickListener(this));
            icons.add(imageView);
        }

        Iterator browserIterator = this.browserTargets.iterator();

        BrowserTarget browser;
        while (browserIterator.hasNext()) {
            browser = (BrowserTarget) browserIterator.next();
            imageView = this.createButtonView();
            imageView.setImageDrawable(browser.getIcon());
            imageView.setOnClickListener(new BrowserTargetClickListener(this, browser));
            icons.add(imageView);
        }

        Iterator shareIterator = this.shareTargets.iterator();

        ShareTarget share;
        while (shareIterator.hasNext()) {
            share = (ShareTarget) shareIterator.next();
            imageView = this.createButtonView();
            imageView.setImageDrawable(share.getIcon());
            imageView.setOnClickListener(new ShareTargetClickListener(this, share));
            icons.add(imageView);
        }

        return icons;
    }

    final void showShareDialog() {
        Intent intent = new Intent(service, ShareDialog.class);
        // The start is queued as a pending action before the bar hides.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION).setData(this.uri);
        this.startIntent(intent);
        this.hide();
    }

    /**
     * Follows the same pattern as showShareDialog() but opens OtherBrowserDialog.
     */
    final void showOtherBrowserDialog() {
        Intent intent = new Intent(service, OtherBrowserDialog.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION).setData(this.uri);
        this.startIntent(intent);
        this.hide();
    }

    /**
     * Pinning and collecting the uri are queued the same way, then the bar hides.
     */
    final void openInTab() {
        this.addPendingAction(new OpenUriRunnable(this));
        this.hide();
    }

    @Override
    protected final void onHidden() {
        super.onHidden();
        // This drops the service hub subscription; the default EventBus registration was already
        // dropped in showWhenReady() once both lists had arrived.
        this.service.unregisterSubscriber(this);
        if (this.autoHide != null) {
            this.autoHide.onCancelled();
        }

    }

    /**
     * Only the favorites from the event are kept, so non-favorite browsers never get buttons.
     */
    public void onEventMainThread(BrowserTargets pair) {
        this.browserTargets = pair.favorites;
        this.showWhenReady();
    }

    public void onEventMainThread(ShareTargets pair) {
        this.shareTargets = pair.favorites;
        this.showWhenReady();
    }
}
