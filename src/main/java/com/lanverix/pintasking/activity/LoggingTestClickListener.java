/*
 * Click handler that runs App.runLoggingTest each time its view is clicked.
 */
package com.lanverix.pintasking.activity;

import android.view.View;

import com.lanverix.pintasking.App;

final class LoggingTestClickListener implements View.OnClickListener {
	final MainPreferences preferences;

	LoggingTestClickListener(MainPreferences preferences) {
		this.preferences = preferences;
	}

	@Override
	public void onClick(View v) {
		App.runLoggingTest();
	}
}
