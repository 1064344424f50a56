/*
 * Started on its own thread by TargetBar.show(), which hands the result to the bar through the
 * default EventBus; the bar keeps only the favorites list. Each resolved activity becomes one
 * target, and a target whose component equals a saved component is checked and also added to
 * favorites.
 */
package com.lanverix.pintasking.launch.bar;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.lanverix.pintasking.AppSettings;
import com.lanverix.pintasking.BrowserTargets;
import com.lanverix.pintasking.launch.chooser.BrowserTarget;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Worker-thread job: resolves VIEW activities for the bar's uri, marks the saved favorites, then
 * reports both lists as BrowserTargets.
 */
final class BrowserTargetLoader implements Runnable {
    final TargetBar bar;

    BrowserTargetLoader(TargetBar bar) {
        super();
        this.bar = bar;
    }

    public final void run() {
        AppSettings.clearBrowserComponents();
        Set favoriteComponents = AppSettings.getBrowserComponents();
        PackageManager pm = this.bar.service.getPackageManager();
        Intent query = new Intent(Intent.ACTION_VIEW);
        query.setData(this.bar.uri);
        // With no filter flags, activities that lack the default category also match.
        List resolved = pm.queryIntentActivities(query, 0);
        ArrayList targets = new ArrayList();
        ArrayList favorites = new ArrayList();
        Iterator iterator = resolved.iterator();

        // Each pass of the outer loop handles one resolved activity; the inner loop skips this
        // app's own entries and is also where the method ends once the list runs out.
        while (true) {
            ResolveInfo browser;
            // Skip this app's own activities.
            do {
                if (!iterator.hasNext()) {
                    // Posting comes before the caching loop below, so the bar gets the lists
                    // without waiting for every label and icon to load.
                    EventBus.getDefault().postSticky(new BrowserTargets(targets, favorites));
                    iterator = targets.iterator();

                    // Fills each target's label and icon caches on this worker thread, so later
                    // calls on the main thread can reuse them.
                    while (iterator.hasNext()) {
                        BrowserTarget loaded = (BrowserTarget) iterator.next();
                        loaded.getLabel();
                        loaded.getIcon();
                    }

                    return;
                }

                browser = (ResolveInfo) iterator.next();
            } while (browser.activityInfo.packageName.equals(this.bar.service.getPackageName()));

            BrowserTarget target = new BrowserTarget(this.bar.service, this.bar.uri, browser.activityInfo);
            targets.add(target);
            Iterator favoriteIterator = favoriteComponents.iterator();

            while (favoriteIterator.hasNext()) {
                ComponentName favorite = (ComponentName) favoriteIterator.next();
                // Favorites have their icon and label loaded at once, since the bar builds its
                // buttons from this list.
                if (favorite.equals(target.component)) {
                    target.checked = true;
                    favorites.add(target);
                    target.getIcon();
                    target.getLabel();
                }
            }
        }
    }
}
