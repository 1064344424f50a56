package com.lanverix.pintasking.activity;

interface IntroListener {

    void onIntroStart();

    void finishIntro();

}
