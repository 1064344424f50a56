/*
 * The label follows only drags made by the user, and the stored timeout is written once per drag,
 * on release, from the bar's final progress. Both use the same mapping, so position 25 shows and
 * saves 3500 ms. Progress set from code changes neither the label nor the stored value.
 */
package com.lanverix.pintasking.settings;

import android.widget.SeekBar;
import android.widget.TextView;

import com.lanverix.pintasking.AppSettings;

/**
 * Maps seek position to a timeout in milliseconds as 100 * position + 1000, the steps used by the
 * jumping timeout dialog.
 */
final class JumpTimeoutSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    final TaskSwitchingAndMiscPrefsFragment fragment;
    final TextView valueView;

    JumpTimeoutSeekBarListener(TaskSwitchingAndMiscPrefsFragment fragment, TextView valueView) {
        this.fragment = fragment;
        this.valueView = valueView;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int seekPos, boolean fromUser) {
        if (fromUser) {
            valueView.setText(String.valueOf((100 * seekPos) + 1000) + " ms");
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        AppSettings.setIncrementalJumpingTimeout((100 * seekBar.getProgress()) + 1000);
    }
}
