/*
 * Maps a seek bar to the prerender opener pause, in steps of 10 ms starting from 100 ms. The label
 * follows the drag, and the value is saved only when the touch ends.
 */
package com.lanverix.pintasking.settings;

import android.widget.SeekBar;
import android.widget.TextView;

import com.lanverix.pintasking.AppSettings;

final class UbexPrerenderPauseSeekListener implements SeekBar.OnSeekBarChangeListener {
    final UbexPrefsFragment fragment;
    final TextView valueView;

    UbexPrerenderPauseSeekListener(UbexPrefsFragment fragment, TextView valueView) {
        this.fragment = fragment;
        this.valueView = valueView;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int seekPos, boolean fromUser) {
        if (fromUser) {
            // Progress 5 shows 10 * 5 + 100 = 150 ms; the same formula is used when saving.
            valueView.setText(String.valueOf((10 * seekPos) + 100) + " ms");
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        AppSettings.setPrerenderOpenerPause((10 * seekBar.getProgress()) + 100);
    }
}
