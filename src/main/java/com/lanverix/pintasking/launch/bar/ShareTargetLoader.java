/*
 * Started on its own thread by TargetBar.show(), in parallel with the browser loader; the bar
 * waits for both events before it appears. Each SEND handler becomes a target, and one whose
 * component equals a saved component is checked, preloaded and added to favorites. Only the
 * favorites become buttons on the bar.
 */
package com.lanverix.pintasking.launch.bar;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.lanverix.pintasking.AppSettings;
import com.lanverix.pintasking.ShareTargets;
import com.lanverix.pintasking.launch.chooser.ShareTarget;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Worker-thread job: resolves plain-text SEND activities for the uri, marks saved quick-share
 * favorites, and reports them as ShareTargets. Unlike the browser loader, this app's own
 * activities are kept.
 */
final class ShareTargetLoader implements Runnable {
    final TargetBar bar;

    ShareTargetLoader(TargetBar bar) {
        super();
        this.bar = bar;
    }

    public final void run() {
        AppSettings.clearQuickShareComponents();
        Set favoriteComponents = AppSettings.getQuickShareComponents();
        // The query is built the same way as ShareTarget.launch() builds its intent, so each
        // listed target can accept the uri text it will later be sent.
        Intent query = new Intent(Intent.ACTION_SEND);
        query.setType("text/plain");
        query.putExtra(Intent.EXTRA_TEXT, this.bar.uri.toString());
        PackageManager pm = this.bar.service.getPackageManager();
        List resolved = pm.queryIntentActivities(query, 0);
        ArrayList targets = new ArrayList();
        ArrayList favorites = new ArrayList();
        Iterator iterator = resolved.iterator();

        // An empty result still posts empty lists, which lets the bar decide whether to show at
        // all.
        while (iterator.hasNext()) {
            ResolveInfo share = (ResolveInfo) iterator.next();
            ShareTarget target = new ShareTarget(this.bar.service, this.bar.uri, share.activityInfo);
            targets.add(target);
            Iterator favoriteIterator = favoriteComponents.iterator();

            while (favoriteIterator.hasNext()) {
                ComponentName favorite = (ComponentName) favoriteIterator.next();
                if (favorite.equals(target.component)) {
                    target.checked = true;
                    favorites.add(target);
                    target.getIcon();
                    target.getLabel();
                }
            }
        }

        // Posted once all targets are built; the loop below then fills the label and icon caches
        // of the others off the main thread.
        EventBus.getDefault().postSticky(new ShareTargets(targets, favorites));
        iterator = targets.iterator();

        while (iterator.hasNext()) {
            ShareTarget loaded = (ShareTarget) iterator.next();
            loaded.getLabel();
            loaded.getIcon();
        }

    }
}
