/*
 * Feeds a ListView with the activities found for a picker dialog. Each row shows an activity's
 * label and icon, both loaded through the shared PackageManager. The row view also carries that
 * ActivityInfo as its plain tag, so the item click handler can read the chosen component straight
 * from the clicked view. Row views are recycled, and their child views are cached under tags keyed
 * by view id.
 */
package com.lanverix.pintasking.settings;

import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanverix.pintasking.R;

import java.util.List;

final class AppListAdapter extends BaseAdapter {
    /**
     * Raw list of ResolveInfo entries; getView casts each element, so any other element type fails
     * at that cast.
     */
    final List resolveInfos;
    final PackageManager packageManager;
    final AppPickerDialogFragment dialog;

    AppListAdapter(AppPickerDialogFragment fragment, List resolveInfos, PackageManager packageManager) {
        this.dialog = fragment;
        this.resolveInfos = resolveInfos;
        this.packageManager = packageManager;
    }

    @Override
    public int getCount() {
        return resolveInfos.size();
    }

    @Override
    public Object getItem(int i) {
        return resolveInfos.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Every row reports id 0, so ids can't tell rows apart and only the position identifies an
        // entry.
        return 0L;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        TextView textView;
        ImageView imageView;
        if (view == null) {
            view = dialog.getActivity().getLayoutInflater().inflate(R.layout.list_entry, viewGroup, false);
            textView = (TextView) view.findViewById(R.id.list_entry_textView);
            imageView = (ImageView) view.findViewById(R.id.list_entry_imageView);
            // Id-keyed tags spare later binds the findViewById lookups and leave the plain tag
            // free for the ActivityInfo.
            view.setTag(R.id.list_entry_textView, textView);
            view.setTag(R.id.list_entry_imageView, imageView);
        } else {
            textView = (TextView) view.getTag(R.id.list_entry_textView);
            imageView = (ImageView) view.getTag(R.id.list_entry_imageView);
        }
        ResolveInfo resolveInfo = (ResolveInfo) resolveInfos.get(i);
        ActivityInfo activityInfo = resolveInfo.activityInfo;
        textView.setText(activityInfo.loadLabel(packageManager));
        imageView.setImageDrawable(activityInfo.loadIcon(packageManager));
        // The click listener reads this tag back, so it must be set on every bind, recycled views
        // included.
        view.setTag(activityInfo);
        return view;
    }
}
