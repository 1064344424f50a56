/*
 * Shows a titled dialog listing the activities that can handle a given intent, leaving out this
 * app's own. The caller must set titleResId, prefKeyResId and resolverIntent before showing it.
 * These values are saved with the instance state and read back when the system re-creates the
 * fragment. onCreateView builds the list and hands it to AppListAdapter. AppPickClickListener
 * reads prefKeyResId from this fragment to store the user's choice.
 */
package com.lanverix.pintasking.settings;

import android.app.DialogFragment;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.lanverix.pintasking.R;

import java.util.Iterator;
import java.util.List;

public final class AppPickerDialogFragment extends DialogFragment {
    /**
     * Zero means unset; onCreateView throws while either resource id is still zero.
     */
    int titleResId = 0;
    int prefKeyResId = 0;
    Intent resolverIntent = null;

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("titleResId", titleResId);
        outState.putInt("prefKeyResId", prefKeyResId);
        // Intent is Parcelable, so the whole query survives re-creation.
        outState.putParcelable("resolverIntent", resolverIntent);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A picker re-created by the system (rotation, process death) gets its setup back here.
        if (savedInstanceState != null) {
            titleResId = savedInstanceState.getInt("titleResId");
            prefKeyResId = savedInstanceState.getInt("prefKeyResId");
            resolverIntent = savedInstanceState.getParcelable("resolverIntent");
        }
        // The checks run after the restore, so a fragment shown without setup fails here with a
        // clear message.
        if (titleResId == 0) throw new IllegalStateException("You didn't set up titleResId");
        if (prefKeyResId == 0) throw new IllegalStateException("You didn't set up prefKeyResId");
        if (resolverIntent == null) {
            throw new IllegalStateException("You didn't set up resolverIntent");
        } else {
            getDialog().setTitle(titleResId);
            PackageManager packageManager = getActivity().getPackageManager();
            // MATCH_DEFAULT_ONLY keeps only activities that accept the DEFAULT category, the ones
            // an implicit startActivity can reach.
            List resolveInfos = packageManager.queryIntentActivities(resolverIntent, PackageManager.MATCH_DEFAULT_ONLY);
            // Leave this app itself out of the choices
            Iterator iterator = resolveInfos.iterator();
            while (iterator.hasNext()) {
                if (((ResolveInfo) iterator.next()).activityInfo.packageName.equals(getActivity().getPackageName())) {
                    // Removal goes through the iterator; removing from the list inside the loop
                    // would throw ConcurrentModificationException.
                    iterator.remove();
                }
            }
            View view = inflater.inflate(R.layout.mu_list_dialog, null);
            ListView listView = (ListView) view.findViewById(R.id.mu_list_dialog_listView);
            listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
            listView.setAdapter(new AppListAdapter(this, resolveInfos, packageManager));
            listView.setOnItemClickListener(new AppPickClickListener(this));
            return view;
        }
    }
}
