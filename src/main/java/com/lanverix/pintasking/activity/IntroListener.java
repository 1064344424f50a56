/*
 * Callbacks an intro page gets when it becomes visible or is left.
 */
package com.lanverix.pintasking.activity;

interface IntroListener {

    void onPageLeft();

    void onPageShown();

}
