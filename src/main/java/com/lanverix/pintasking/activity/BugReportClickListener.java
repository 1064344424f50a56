/*
 * A preference-screen button handler that opens a feedback email tagged "Bug Report".
 */
package com.lanverix.pintasking.activity;

import android.view.View;

import com.lanverix.pintasking.App;

/**
 * Holds the MainPreferences activity so the email can be started from its context.
 */
final class BugReportClickListener implements View.OnClickListener {
	final MainPreferences preferences;

	BugReportClickListener(MainPreferences preferences) {
		this.preferences = preferences;
	}

	@Override
	public void onClick(View v) {
		// The subject tag lets bug reports be told apart from other feedback sent through
		// App.sendFeedbackEmail.
		App.sendFeedbackEmail(preferences, "Bug Report");
	}
}
