/*
 * Builds the list for the swipe pad blacklist dialog. The constructor runs on the caller's thread
 * and reads the package manager from the fragment's activity, so the fragment must be attached
 * when the task is created. doInBackground fills labels in step with the list it returns.
 * onPostExecute, which AsyncTask runs afterwards on the main thread, builds a package array of the
 * same order and length, so index i of each array names the same app. onPostExecute also expects
 * the fragment's loadingDialog to be non-null.
 */
package com.lanverix.pintasking.settings;

import android.app.FragmentTransaction;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.AsyncTask;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Loads the launchable apps, sorted by label, one entry per package, then closes the loading
 * dialog and shows the blacklist dialog with the prepared transaction.
 */
final class BlacklistLoadTask extends AsyncTask<Void, Void, List<ResolveInfo>> {
    final SwipePadPrefsFragment fragment;
    final FragmentTransaction transaction;
    final PackageManager packageManager;
    /**
     * Written only by doInBackground and read only by onPostExecute. AsyncTask lets an instance
     * execute once, so this list is filled only once.
     */
    final ArrayList<String> labels = new ArrayList<>();

    BlacklistLoadTask(SwipePadPrefsFragment fragment, FragmentTransaction transaction) {
        this.fragment = fragment;
        this.transaction = transaction;
        this.packageManager = fragment.getActivity().getPackageManager();
    }

    @Override
    protected List<ResolveInfo> doInBackground(Void... params) {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        List<ResolveInfo> apps = packageManager.queryIntentActivities(intent, 0);
        Collections.sort(apps, new ResolveInfo.DisplayNameComparator(packageManager));
        List<ResolveInfo> unique = new ArrayList<>();
        Set<String> packages = new HashSet<>();
        for (ResolveInfo info : apps) {
            // Set.add returns false for a package already seen, so after the sort the entry with
            // the first display name stands for its package. For example, a package with launcher
            // entries labelled B and A keeps only A.
            if (packages.add(info.activityInfo.packageName)) {
                unique.add(info);
                labels.add(info.loadLabel(packageManager).toString());
            }
        }
        return unique;
    }

    @Override
    protected void onPostExecute(List<ResolveInfo> apps) {
        fragment.loadingDialog.dismiss();
        fragment.loadingDialog = null;
        String[] packages = new String[apps.size()];
        for (int i = 0; i < packages.length; i++) {
            packages[i] = apps.get(i).activityInfo.packageName;
        }
        Bundle args = new Bundle();
        args.putStringArray(BlacklistDialogFragment.ARG_LABELS, labels.toArray(new String[0]));
        args.putStringArray(BlacklistDialogFragment.ARG_PACKAGES, packages);
        BlacklistDialogFragment dialog = new BlacklistDialogFragment();
        dialog.setArguments(args);
        dialog.show(transaction, "BLACKLIST_DIALOG");
    }
}
