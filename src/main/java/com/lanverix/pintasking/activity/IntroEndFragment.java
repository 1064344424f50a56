/*
 * Last intro page: as soon as it is shown, it replaces the whole intro task with MainPreferences
 * and records the intro as seen. Its view is only an indigo fill that shows during the swipe.
 */
package com.lanverix.pintasking.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.lanverix.pintasking.AppSettings;
import com.lanverix.pintasking.R;

public final class IntroEndFragment extends Fragment implements IntroListener {

    @Override
    public final void onPageLeft() {
    }

    @Override
    public final void onPageShown() {

        Intent intent = new Intent(getActivity(), MainPreferences.class);
        // Clearing the task drops the intro from the back stack, so pressing back from settings
        // does not return to it.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);

        getActivity().finish();
        startActivity(intent);
        getActivity().overridePendingTransition(R.anim.intro_in, 0);

        AppSettings.markIntroduced();
    }

    @Override
    public final View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {

        FrameLayout frameLayout = new FrameLayout(getActivity());

        frameLayout.setBackgroundColor(getResources().getColor(R.color.material_indigo));

        return frameLayout;
    }
}
