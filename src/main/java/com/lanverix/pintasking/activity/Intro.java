/*
 * Hosts the intro pages in a ViewPager. Back moves one page back and leaves the activity only from
 * the first page. Each resume records the window's system UI visibility flags in a public field.
 */
package com.lanverix.pintasking.activity;

import android.annotation.TargetApi;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;

import com.lanverix.pintasking.R;

public class Intro extends FragmentActivity {
    public int systemUiVisibility;
    ViewPager pager;


    @Override
    public void onBackPressed() {
        if (pager.getCurrentItem() == 0) {
            super.onBackPressed();
        } else {
            pager.setCurrentItem(pager.getCurrentItem() - 1);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intro);
        pager = (ViewPager) findViewById(R.id.pager);
        pager.setAdapter(new IntroPagerAdapter(getSupportFragmentManager()));
    }

    @Override
    @TargetApi(19)
    protected void onResume() {
        super.onResume();
        // Saved on every resume, so the field holds the flags as they were when the screen last
        // came to the front.
        systemUiVisibility = getWindow().getDecorView().getSystemUiVisibility();
    }
}
