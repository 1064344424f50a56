/*
 * Intro page whose view is inflated from the intro_1 layout.
 */
package com.lanverix.pintasking.activity;

import com.lanverix.pintasking.R;

public final class IntroPage1 extends IntroPage {

    @Override
    final int getLayoutRes() {
        return R.layout.intro_1;
    }
}
