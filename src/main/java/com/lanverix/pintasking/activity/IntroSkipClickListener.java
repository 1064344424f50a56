/*
 * Button handler that skips the intro: it records that the intro was seen and replaces the task
 * with the main preferences screen.
 */
package com.lanverix.pintasking.activity;

import android.content.Intent;
import android.view.View;

import com.lanverix.pintasking.AppSettings;

final class IntroSkipClickListener implements View.OnClickListener {
	final IntroFragment fragment;

	IntroSkipClickListener(IntroFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(fragment.getActivity(), MainPreferences.class);
		// Clearing the task means Back cannot return to the intro.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
		// Marked before leaving, so the intro is not offered again.
		AppSettings.markIntroduced();
		fragment.getActivity().finish();
		// Started through the fragment after finish; the finished activity only goes away once
		// this call has returned.
		fragment.startActivity(intent);
	}
}
