package com.lanverix.pintasking.launch.chooser;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;

import com.lanverix.pintasking.AppSettings;

/**
 * A browser choice; checking it adds its component to the saved browser favorites.
 */
public final class BrowserTarget extends ChooserTarget {
    public BrowserTarget(Context context, Uri uri, ActivityInfo info) {
        super(context, uri, info);
    }

    @Override
    protected final void applyChecked(boolean checked) {
        if (checked) {
            AppSettings.addBrowserComponent(this.component);
        } else {
            AppSettings.removeBrowserComponent(this.component);
        }

    }

    @Override
    protected final void launch() {
        // The explicit component picks the activity, which views the uri. The new-task flag is
        // needed because the context need not be an Activity.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setComponent(this.component);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setData(uri);
        context.startActivity(intent);
    }
}
