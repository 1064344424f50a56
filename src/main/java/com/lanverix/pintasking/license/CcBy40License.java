/*
 * License entry for the licenses dialog library. Its name, version and URL are fixed strings, and
 * its summary and full texts are read from raw resources through the base class's getContent.
 */
package com.lanverix.pintasking.license;

import android.content.Context;

import com.lanverix.pintasking.R;

import de.psdev.licensesdialog.licenses.License;

/**
 * Creative Commons Attribution 4.0 International, for the Material Design icons.
 */
public class CcBy40License extends License {
	/**
	 * License is serializable, and this id is fixed at 1.
	 */
	private static final long serialVersionUID = 1L;

	@Override
	public String getName() {
		return "Creative Commons Attribution 4.0 International";
	}

	@Override
	public String readSummaryTextFromResources(Context context) {
		return getContent(context, R.raw.cc_by_40_summary);
	}

	@Override
	public String readFullTextFromResources(Context context) {
		return getContent(context, R.raw.cc_by_40_full);
	}

	@Override
	public String getVersion() {
		return "4.0";
	}

	@Override
	public String getUrl() {
		return "https://creativecommons.org/licenses/by/4.0/";
	}
}
