/*
 * Opens one uri in a given browser activity when run; UriQueue.openAll() posts one per collected
 * uri to the same handler, so they start in queue order. The explicit component and the
 * create_new_tab extra ask that browser for a separate tab for each uri.
 */
package com.lanverix.pintasking.launch;

import android.app.ActivityOptions;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.lanverix.pintasking.R;

public final class BrowserLauncher implements Runnable {
    final ComponentName component;
    final Uri uri;
    final UriQueue queue;

    public BrowserLauncher(UriQueue queue, Uri uri, ComponentName component) {
        super();
        this.queue = queue;
        this.uri = uri;
        this.component = component;
    }

    public final void run() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(this.uri);
        intent.putExtra("create_new_tab", true);
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        // Required because the queue's context need not be an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setComponent(this.component);
        // The options come from the queue's context, and both the enter and the exit transition
        // use the no_animation resource.
        Bundle options = ActivityOptions.makeCustomAnimation(this.queue.context, R.anim.no_animation, R.anim.no_animation).toBundle();
        this.queue.context.startActivity(intent, options);
    }
}
