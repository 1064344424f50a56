/*
 * Maps a seek bar to the quick opener pause in 1 ms steps starting at 1 ms, so progress 0 means 1
 * ms. Dragging updates only the label; the pause is saved when the touch ends.
 */
package com.lanverix.pintasking.settings;

import android.widget.SeekBar;
import android.widget.TextView;

import com.lanverix.pintasking.AppSettings;

final class UbexQuickOpenerPauseSeekListener implements SeekBar.OnSeekBarChangeListener {
    final UbexPrefsFragment fragment;
    final TextView valueView;

    UbexQuickOpenerPauseSeekListener(UbexPrefsFragment fragment, TextView valueView) {
        this.fragment = fragment;
        this.valueView = valueView;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int seekPos, boolean fromUser) {
        if (fromUser) {
            valueView.setText(String.valueOf((1 * seekPos) + 1) + " ms");
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Progress 49 saves 49 + 1 = 50 ms, matching what the label showed.
        AppSettings.setQuickOpenerPause((1 * seekBar.getProgress()) + 1);
    }
}
