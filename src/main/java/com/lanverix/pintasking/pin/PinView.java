/*
 * Builds and drives the on-screen pin from an inflated layout: a ViewSwitcher flipping between a
 * primary and a secondary face, each with an image, plus an arrow switcher. The constructor picks
 * horizontal flips and hides the arrows in accessibility tasking mode, and uses vertical flips
 * otherwise. Each flip first rescales the flip timings by the system transition animation scale,
 * and arrow changes use rotate animations only while the secondary face shows. applyLayout sizes
 * the pin and its images from a PinSize given in dp.
 */
package com.lanverix.pintasking.pin;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ViewSwitcher;

import com.lanverix.pintasking.AppSettings;
import com.lanverix.pintasking.R;

class PinView
{
    protected final Context context;
    protected final DisplayMetrics displayMetrics;

    protected final ViewSwitcher pinSwitcher;
    protected final ViewGroup primaryView;
    protected final ViewGroup secondaryView;
    protected final ImageView primaryImage;
    protected final ImageView recentImage;

    protected final ViewSwitcher arrowSwitcher;
    protected final ImageView arrowLeft;
    protected final ImageView arrowRight;

    private final Animation rotateLeftAnimation;
    private final Animation rotateRightAnimation;
    private final Animation appearAnimation;

    /**
     * Base length in ms of each flip half; the incoming face also waits this long, so it starts as
     * the outgoing one ends.
     */
    private final long DURATION_MS = 250;

    protected PinView(Context context)
    {
        this.context = context;
        this.displayMetrics = context.getResources().getDisplayMetrics();

        // Fetch the view and take references
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        pinSwitcher = (ViewSwitcher) inflater.inflate(R.layout.unpressed_pin, null);

        primaryView = (ViewGroup) pinSwitcher.findViewById(R.id.unpressed_pin_primaryView);
        secondaryView = (ViewGroup) pinSwitcher.findViewById(R.id.unpressed_pin_secondaryView);
        primaryImage = (ImageView) pinSwitcher.findViewById(R.id.unpressed_pin_primaryTaskImage);
        recentImage = (ImageView) pinSwitcher.findViewById(R.id.unpressed_pin_recentTaskImage);

        arrowSwitcher = (ViewSwitcher) pinSwitcher.findViewById(R.id.unpressed_pin_arrowSwitcher);
        // Lets the first arrow shown animate in as well.
        arrowSwitcher.setAnimateFirstView(true);
        arrowLeft = (ImageView) pinSwitcher.findViewById(R.id.unpressed_pin_arrow_left);
        arrowRight = (ImageView) pinSwitcher.findViewById(R.id.unpressed_pin_arrow_right);

        rotateLeftAnimation = AnimationUtils.loadAnimation(context, R.anim.rotate_left);
        rotateRightAnimation = AnimationUtils.loadAnimation(context, R.anim.rotate_right);
        appearAnimation = AnimationUtils.loadAnimation(context, R.anim.appear_after_200_ms);

        Animation flipIn;
        Animation flipOut;
        // Accessibility mode flips horizontally and hides the arrows; every other mode flips
        // vertically and keeps them.
        switch (AppSettings.getTaskingMode())
        {
            case ACCESSIBILITY:
                flipIn = AnimationUtils.loadAnimation(context, R.anim.horizontal_flip_in);
                flipOut = AnimationUtils.loadAnimation(context, R.anim.horizontal_flip_out);
                arrowSwitcher.setVisibility(View.GONE);
                break;
            default:
                flipIn = AnimationUtils.loadAnimation(context, R.anim.vertical_flip_in);
                flipOut = AnimationUtils.loadAnimation(context, R.anim.vertical_flip_out);
                break;
        }
        pinSwitcher.setInAnimation(flipIn);
        pinSwitcher.setOutAnimation(flipOut);
    }

    /**
     * Sets a view's width and height to the same size in pixels
     */
    private static void setSquareSize(View view, int size)
    {
        // Requires existing layout params; the new size takes effect through setLayoutParams,
        // which requests a layout.
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.width = size;
        params.height = size;
        view.setLayoutParams(params);
    }

