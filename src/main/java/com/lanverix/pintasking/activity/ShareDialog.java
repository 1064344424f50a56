/*
 * Chooser of share targets for a link. When a sticky ShareTargets event is present, it supplies
 * the list and is removed, so it is used once. Otherwise every activity that accepts a plain-text
 * ACTION_SEND is listed.
 */
package com.lanverix.pintasking.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.lanverix.pintasking.ShareTargets;
import com.lanverix.pintasking.launch.chooser.ChooserActivity;
import com.lanverix.pintasking.launch.chooser.ShareTarget;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class ShareDialog extends ChooserActivity {

    @Override
    public final List loadItems() {

        List targets;

        ShareTargets pair = EventBus.getDefault().getStickyEvent(ShareTargets.class);

        if (pair != null) {
            targets = pair.targets;
            EventBus.getDefault().removeStickyEvent(ShareTargets.class);
        } else {
            targets = new ArrayList<>();

            Uri uri = getIntent().getData() != null ? getIntent().getData() : Uri.EMPTY;

            Intent launchIntent = new Intent(Intent.ACTION_SEND);
            launchIntent.setType("text/plain");
            // The link goes into EXTRA_TEXT in its string form.
            launchIntent.putExtra(Intent.EXTRA_TEXT, uri.toString());

            PackageManager pm = getPackageManager();

            List<ResolveInfo> shares = pm.queryIntentActivities(launchIntent, 0);

            // Unlike OtherBrowserDialog, this app's own activities are not filtered out.
            for (ResolveInfo share : shares) {
                targets.add(new ShareTarget(this, uri, share.activityInfo));
            }
        }

        return targets;
    }
}
