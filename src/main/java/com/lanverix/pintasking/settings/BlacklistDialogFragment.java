/*
 * Builds the dialog from two argument arrays: the labels it shows and the package names it stores,
 * matched by index. checked tracks the ticks, and OK rewrites the whole stored set, while cancel
 * stores nothing.
 */
package com.lanverix.pintasking.settings;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

import com.lanverix.pintasking.AppSettings;
import com.lanverix.pintasking.R;

import java.util.HashSet;
import java.util.Set;

/**
 * Multi-choice list of apps, checked from the stored swipe pad blacklist. OK stores the package
 * names of the checked apps.
 */
public final class BlacklistDialogFragment extends DialogFragment
        implements DialogInterface.OnMultiChoiceClickListener, DialogInterface.OnClickListener {
    static final String ARG_LABELS = "labels";
    static final String ARG_PACKAGES = "packages";

    private String[] packages;
    private boolean[] checked;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        packages = getArguments().getStringArray(ARG_PACKAGES);
        Set<String> blacklist = AppSettings.getSwipePadBlacklist();
        // checked[i] belongs to packages[i]. A stored package missing from this list is never
        // shown, so OK drops it from the stored set.
        checked = new boolean[packages.length];
        for (int i = 0; i < packages.length; i++) {
            checked[i] = blacklist.contains(packages[i]);
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.pref_title_swipe_pad_blacklist);
        // The builder takes checked for the initial ticks, and the multi-choice onClick below
        // keeps it current.
        builder.setMultiChoiceItems(getArguments().getStringArray(ARG_LABELS), checked, this);
        builder.setPositiveButton(android.R.string.ok, this);
        builder.setNegativeButton(android.R.string.cancel, null);
        return builder.create();
    }

    @Override
    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
        checked[which] = isChecked;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Example: with packages {a, b, c} and b and c ticked, this stores {b, c} and replaces the
        // earlier set.
        Set<String> blacklist = new HashSet<>();
        for (int i = 0; i < packages.length; i++) {
            if (checked[i]) {
                blacklist.add(packages[i]);
            }
        }
        AppSettings.setSwipePadBlacklist(blacklist);
    }
}
