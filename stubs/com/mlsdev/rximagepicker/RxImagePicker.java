// Stand-in for RxImagePicker (com.mlsdev.rximagepicker, not served): asks the system picker for
// several images through HiddenActivity and emits the picked Uris once.
package com.mlsdev.rximagepicker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.util.List;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

public class RxImagePicker {

    private static PublishSubject<List<Uri>> pending;
    private final Context context;

    private RxImagePicker(Context context) {
        this.context = context;
    }

    public static RxImagePicker with(Context context) {
        return new RxImagePicker(context);
    }

    public Observable<List<Uri>> requestMultipleImages() {
        pending = PublishSubject.create();
        Intent intent = new Intent(context, HiddenActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        return pending;
    }

    /** The picker's answer: the Uris, or null when nothing was picked. */
    static void onImagesPicked(List<Uri> uris) {
        PublishSubject<List<Uri>> subject = pending;
        pending = null;
        if (subject != null) {
            if (uris != null && !uris.isEmpty()) {
                subject.onNext(uris);
            }
            subject.onComplete();
        }
    }
}
