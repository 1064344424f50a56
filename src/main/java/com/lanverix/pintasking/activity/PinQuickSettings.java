/*
 * Small settings window holding PinPrefsFragment, with a button that leads into the full
 * MainPreferences screen.
 */
package com.lanverix.pintasking.activity;

import android.app.Activity;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.lanverix.pintasking.R;
import com.lanverix.pintasking.settings.PinPrefsFragment;

public class PinQuickSettings extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_quick_pin_settings);
        PinPrefsFragment fragment = new PinPrefsFragment();
        android.app.FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction transaction = fragmentManager
                .beginTransaction().replace(R.id.activity_dialog_content, fragment) ;

        transaction.commit();
						
	}
	
	public void onMoreSettingButton(View view) {

		Intent intent = new Intent(this, MainPreferences.class);
		// MainPreferences replaces any existing task, and this window finishes too.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
		finish();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		// Finishing on stop means the window is gone once it leaves the screen, instead of waiting
		// in the back stack.
		finish();
	}

}
