/*
 * Glide listener for the first image request. Once that resource is ready, it starts a second
 * Glide request for activity.url into mainPicture, handled by PreviewImageListener$1; on failure
 * it shows a generic error toast. The full picture is requested only after the first load
 * succeeds, so a failed first load starts no second request.
 */
package fenvinor.wallr100;

import android.util.Log;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

final class PreviewImageListener implements RequestListener<String, GlideDrawable> {
    final DetailActivityFinalSearch activity;

    PreviewImageListener(DetailActivityFinalSearch search) {
        activity = search;
    }

    private boolean showLoadError() {
        try {
            ToastHelper.error(activity.getBaseContext(), "Oops. Something went wrong", Toast
                    .LENGTH_LONG, true).show();

        } catch (NullPointerException e) {
            com.crashlytics.android.Crashlytics.logException(e);
        }
        return false;
    }

    @Override
    public final boolean onException(Exception exception, String model,
                           Target<GlideDrawable> target,
                           boolean isFirstResource) {
        // Returning false lets Glide carry out its own failure handling on the target after the
        // toast.
        return showLoadError();
    }

    @Override
    public final boolean onResourceReady(GlideDrawable resource, String model,
                           Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
        Log.d("resource", "ready");
        // The full load caches only the transformed result on disk, skips the memory cache and
        // turns off Glide's own animation, which leaves the cross-fade to PreviewImageListener$1.
        Glide.with(activity)
                .load(activity.url)
                .diskCacheStrategy(DiskCacheStrategy.RESULT)
                .dontAnimate()
                .skipMemoryCache(true)
                .listener(new PreviewImageListener$1(this))
                .into(activity.mainPicture);
        return false;
    }
}
