/*
 * Holds an int and an array given at construction and returns them unchanged through a() and b(),
 * the array without copying. The static a(Path) builds an interpolator that follows the given
 * path.
 */
package android.support.v4.view.b;

import android.graphics.Path;
import android.os.Build;
import android.view.animation.Interpolator;
import android.view.animation.PathInterpolator;

public class f_2 {
    private final int a;
    private final com.afollestad.materialdialogs.a.a_2[] b;

    public f_2(int value, com.afollestad.materialdialogs.a.a_2[] entries) {
        this.a = value;
        this.b = entries;
    }

    // Platform PathInterpolator on API 21+, the compat implementation below that
    public static Interpolator a(Path path) {
        return Build.VERSION.SDK_INT >= 21?new PathInterpolator(path):new e_2(path);
    }

    public int a() {
        return this.a;
    }

    public com.afollestad.materialdialogs.a.a_2[] b() {
        return this.b;
    }
}
