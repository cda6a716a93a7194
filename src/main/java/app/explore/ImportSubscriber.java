/*
 * Receives the uris picked in importImages and starts ImportTask on them only if the stored
 * "purch" flag is still set; otherwise it shows a pro-only toast and imports nothing. It also
 * carries the fragment and progress dialog, which ImportTask reaches through this object.
 */
package app.explore;

import android.net.Uri;
import android.support.annotation.NonNull;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;

import io.reactivex.functions.Consumer;

import java.util.List;

import fenvinor.wallr100.R;
import fenvinor.wallr100.ToastHelper;

final class ImportSubscriber implements Consumer<List<Uri>> {


    final CollectionFragment fragment;

    final MaterialDialog dialog;

    ImportSubscriber(@NonNull CollectionFragment collectionFragment, @NonNull MaterialDialog progressDialog) {
        fragment = collectionFragment;
        dialog = progressDialog;
    }

    @Override
    public final void accept(List<Uri> list) throws Exception {

        if (fragment.store.getBoolean("purch", false)) {

            new ImportTask(ImportSubscriber.this, list).execute();
        } else {
            try {
                ToastHelper.plain(fragment.getContext(), fragment.getString(R.string.this_is_a_pro_only_feature_you_need_to_purchase_the_pro_account_to_enjoy_this_feature), Toast.LENGTH_SHORT).show();
            } catch (NullPointerException npe) {
                com.crashlytics.android.Crashlytics.logException(npe);
            }

        }
    }
}
