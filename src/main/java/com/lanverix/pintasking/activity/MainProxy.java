/*
 * Launcher entry that shows nothing: it opens the intro until AppSettings reports the intro as
 * seen, and MainPreferences after that. It finishes at once, so it never stays in the back stack.
 */
package com.lanverix.pintasking.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.lanverix.pintasking.AppSettings;

public class MainProxy extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent i;

        if (AppSettings.isIntroduced()) i = new Intent(this, MainPreferences.class);
        else i = new Intent(this, Intro.class);

        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(i);

        finish();
    }

}
