/*
 * Shows and saves the pin's distance to the screen edge from a seek bar. While the user drags, the
 * label shows the position as a percent. The value is stored only when the touch ends, as the
 * progress divided by 100.
 */
package com.lanverix.pintasking.settings;

import android.widget.SeekBar;
import android.widget.TextView;

import com.lanverix.pintasking.AppSettings;

final class PinPercentSeekListener implements SeekBar.OnSeekBarChangeListener {
    final PinPrefsFragment fragment;
    final TextView valueView;

    PinPercentSeekListener(PinPrefsFragment fragment, TextView valueView) {
        this.fragment = fragment;
        this.valueView = valueView;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int seekPos, boolean fromUser) {
        if (fromUser) {
            String str = "";
            // Any nonzero position gets a leading minus, so 25 shows as "-25 %" and 0 shows as "0
            // %".
            if (seekPos != 0) {
                str = "-";
            }
            str = str + String.valueOf(seekPos) + " %";
            valueView.setText(str);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Progress 25 is saved as 0.25f, once per drag rather than on every step.
        AppSettings.setPinDistanceToEdge(((float) seekBar.getProgress()) / 100f);
    }
}
