/*
 * Item click handler for ChooserActivity: it launches the tapped target, found by position in the
 * activity's items, and then finishes the activity.
 */
package com.lanverix.pintasking.launch.chooser;

import android.view.View;
import android.widget.AdapterView;

final class ChooserClickListener implements AdapterView.OnItemClickListener {
    final ChooserActivity activity;

    ChooserClickListener(ChooserActivity activity) {
        super();
        this.activity = activity;
    }

    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        ((ChooserTarget) this.activity.items.get(position)).activate();
        this.activity.finish();
    }
}
