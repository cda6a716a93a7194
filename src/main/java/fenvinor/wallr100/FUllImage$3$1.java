/*
 * Glide listener for the second loading stage, where the full-size image goes into the PhotoView.
 * On failure it shows an error toast and hides the spinner, leaving the thumbnail on screen. On
 * success it crossfades the thumbnail out and the full image in, and a nested listener removes the
 * thumbnail when the fade-in ends.
 */
package fenvinor.wallr100;

import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Toast;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

final class FUllImage$3$1 implements RequestListener<String, GlideDrawable> {
    final FUllImage$3 outer;

    FUllImage$3$1(FUllImage$3 thumbListener) {
        this.outer = thumbListener;
    }

    private boolean showFullLoadError() {
        try {
            Log.e("fullimage", "17");
            ToastHelper.error(this.outer.activity.getBaseContext(), this.outer.activity.getString(R.string.unable_to_load_high_definition_image), Toast.LENGTH_LONG, true).show();
        } catch (NullPointerException e) {
            com.crashlytics.android.Crashlytics.logException(e);
        }
        this.outer.activity.loadingSpinner.setVisibility(View.GONE);
        // False leaves the failure to Glide's default handling of the target.
        return false;
    }

    @Override
    public final boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
        return showFullLoadError();
    }

    @Override
    public final boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
        Log.d("resource1", "readyFull");
        Log.e("fullimage", "18");
        Animation animFromThumb = AnimationUtils.loadAnimation(this.outer.activity, R.anim.fade_out);
        Animation animOfFullImage = AnimationUtils.loadAnimation(this.outer.activity, R.anim.fade_in);
        // Fill-after keeps each animation's end state, so the thumbnail stays faded out and the
        // photo stays visible afterwards.
        animFromThumb.setFillAfter(true);
        animOfFullImage.setFillAfter(true);
        animOfFullImage.setAnimationListener(new FUllImage$3$1$1(this));
        this.outer.thumbView.startAnimation(animFromThumb);
        // Both animations start together for a crossfade. The spinner is hidden right away, and
        // again by the listener when the fade-in ends.
        this.outer.photoView.startAnimation(animOfFullImage);
        this.outer.activity.loadingSpinner.setVisibility(View.GONE);
        Log.e("fullimage", "19");
        // Returning false lets Glide put the loaded drawable into the PhotoView itself.
        return false;
    }
}
