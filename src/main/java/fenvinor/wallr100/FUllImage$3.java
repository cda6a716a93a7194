/*
 * Glide listener for the first loading stage, where the medium-size thumbnail goes into its
 * ImageView. Once the thumbnail is ready, it shows the back icon and starts the second stage,
 * loading imageUrl into the PhotoView with the next-stage listener. If the thumbnail fails, a
 * toast is shown, the spinner is hidden and the full image is never requested.
 */
package fenvinor.wallr100;

import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import uk.co.senab.photoview.PhotoView;

final class FUllImage$3 implements RequestListener<String, GlideDrawable> {
    final FUllImage activity;
    /**
     * The large image URL from onCreate; it is used only once the thumbnail has loaded.
     */
    private String imageUrl;
    final ImageView thumbView;
    final PhotoView photoView;

    FUllImage$3(FUllImage activity, String imageUrl, ImageView thumbView, PhotoView photoView) {
        this.activity = activity;
        this.imageUrl = imageUrl;
        this.thumbView = thumbView;
        this.photoView = photoView;
    }

    private boolean showLoadError() {
        try {
            Log.e("fullimage", "15");
            ToastHelper.error(this.activity.getBaseContext(), "Oops. Something went wrong", Toast.LENGTH_SHORT, true).show();
        } catch (NullPointerException e) {
            com.crashlytics.android.Crashlytics.logException(e);
        }
        // The spinner is hidden here even when the toast could not be shown.
        this.activity.loadingSpinner.setVisibility(View.GONE);
        return false;
    }

    @Override
    public final boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
        return showLoadError();
    }

    @Override
    public final boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
        Log.d("resource", "ready");
        Log.e("fullimage", "16");
        this.activity.backIcon.setVisibility(View.VISIBLE);
        // thumbnail is shown, now load the full size image
        Glide.with(this.activity).load(this.imageUrl).skipMemoryCache(true).listener(new FUllImage$3$1(this)).into(this.photoView);
        // False lets Glide set the thumbnail into its ImageView as usual.
        return false;
    }
}
