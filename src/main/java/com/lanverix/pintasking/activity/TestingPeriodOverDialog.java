/*
 * Shows a dialog layout whose uninstall button opens the system uninstall screen for this app's
 * own package.
 */
package com.lanverix.pintasking.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.lanverix.pintasking.AppSettings;
import com.lanverix.pintasking.R;

public class TestingPeriodOverDialog extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_testing_period_over_dialog);
	}
	
	public void onUninstallButtonClick(View v) {
		startActivity(AppSettings.createAppUninstallIntent(getPackageName()));
		// Closes the dialog once the uninstall screen is requested, so the user does not return to
		// it.
		finish();
	}
	
}
