/*
 * Chooser that lists browsers other than this app for a link. When a sticky BrowserTargets event
 * is present, it supplies the list and is removed, so the next opening builds its own. Otherwise
 * every activity that can VIEW the intent's data is listed, with Uri.EMPTY used when there is no
 * data.
 */
package com.lanverix.pintasking.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.lanverix.pintasking.BrowserTargets;
import com.lanverix.pintasking.launch.chooser.BrowserTarget;
import com.lanverix.pintasking.launch.chooser.ChooserActivity;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class OtherBrowserDialog extends ChooserActivity {

    @Override
    public final List loadItems() {

        List targets;

        BrowserTargets pair = EventBus.getDefault().getStickyEvent(BrowserTargets.class);

        if (pair != null) {
            targets = pair.targets;
            EventBus.getDefault().removeStickyEvent(BrowserTargets.class);
        } else {
            targets = new ArrayList<>();

            Uri uri = getIntent().getData() != null ? getIntent().getData() : Uri.EMPTY;

            PackageManager pm = getPackageManager();

            Intent launchIntent = new Intent(Intent.ACTION_VIEW);
            launchIntent.setData(uri);

            List<ResolveInfo> browsers = pm.queryIntentActivities(launchIntent, 0);

            for (ResolveInfo browser : browsers) {
                // This app's own activities are left out, so the chooser never lists itself.
                if (!browser.activityInfo.packageName.equals(getPackageName())) {
                    targets.add(new BrowserTarget(this, uri, browser.activityInfo));
                }
            }
        }

        return targets;
    }
}
