/*
 * Listens to the second Glide load, which DetailActivityFinal$23 starts after the first picture is
 * ready. On success it cross-fades, fading the small preview out while mainPicture fades in, and
 * DetailActivityFinal$23$1$1 hides the preview once the fade-in ends. On failure it shows a toast
 * that the high definition image could not load, and the preview stays. Both methods return false,
 * so Glide still does its default handling of the result.
 */
package fenvinor.wallr100;

import android.util.Log;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Toast;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

final class DetailActivityFinal$23$1
        implements RequestListener<String, GlideDrawable> {
    final DetailActivityFinal$23 parent;

    DetailActivityFinal$23$1(DetailActivityFinal$23 listener) {
        parent = listener;
    }


    @Override
    public final boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
        try {
            // A NullPointerException while showing the toast is passed to Crashlytics.logException
            // instead of being thrown.
            ToastHelper.error(this.parent.activity.getBaseContext(), this.parent.activity.getString(R.string.unable_to_load_high_definition_image), Toast.LENGTH_LONG, true).show();
        }
        catch (NullPointerException npe) {
            com.crashlytics.android.Crashlytics.logException(npe);
        }
        Log.d("image", "second exception");
        return false;
    }

    @Override
    public final boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
        Animation fadeOut = AnimationUtils.loadAnimation(this.parent.activity, R.anim.fade_out);
        Animation fadeIn = AnimationUtils.loadAnimation(this.parent.activity, R.anim.fade_in);
        // Fill-after keeps each view at its end state, the preview transparent and the picture
        // opaque, instead of jumping back when the animation stops.
        fadeOut.setFillAfter(true);
        fadeIn.setFillAfter(true);
        // The listener sits on the fade-in, so the preview is removed only once the full picture
        // is completely visible.
        fadeIn.setAnimationListener(new DetailActivityFinal$23$1$1(this));
        this.parent.activity.mainPictureSmall.startAnimation(fadeOut);
        this.parent.activity.mainPicture.startAnimation(fadeIn);
        return false;
    }
}
