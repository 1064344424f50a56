/*
 * Explains that a feature needs pro and offers to buy it. The intent action picks the text: APFMT,
 * APFMP and APFSTL each set their own message. A missing intent, a missing action or any other
 * action keeps the layout's default text.
 */
package com.lanverix.pintasking.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lanverix.pintasking.R;

public class ProFeatureWarning extends Activity {

    public void onBuyButton(View view) {
        Intent intent = new Intent(this, MainPreferences.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
        // ABP makes MainPreferences start the purchase service in its onCreate.
        intent.setAction("ABP");

        startActivity(intent);

        // Finishing removes this warning, so back does not return to it.
        finish();
    }

    public void onCancel(View view) {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pro_feature_warning);

        Intent intent = getIntent();
        if (intent == null) return;

        String action = intent.getAction();
        if (action == null) return;

        TextView textView = (TextView) findViewById(R.id.activity_pro_feature_text);

        switch (action) {
            case "APFMT":
                textView.setText(getString(R.string.activity_pro_feature_more_tabs));
                break;
            case "APFMP":
                textView.setText(getString(R.string.activity_pro_feature_more_pins));
                break;
            case "APFSTL":
                textView.setText(getString(R.string.activity_pro_feature_switch_assist_action));
                break;
            default:
                break;
        }
    }

}
