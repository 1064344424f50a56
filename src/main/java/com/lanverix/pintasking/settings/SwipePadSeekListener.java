/*
 * Maps a seek bar to the swipe pad threshold with an offset of 10, so progress 0 means 10. The
 * label follows the drag, using the fragment's unit suffix. The fraction is saved only when the
 * touch ends.
 */
package com.lanverix.pintasking.settings;

import android.widget.SeekBar;
import android.widget.TextView;

import com.lanverix.pintasking.AppSettings;

final class SwipePadSeekListener implements SeekBar.OnSeekBarChangeListener {
    final SwipePadPrefsFragment fragment;
    final TextView valueView;

    SwipePadSeekListener(SwipePadPrefsFragment fragment, TextView valueView) {
        this.fragment = fragment;
        this.valueView = valueView;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int seekPos, boolean fromUser) {
        if (fromUser) {
            valueView.setText(String.valueOf(seekPos + 10) + fragment.unitSuffix);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Progress 40 saves (40 + 10) / 100 = 0.5f; the fragment then refreshes its threshold
        // summary.
        AppSettings.setSwipePadThreshold((float)(seekBar.getProgress() + 10)/100f);
        fragment.updateThresholdSummary();
    }
}
