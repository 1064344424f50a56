/*
 * Activity whose content is a UbexBarActionsFragment built with this activity and placed in the
 * activity_dialog_content container.
 */
package com.lanverix.pintasking.activity;

import android.app.Activity;
import android.app.FragmentTransaction;
import android.os.Bundle;

import com.lanverix.pintasking.R;

public class UbexBarActionsSettings extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dialog_prefernces);

        UbexBarActionsFragment fragment = new UbexBarActionsFragment(this);

        android.app.FragmentManager fragmentManager = getFragmentManager();

        FragmentTransaction transaction;

        transaction = fragmentManager
                .beginTransaction().replace(R.id.activity_dialog_content, fragment);

        transaction.commit();
    }

}
