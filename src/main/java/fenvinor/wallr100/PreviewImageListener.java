package fenvinor.wallr100;

import android.util.Log;
import android.widget.Toast;

import com.c.a.h.b.i;

final class PreviewImageListener implements com.c.a.h.d_2 {
    final DetailActivityFinalSearch activity;

    PreviewImageListener(DetailActivityFinalSearch context) {
        activity = context;
    }

    /**
     * A failure while building the toast is reported instead of thrown; false is always returned.
     */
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
    public final boolean a(Exception exception, Object model,
                           i target,
                           boolean isFirstResource) {
        return showLoadError();
    }

    /**
     * Once the preview is ready, loading of activity.url into mainPicture starts, with
     * PreviewImageListener$1 handling the result.
     */
    @Override
    public final boolean a(Object resource, Object model,
                           i target, boolean isFromMemoryCache, boolean isFirstResource) {
        Log.d("resource", "ready");
        com.c.a.e_2.a
                (activity)
                .a(activity.url)
                .a(com.c.a.d.b.b_2.RESULT)
                .a()
                .a(true)
                .a(new PreviewImageListener$1(this))
                .a(activity.mainPicture);
        return false;
    }
}
