/*
 * Glide listener for the full-size load of activity.url into mainPicture. On success it
 * cross-fades from mainPictureSmall to mainPicture; on failure it shows an error toast with the
 * unable_to_load_high_definition_image string. Both callbacks return false, so Glide still applies
 * the resource, or its own failure handling, to the target.
 */
package fenvinor.wallr100;

import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Toast;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

final class PreviewImageListener$1 implements RequestListener<String, GlideDrawable> {
    final PreviewImageListener parent;

    PreviewImageListener$1(PreviewImageListener parent) {
        this.parent = parent;
    }

    private boolean showHighDefinitionLoadError() {
        try {
            ToastHelper.error(this.parent.activity
                    .getBaseContext(), this.parent.activity.getString(R.string
                            .unable_to_load_high_definition_image), Toast.LENGTH_LONG, true)
                    .show();
        } catch (NullPointerException e) {
            com.crashlytics.android.Crashlytics.logException(e);
        }
        return false;
    }

    public final boolean onException(Exception exception, String model, Target<GlideDrawable> target, boolean isFirstResource) {

        return this.showHighDefinitionLoadError();
    }

    public final boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {

        Animation fadeOut = AnimationUtils
                .loadAnimation(this.parent.activity, R.anim.fade_out);
        Animation fadeIn = AnimationUtils
                .loadAnimation(this.parent.activity, R.anim.fade_in);
        fadeOut.setFillAfter(true);
        fadeIn.setFillAfter(true);
        // fillAfter keeps mainPictureSmall faded out and mainPicture faded in after the animations
        // end; the listener sits on fadeIn only, which then removes the small view.
        fadeIn.setAnimationListener(new PreviewImageListener$1$1(this));
        this.parent.activity.mainPictureSmall.startAnimation(fadeOut);
        this.parent.activity.mainPicture.startAnimation(fadeIn);
        return false;
    }
}
