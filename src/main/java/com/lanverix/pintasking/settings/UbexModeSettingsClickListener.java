/*
 * Reads the stored mode from AppSettings when the click happens, not when the listener is built.
 * So a mode changed after the screen opened still gets its own dialog on the fragment: collector,
 * quick opener or, for CHROME_CUSTOM_TAB, the prerender settings.
 */
package com.lanverix.pintasking.settings;

import android.preference.Preference;

import com.lanverix.pintasking.AppSettings;

final class UbexModeSettingsClickListener implements Preference.OnPreferenceClickListener {
    final UbexPrefsFragment fragment;

    UbexModeSettingsClickListener(UbexPrefsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        // Opens the screen for the currently stored mode. Any other mode does nothing but is still
        // reported as handled.
        switch (AppSettings.getUbexMode()) {
            case COLLECTOR_MODE:
                fragment.showCollectorModeSettingsDialog();
                return true;
            case QUICK_OPENER_MODE:
                fragment.showQuickOpenerModeSettingsDialog();
                return true;
            case CHROME_CUSTOM_TAB:
                fragment.showPrerenderModeSettingsDialog();
                return true;
            default:
                return true;
        }
    }
}
