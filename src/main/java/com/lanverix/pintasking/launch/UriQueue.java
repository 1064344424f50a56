package com.lanverix.pintasking.launch;

import android.content.ComponentName;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Iterator;

/**
 * Collects uris to open later; pending marks that collected uris still await handling. new
 * Handler() binds to the constructing thread's Looper, so build this on a thread that has one.
 */
public final class UriQueue {
    public final Handler handler = new Handler();
    public boolean pending = false;
    final Context context;
    public Deque uris = new ArrayDeque();

    public UriQueue(Context context) {
        super();
        this.context = context;
    }

    public final boolean isEmpty() {
        return this.uris.isEmpty();
    }

    // Adds the uri unless one with the same string form is already queued.
    public final boolean add(Uri uri) {
        Iterator iterator = this.uris.iterator();

        Uri existing;
        do {
            if (!iterator.hasNext()) {
                this.uris.addLast(uri);
                return true;
            }

            existing = (Uri) iterator.next();
        } while (!existing.toString().equals(uri.toString()));

        // A match leaves the queue unchanged and reports false.
        return false;
    }

    // True while collected uris still await handling.
    public final boolean isActive() {
        return this.pending;
    }

    // Opens each collected uri in a new tab of the browser, in order, and empties the queue.
    public final void openAll(ComponentName browser) {
        for (Object uri : this.uris) {
            this.handler.post(new BrowserLauncher(this, (Uri) uri, browser));
        }
        this.clear();
        this.pending = false;
    }

    public final void clear() {
        this.uris.clear();
    }
}
