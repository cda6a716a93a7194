/*
 * Click handler for the share button. For paid users it builds a share link from the full image
 * URL, shortening it once with LinkShortener and keeping the result in the activity's shareLink.
 * It then opens a plain-text share chooser. A progress dialog stays up while the shortener works.
 * If the shortener returns no URL, the unshortened full image URL is used instead. With no
 * network, or when an exception is thrown while starting the request, it shows an error toast and
 * shares nothing. Unpaid users are sent to the Pro screen with request code 1566.
 */
package fenvinor.wallr100;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.link.shortener.LinkShortener;
import com.link.shortener.ShortenCallback;

final class DetailActivityFinalSearch$8 implements View.OnClickListener {
    final DetailActivityFinalSearch activity;
    /**
     * Progress dialog passed in by the activity; it is shown from onStart and dismissed as soon as
     * a result arrives.
     */
    final MaterialDialog dialog;

    DetailActivityFinalSearch$8(DetailActivityFinalSearch activity,
            MaterialDialog progressDialog) {
        this.activity = activity;
        this.dialog = progressDialog;
    }

    @Override
    public final void onClick(View view) {
        if (this.activity.purchased) {
            // Resolution only runs while shareLink is null, and the result is stored there.
            if (this.activity.shareLink == null) {
                try {
                    if (this.activity.isNetworkConnected()) {
                        LinkShortener.shorten(this.activity.fullImage, new ShortenCallback() {
                            @Override
                            public final void onStart() {
                                dialog.show();
                            }

                            @Override
                            public final void onResult(String url) {
                                dialog.dismiss();
                                // The dialog is dismissed first even when the activity has ended;
                                // only the link update and the chooser are skipped.
                                if (!activity.activityEnded) {
                                    if (url != null) {
                                        activity.shareLink = url;
                                    } else {
                                        // A null result falls back to the full URL, so shareLink
                                        // is non-null from here on and later taps skip the
                                        // shortener.
                                        activity.shareLink = activity.fullImage;
                                    }
                                    startShareChooser();
                                }
                            }
                        });
                        return;
                    }
                    ToastHelper.error(this.activity, this.activity.getString(R.string.share_error), Toast.LENGTH_LONG, true).show();
                    return;
                } catch (Exception e) {
                    // The exception is also sent to Crashlytics, and the tap ends without sharing.
                    ToastHelper.error(this.activity, "Oops. Something went wrong", Toast.LENGTH_LONG, true).show();
                    com.crashlytics.android.Crashlytics.logException(e);
                    return;
                }
            }
            // A link resolved before is shared again as it is.
            startShareChooser();
            return;
        }
        this.activity.startActivityForResult(new Intent(this.activity, Pro.class), 1566);
    }

    private void startShareChooser() {
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_TEXT, this.activity.getString(R.string.share_intent_message) + "\n\n" + this.activity.shareLink);
        shareIntent.setType("text/plain");
        // Wrapping the intent in a chooser makes the app picker appear on every share, even when
        // the user has a default app.
        this.activity.startActivity(Intent.createChooser(shareIntent, this.activity.getString(R.string.share_link_using)));
    }
}
