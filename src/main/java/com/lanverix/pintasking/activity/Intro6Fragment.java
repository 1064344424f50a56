package com.lanverix.pintasking.activity;

import com.lanverix.pintasking.R;

public final class Intro6Fragment extends IntroFragment2 {

    @Override
    final int getLayoutRes() {
        return R.layout.intro_6;
    }
}
