// Stand-in for MaterialCab (com.afollestad:material-cab), which Maven Central does not serve: a
// contextual action bar drawn as a Toolbar over the activity's own toolbar, with only the members
// the app calls.
package com.afollestad.materialcab;

import android.support.annotation.ColorInt;
import android.support.annotation.DrawableRes;
import android.support.annotation.IdRes;
import android.support.annotation.MenuRes;
import android.support.annotation.StringRes;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

/**
 * The bar takes the place of the view with the attacher id (a ViewStub the first time, the bar
 * itself afterwards, as it keeps that id), so several MaterialCab objects on one id share one bar.
 */
public class MaterialCab {

    public interface Callback {
        boolean onCabCreated(MaterialCab cab, Menu menu);

        boolean onCabItemClicked(MenuItem item);

        boolean onCabFinished(MaterialCab cab);
    }

    private final AppCompatActivity activity;
    private final int attacherId;
    private Toolbar toolbar;
    private Callback callback;
    private int menuRes;
    private int backgroundColor;
    private int closeDrawableRes;
    private CharSequence title;
    private boolean active;

    public MaterialCab(AppCompatActivity activity, @IdRes int attacherId) {
        this.activity = activity;
        this.attacherId = attacherId;
    }

    public MaterialCab setMenu(@MenuRes int menuRes) {
        this.menuRes = menuRes;
        if (toolbar != null) {
            toolbar.getMenu().clear();
            if (menuRes != 0) {
                toolbar.inflateMenu(menuRes);
            }
        }
        return this;
    }

    public MaterialCab setBackgroundColor(@ColorInt int color) {
        backgroundColor = color;
        if (toolbar != null) {
            toolbar.setBackgroundColor(color);
        }
        return this;
    }

    public MaterialCab setCloseDrawableRes(@DrawableRes int drawableRes) {
        closeDrawableRes = drawableRes;
        if (toolbar != null) {
            toolbar.setNavigationIcon(drawableRes);
        }
        return this;
    }

    public MaterialCab setTitleRes(@StringRes int titleRes, Object... formatArgs) {
        title = activity.getString(titleRes, formatArgs);
        if (toolbar != null) {
            toolbar.setTitle(title);
        }
        return this;
    }

    /** Shows the bar when the callback's onCabCreated agrees. */
    public MaterialCab start(Callback callback) {
        this.callback = callback;
        attach();
        setMenu(menuRes);
        toolbar.setBackgroundColor(backgroundColor);
        if (closeDrawableRes != 0) {
            toolbar.setNavigationIcon(closeDrawableRes);
        }
        toolbar.setTitle(title);
        if (callback == null || callback.onCabCreated(this, toolbar.getMenu())) {
            toolbar.setVisibility(View.VISIBLE);
            active = true;
        }
        return this;
    }

    public boolean isActive() {
        return active;
    }

    /** Forgets the menu and title set so far. */
    public MaterialCab reset() {
        menuRes = 0;
        title = null;
        if (toolbar != null) {
            toolbar.getMenu().clear();
            toolbar.setTitle(null);
        }
        return this;
    }

    /** Hides the bar when the callback's onCabFinished agrees. */
    public void finish() {
        if (callback == null || callback.onCabFinished(this)) {
            if (toolbar != null) {
                toolbar.setVisibility(View.GONE);
            }
            active = false;
        }
    }

    private void attach() {
        View attacher = activity.findViewById(attacherId);
        if (attacher instanceof Toolbar) {
            toolbar = (Toolbar) attacher;
        } else {
            toolbar = new Toolbar(activity);
            toolbar.setTitleTextColor(0xffffffff);
            if (attacher != null) {
                ViewGroup parent = (ViewGroup) attacher.getParent();
                int index = parent.indexOfChild(attacher);
                ViewGroup.LayoutParams params = attacher.getLayoutParams();
                parent.removeViewAt(index);
                toolbar.setId(attacherId);
                parent.addView(toolbar, index, params);
            }
        }
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                return callback != null && callback.onCabItemClicked(item);
            }
        });
    }
}
