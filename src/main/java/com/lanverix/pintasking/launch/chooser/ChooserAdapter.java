/*
 * Binds a list of ChooserTarget items to rows with an icon, a label and a favorite checkbox.
 * Toggling the box reaches the target itself, which saves or removes it as a favorite.
 */
package com.lanverix.pintasking.launch.chooser;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanverix.pintasking.R;

import java.util.List;

final class ChooserAdapter extends BaseAdapter {
    private final LayoutInflater inflater;
    private final List items;

    ChooserAdapter(Context context, List items) {
        super();
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.items = items;
    }

    public final int getCount() {
        return this.items.size();
    }

    public final Object getItem(int position) {
        return this.items.get(position);
    }

    /**
     * Ids are not used; every row reports 0.
     */
    public final long getItemId(int position) {
        return 0L;
    }

    public final View getView(int position, View convertView, ViewGroup parent) {
        ChooserTarget target = (ChooserTarget) this.items.get(position);
        View rowView;
        TextView textView;
        ImageView imageView;
        CheckBox checkBox;
        // A new row stores its three child views as keyed tags, and a recycled row reads them back
        // instead of searching its views again.
        if (convertView == null) {
            rowView = this.inflater.inflate(R.layout.favorable_list_entry, parent, false);
            textView = (TextView) rowView.findViewById(R.id.favorable_list_entry_textView);
            imageView = (ImageView) rowView.findViewById(R.id.favorable_list_entry_imageView);
            checkBox = (CheckBox) rowView.findViewById(R.id.favorable_list_entry_favoriteBox);
            rowView.setTag(R.id.favorable_list_entry_textView, textView);
            rowView.setTag(R.id.favorable_list_entry_imageView, imageView);
            rowView.setTag(R.id.favorable_list_entry_favoriteBox, checkBox);
        } else {
            rowView = convertView;
            textView = (TextView) convertView.getTag(R.id.favorable_list_entry_textView);
            imageView = (ImageView) convertView
                    .getTag(R.id.favorable_list_entry_imageView);
            checkBox = (CheckBox) convertView
                    .getTag(R.id.favorable_list_entry_favoriteBox);
        }

        // The plain tag holds the bound target, separate from the keyed tags above.
        rowView.setTag(target);
        imageView.setImageDrawable(target.getIcon());
        textView.setText(target.getLabel());
        // The listener is swapped before setChecked, so a recycled row's old target never receives
        // this row's state; onCheckedChanged then sees an unchanged value and saves nothing.
        checkBox.setOnCheckedChangeListener(target);
        checkBox.setChecked(target.checked);
        return rowView;
    }
}
