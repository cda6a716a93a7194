package fenvinor.wallr100;

import android.util.Log;

import com.c.a.h.b.i;

final class DetailActivityFinal$23
        implements com.c.a.h.d_2 {

    final DetailActivityFinal activity;

    DetailActivityFinal$23(DetailActivityFinal detailActivityFinal) {
        activity = detailActivityFinal;
    }

    @Override
    public final boolean a(Exception e, Object model, i target, boolean isFirstResource) {
        Log.d("image", "first exception");
        try {
            ToastHelper.error(this.activity.getBaseContext(), "Oops. Something went wrong", 1, true).show();
        }
        catch (NullPointerException npe) {
            com.crashlytics.android.Crashlytics.logException(npe);
        }
        return false;
    }

    @Override
    public final boolean a(Object resource, Object model, i target, boolean isFromMemoryCache, boolean isFirstResource) {
        Log.d("image", "first");
        // The chain with mediumImageLink and DetailActivityFinal$23$1 starts only after this first
        // success, so a failure above never reaches it.
        com.c.a.e_2.a(this.activity).a(this.activity.mediumImageLink).a().a(true).a(new DetailActivityFinal$23$1(this)).a(this.activity.mainPicture);
        return false;
    }

}
