/*
 * A share chooser target: checking it saves its component as a quick-share favorite, and launching
 * sends the uri's string form as plain text to exactly that activity.
 */
package com.lanverix.pintasking.launch.chooser;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;

import com.lanverix.pintasking.AppSettings;

public final class ShareTarget extends ChooserTarget {
    public ShareTarget(Context context, Uri uri, ActivityInfo info) {
        super(context, uri, info);
    }

    @Override
    protected final void applyChecked(boolean checked) {
        if (checked) {
            AppSettings.addQuickShareComponent(this.component);
        } else {
            AppSettings.removeQuickShareComponent(this.component);
        }

    }

    @Override
    protected final void launch() {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setComponent(this.component);
        // The bar builds targets with its service as context, so the new-task flag is needed to
        // start an activity from outside an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, uri.toString());
        context.startActivity(intent);
    }
}
