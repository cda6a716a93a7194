/*
 * Share button handler. Purchased users get a text share of the wallpaper link, shortened once per
 * activity instance and cached in the activity's shareLink; others are sent to the Pro screen with
 * request code 1566. The shortening callback shows the dialog at start, dismisses it on result,
 * and then opens the system chooser.
 */
package fenvinor.wallr100;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.crashlytics.android.Crashlytics;
import com.link.shortener.LinkShortener;
import com.link.shortener.ShortenCallback;

final class ShareClickListener implements View.OnClickListener {

    final DetailActivityFinal activity;
    /**
     * Shown in onStart and dismissed in onResult, so it is visible only while a shortening request
     * is in progress.
     */
    final MaterialDialog dialog;

    ShareClickListener(DetailActivityFinal activity, MaterialDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        if (this.activity.isPurchased) {
            // Shortens only while shareLink is null. Once it is set, later taps share it again.
            if (this.activity.shareLink == null) {
                try {
                    // Offline, nothing is shortened and shareLink stays null, so the next tap
                    // tries again.
                    if (this.activity.isNetworkAvailable()) {
                        final ShareClickListener listener = this;
                        LinkShortener.shorten(this.activity.largeImageLink, new ShortenCallback() {
                            @Override
                            public final void onStart() {
                                listener.dialog.show();
                            }

                            @Override
                            public final void onResult(String shortLink) {
                                // Dismissed before the null check, so it closes on both the
                                // shortened and the fallback path.
                                listener.dialog.dismiss();
                                if (shortLink != null) {
                                    // Storing the link here is what later taps share again.
                                    listener.activity.shareLink = shortLink;
                                } else {
                                    // A null result falls back to the full largeImageLink, which
                                    // is then cached the same way, so no later tap retries
                                    // shortening.
                                    listener.activity.shareLink = listener.activity.largeImageLink;
                                }
                                listener.startShareChooser();
                            }
                        });
                    } else {
                        ToastHelper.error(this.activity, this.activity.getString(R.string.share_error), Toast.LENGTH_LONG, true).show();
                    }
                } catch (Exception e) {
                    ToastHelper.error(this.activity, "Oops. Something went wrong", Toast.LENGTH_LONG, true).show();
                    Crashlytics.logException(e);
                }
            } else {
                startShareChooser();
            }
        } else {
            this.activity.startActivityForResult(new Intent(this.activity, Pro.class), 1566);
        }
    }

    /**
     * Reads shareLink at call time, so it must be set first; the text is the share message, a
     * blank line, then the link.
     */
    private void startShareChooser() {
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_TEXT, this.activity.getString(R.string.share_intent_message) + "\n\n" + this.activity.shareLink);
        shareIntent.setType("text/plain");
        this.activity.startActivity(Intent.createChooser(shareIntent, this.activity.getString(R.string.share_link_using)));
    }
}
