/*
 * Base intro fragment: onCreateView inflates whatever layout getLayoutRes names without attaching
 * it to the container. The page-shown and page-left hooks do nothing unless a subclass overrides
 * them.
 */
package com.lanverix.pintasking.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class IntroPage extends Fragment implements IntroListener {
    int rootResId;

    int getLayoutRes() {
        return rootResId;
    }

    @Override
    public void onPageLeft() {
    }

    @Override
    public void onPageShown() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(getLayoutRes(), container, false);
    }
}
