/*
 * The base for list dialogs of chooser targets: subclasses supply the items, each row carries a
 * favorite checkbox, and tapping a row launches that target and closes the activity.
 */
package com.lanverix.pintasking.launch.chooser;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;
import android.widget.ListView;

import com.lanverix.pintasking.R;

import java.util.List;

public abstract class ChooserActivity extends Activity {
    List items;

    protected abstract List loadItems();

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.items = this.loadItems();
        this.setContentView(R.layout.mu_list_dialog);
        ListView listView = (ListView) this.findViewById(R.id.mu_list_dialog_listView);
        listView.setAdapter(new ChooserAdapter(this, this.items));
        listView.setOnItemClickListener(new ChooserClickListener(this));
    }

    /**
     * Returning false means no options menu is shown.
     */
    public boolean onCreateOptionsMenu(Menu menu) {
        return false;
    }
}
