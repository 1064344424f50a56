/*
 * A TargetBar drawn as a row of square buttons, anchored to the bottom corner on the side chosen
 * in settings. createContent() inflates the layout once and caches it, places it with a 64 dp side
 * margin, and fills the button group from createIcons(). The window gravity, the slide animations
 * and the button order all follow the same side setting, which is read afresh on each call.
 */
package com.lanverix.pintasking.launch.bar;

import android.net.Uri;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lanverix.pintasking.App;
import com.lanverix.pintasking.AppSettings;
import com.lanverix.pintasking.MainService;
import com.lanverix.pintasking.R;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public final class FloatingBar extends TargetBar {
    private ViewGroup content;

    public FloatingBar(MainService service, Uri uri, String key) {
        super(service, uri, key);
    }

    /**
     * On the left side the caller's list is reversed in place, so the first icon from
     * createIcons() is added last.
     */
    private void addButtons(ViewGroup container, List buttons) {
        if (isLeftSide()) {
            Collections.reverse(buttons);
        }

        // Sizes are given in dp. At density 2.0, 54 dp gives 108 px buttons and 12 dp gives 24 px
        // padding on each side, which leaves a 60 px icon area; the int cast truncates, so density
        // 1.5 gives 81 and 18.
        int dpSize = (int) (54.0F * this.metrics.density);
        int dpPadding = (int) (12.0F * this.metrics.density);
        Iterator iterator = buttons.iterator();

        while (iterator.hasNext()) {
            ImageView button = (ImageView) iterator.next();
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dpSize, dpSize);
            button.setPadding(dpPadding, dpPadding, dpPadding, dpPadding);
            button.setScaleType(ImageView.ScaleType.FIT_CENTER);
            container.addView(button, params);
        }

    }

    /**
     * Settings are read on each call, but content built before a change keeps its old side because
     * createContent() caches it.
     */
    private static boolean isLeftSide() {
        return AppSettings.getUbexBarSide().equals(Side.LEFT);
    }

    @Override
    protected final ImageView createButtonView() {
        return new ImageView(this.service);
    }

    @Override
    protected final ViewGroup createContent() {
        // The content is built only on the first call; later calls return the same view, with the
        // side and the icons fixed at that time.
        if (content == null) {
            content = (ViewGroup) inflater.inflate(R.layout.bar_overlay, null);
            HorizontalScrollView scroll = (HorizontalScrollView) content.findViewById(R.id.bar_overlay_scroll_view);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // At density 3.0 the 64 dp margin comes to 192 px.
            int margin = (int) (64.0F * this.metrics.density);
            if (isLeftSide()) {
                // On the left side the content sits bottom-right with a 64 dp right margin.
                params.gravity = Gravity.BOTTOM | Gravity.RIGHT;
                params.rightMargin = margin;
                content.setBackgroundResource(R.drawable.floating_bar_shadow_left);
                // The scroll is posted rather than run now, since the scroll view has no content
                // width to scroll to before it is laid out.
                scroll.post(new ScrollToEndRunnable(this, scroll));
            } else {
                // The mirror case: bottom-left with a 64 dp left margin.
                params.gravity = Gravity.BOTTOM | Gravity.LEFT;
                params.leftMargin = margin;
                content.setBackgroundResource(R.drawable.floating_bar_shadow_right);
            }

            content.setLayoutParams(params);
            List buttons = this.createIcons();
            ViewGroup group = (ViewGroup) content.findViewById(R.id.bar_overlay_buttons_group);
            this.addButtons(group, buttons);
        }

        return content;
    }

    @Override
    protected final Animation createShowAnimation() {
        return isLeftSide() ?
                AnimationUtils.loadAnimation(this.service, R.anim.slide_in_left_400) :
                AnimationUtils.loadAnimation(this.service, R.anim.slide_in_right_400);
    }

    @Override
    protected final Animation createHideAnimation() {
        return isLeftSide() ?
                AnimationUtils.loadAnimation(this.service, R.anim.slide_out_left_300) :
                AnimationUtils.loadAnimation(this.service, R.anim.slide_out_right_300);
    }

    @Override
    protected final WindowManager.LayoutParams createLayoutParams() {
        // Starts from the base panel's window parameters and overrides only the corner, the
        // vertical offset and the size.
        WindowManager.LayoutParams params = super.createLayoutParams();
        params.gravity = (isLeftSide() ? Gravity.LEFT : Gravity.RIGHT) | Gravity.BOTTOM;
        // Lifts the window by half the navigation bar height.
        params.y = App.getNavigationBarHeight(this.service) / 2;
        params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        return params;
    }
}
