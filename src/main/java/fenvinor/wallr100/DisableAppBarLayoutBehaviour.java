/*
 * App bar behaviour whose response to nested scrolling can be switched off at runtime. While
 * disabled, the app bar ignores scrolling content and keeps its current collapsed or expanded
 * state. Both constructors start enabled; the two-argument one is the form layouts use to inflate
 * the behaviour.
 */
package fenvinor.wallr100;

import android.content.Context;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.util.AttributeSet;
import android.view.View;

public class DisableAppBarLayoutBehaviour extends AppBarLayout.Behavior {
    private boolean enabled;

    public DisableAppBarLayoutBehaviour() {
        this.enabled = true;
    }

    public DisableAppBarLayoutBehaviour(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.enabled = true;
    }

    public final void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public final boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout, AppBarLayout appBarLayout, View directTargetChild, View target, int nestedScrollAxes, int type) {
        // Because of the short-circuit, a disabled behaviour never calls super, so no nested
        // scroll is accepted or tracked.
        return this.enabled && super.onStartNestedScroll(coordinatorLayout, appBarLayout, directTargetChild, target, nestedScrollAxes, type);
    }
}
