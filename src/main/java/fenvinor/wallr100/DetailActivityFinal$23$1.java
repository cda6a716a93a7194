package fenvinor.wallr100;

import android.util.Log;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.c.a.h.b.i;

final class DetailActivityFinal$23$1
        implements com.c.a.h.d_2 {
    final DetailActivityFinal$23 parent;

    DetailActivityFinal$23$1(DetailActivityFinal$23 detailActivityFinal$23) {
        parent = detailActivityFinal$23;
    }


    @Override
    public final boolean a(Exception e, Object model, i target, boolean isFirstResource) {
        try {
            // A NullPointerException while showing the toast is passed to com.d.a.a_2.a instead of
            // being thrown.
            ToastHelper.error(this.parent.activity.getBaseContext(), this.parent.activity.getString(R.string.unable_to_load_high_definition_image), 1, true).show();
        }
        catch (NullPointerException npe) {
            com.crashlytics.android.Crashlytics.logException(npe);
        }
        Log.d("image", "second exception");
        return false;
    }

    @Override
    public final boolean a(Object resource, Object model, i target, boolean isFromMemoryCache, boolean isFirstResource) {
        // The small preview fades out while mainPicture fades in. setFillAfter keeps both at their
        // end alpha instead of snapping back.
        Animation animation = AnimationUtils.loadAnimation(this.parent.activity, R.anim.fade_out);
        Animation animation2 = AnimationUtils.loadAnimation(this.parent.activity, R.anim.fade_in);
        animation.setFillAfter(true);
        animation2.setFillAfter(true);
        animation2.setAnimationListener(new DetailActivityFinal$23$1$1(this));
        this.parent.activity.mainPictureSmall.startAnimation(animation);
        this.parent.activity.mainPicture.startAnimation(animation2);
        return false;
    }
}
