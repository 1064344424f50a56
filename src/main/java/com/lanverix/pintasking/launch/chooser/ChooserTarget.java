/*
 * One activity that can handle the uri, with a favorite flag, a lazily loaded label and icon, and
 * a launch step left to subclasses. It also serves as the checkbox listener for its list row: a
 * real change of state updates checked and lets the subclass save or drop the favorite.
 */
package com.lanverix.pintasking.launch.chooser;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.CompoundButton;

public abstract class ChooserTarget
        implements CompoundButton.OnCheckedChangeListener {
    public final ActivityInfo info;
    public final ComponentName component;
    public boolean checked;
    /**
     * cache
     */
    private String label;
    private Drawable icon;
    Context context;
    Uri uri;

    ChooserTarget(Context context, Uri uri, ActivityInfo info) {
        super();
        this.context = context;
        this.uri = uri;
        this.info = info;
        // Built from the package and class name; the loaders compare it with the saved components.
        this.component = new ComponentName(info.packageName, info.name);
    }

    public final Drawable getIcon() {
        if (this.icon == null) {
            this.icon = this.info.loadIcon(this.context.getPackageManager());
        }

        return this.icon;
    }

    protected abstract void applyChecked(boolean checked);

    public final String getLabel() {
        if (this.label == null) {
            this.label = this.info.loadLabel(this.context.getPackageManager()).toString();
        }

        return this.label;
    }

    public final void activate() {
        this.launch();
    }

    protected abstract void launch();

    public final void onCheckedChanged(CompoundButton button, boolean isChecked) {
        // A call with the current state is ignored, so rebinding a row persists nothing.
        if (this.checked != isChecked) {
            this.checked = isChecked;
            this.applyChecked(this.checked);
        }

    }
}
