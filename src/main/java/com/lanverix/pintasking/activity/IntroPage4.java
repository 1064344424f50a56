/*
 * Intro page whose view is inflated from the intro_4 layout.
 */
package com.lanverix.pintasking.activity;

import com.lanverix.pintasking.R;

public final class IntroPage4 extends IntroPage {

    @Override
    final int getLayoutRes() {
        return R.layout.intro_4;
    }
}