    /**
     * Sets the flip durations, scaled by the system's transition animation scale
     */
    private void applyAnimationScale()
    {
        // Before API 17 the scale lives in Settings.System and from 17 on in Settings.Global; 1.0
        // is used when it is unset.
        float animationScale;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1)
        {
            animationScale = Settings.System.getFloat(context.getContentResolver(),
                    Settings.System.TRANSITION_ANIMATION_SCALE, 1.0f);
        }
        else
        {
            animationScale = Settings.Global.getFloat(context.getContentResolver(),
                    Settings.Global.TRANSITION_ANIMATION_SCALE, 1.0f);
        }

        // The flip animations must be AnimationSets, or these casts throw ClassCastException.
        AnimationSet flipIn = (AnimationSet) pinSwitcher.getInAnimation();
        // Each child's duration and offset are reset to the base before scaling, so repeated flips
        // don't compound them; scale 0.5 gives 125 ms with a 125 ms offset, and scale 0 removes
        // both.
        for (Animation inAnimation : flipIn.getAnimations())
        {
            inAnimation.setDuration(DURATION_MS);
            inAnimation.setStartOffset(DURATION_MS);
            inAnimation.scaleCurrentDuration(animationScale);
        }
        flipIn.scaleCurrentDuration(animationScale);

        // The outgoing face gets no start offset, so it plays first.
        AnimationSet flipOut = (AnimationSet) pinSwitcher.getOutAnimation();
        for (Animation inAnimation : flipOut.getAnimations())
        {
            inAnimation.setDuration(DURATION_MS);
            inAnimation.scaleCurrentDuration(animationScale);
        }
    }

    public void reset()
    {
    }

    public final void setPrimaryImage(Drawable drawable)
    {
        primaryImage.setImageDrawable(drawable);
    }

    public final void setRecentImage(Drawable drawable)
    {
        recentImage.setImageDrawable(drawable);
    }

    public final View getView()
    {
        return pinSwitcher;
    }


    public final void applyLayout(final PinSize ps)
    {
        // Converts dp to pixels; for example size 56 at density 2.75 gives 154.
        final int iconSize = (int) (ps.iconSize * displayMetrics.density);
        final int pixelSize = (int) (ps.size * displayMetrics.density);

        setSquareSize(pinSwitcher, pixelSize);
        setSquareSize(primaryImage, iconSize);
        setSquareSize(recentImage, iconSize);
    }

    public void onDragEnd(boolean tapped)
    {
    }

    /**
     * Acts only when the left arrow isn't current. The rotate animations are installed only while
     * the secondary face shows; otherwise showNext uses whatever animations the switcher last had.
     */
    public void showLeftArrow()
    {
        if (arrowSwitcher.getCurrentView() != arrowLeft)
        {
            if (isSecondaryShowing())
            {
                arrowSwitcher.setOutAnimation(appearAnimation);
                arrowSwitcher.setInAnimation(rotateLeftAnimation);
            }

            arrowSwitcher.showNext();
        }
    }

    /**
     * Right-hand counterpart of showLeftArrow.
     */
    public void showRightArrow()
    {
        if (arrowSwitcher.getCurrentView() != arrowRight)
        {
            if (isSecondaryShowing())
            {
                arrowSwitcher.setOutAnimation(appearAnimation);
                arrowSwitcher.setInAnimation(rotateRightAnimation);
            }

            arrowSwitcher.showNext();
        }
    }

    /**
     * Does nothing when the secondary face is already showing; buildLayer asks the switcher to
     * build its layer right away for the flip.
     */
    public final void flipToSecondary()
    {
        if (isPrimaryShowing())
        {
            applyAnimationScale();

            pinSwitcher.showNext();
            pinSwitcher.buildLayer();
        }
    }

    /**
     * Mirror of flipToSecondary, acting only while the secondary face shows.
     */
    public final void flipToPrimary()
    {
        if (isSecondaryShowing())
        {
            applyAnimationScale();

            pinSwitcher.showNext();
            pinSwitcher.buildLayer();
        }
    }

    /**
     * The faces are told apart by identity with the switcher's current child.
     */
    public final boolean isPrimaryShowing()
    {
        return pinSwitcher.getCurrentView() == primaryView;
    }

    public final boolean isSecondaryShowing()
    {
        return pinSwitcher.getCurrentView() == secondaryView;
    }
}
