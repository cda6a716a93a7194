/*
 * Listens to the first Glide load of the picture. Once it is ready, a second load of
 * mediumImageLink into mainPicture is started with DetailActivityFinal$23$1 as its listener; a
 * failed first load shows a general error toast instead.
 */
package fenvinor.wallr100;

import android.util.Log;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

final class DetailActivityFinal$23
        implements RequestListener<String, GlideDrawable> {

    final DetailActivityFinal activity;

    DetailActivityFinal$23(DetailActivityFinal detailActivityFinal) {
        activity = detailActivityFinal;
    }

    @Override
    public final boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
        Log.d("image", "first exception");
        try {
            ToastHelper.error(this.activity.getBaseContext(), "Oops. Something went wrong", Toast.LENGTH_LONG, true).show();
        }
        catch (NullPointerException npe) {
            com.crashlytics.android.Crashlytics.logException(npe);
        }
        return false;
    }

    @Override
    public final boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
        Log.d("image", "first");
        // dontAnimate leaves the transition to the fades in DetailActivityFinal$23$1, and
        // skipMemoryCache(true) keeps this load out of Glide's memory cache.
        Glide.with(this.activity).load(this.activity.mediumImageLink).dontAnimate().skipMemoryCache(true).listener(new DetailActivityFinal$23$1(this)).into(this.activity.mainPicture);
        return false;
    }

}
