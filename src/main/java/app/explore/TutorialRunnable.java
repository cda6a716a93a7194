/*
 * Chooses which gesture hint to show over the first grid cells, one second after showTutorial
 * posts it. With two or more items and no "pinchTutorial" flag, it shows the pinch hint on the
 * first cell, chained to the drag hint on the second. With pinch seen but no "dragTutorial" flag
 * it shows only the drag hint, and with one item only the pinch hint. With no items it clears
 * tutorialShowing. The listeners record the flags in preferences so each hint is shown once.
 */
package app.explore;

import com.getkeepsafe.taptargetview.TapTarget;
import com.getkeepsafe.taptargetview.TapTargetView;

import android.support.annotation.NonNull;
import android.util.Log;
import android.view.View;

import fenvinor.wallr100.R;

final class TutorialRunnable implements Runnable {

    final CollectionFragment fragment;

    TutorialRunnable(@NonNull CollectionFragment collectionFragment){
        fragment = collectionFragment;
    }
    @Override
    public final void run() {

        // Example: three items with "pinchTutorial" set and "dragTutorial" unset reach the second
        // branch and show only the drag hint.
        if (fragment.wallpapers.size() >= 2) {

            if (!fragment.preferences.getBoolean("pinchTutorial", false)) {

                Log.d("dragtutorial", "inside both");
                try {
                    // getChildAt(1) is the grid's second attached cell; if it is missing, the
                    // resulting exception is caught below and tutorialShowing cleared.
                    View drag = fragment.recyclerView.getChildAt(1).findViewById(R.id.hintView);
                    View pinch = fragment.recyclerView.getChildAt(0).findViewById(R.id.hintView);

                    // Both hint views are made visible before the target is drawn over the pinch
                    // view.
                    pinch.setVisibility(View.VISIBLE);
                    drag.setVisibility(View.VISIBLE);
                    TapTargetView.showFor(fragment.getActivity(),
                            TapTarget.forView(pinch, "Pinch To Zoom", "You can pinch to zoom on any image in your collection to enlarge it \n").dimColor(android.R.color.transparent).outerCircleColor(R.color.colorAccent).drawShadow(true).targetCircleColor(R.color.rippleColor1).textColor(android.R.color.white).cancelable(true), new PinchThenDragListener(this, drag));

                } catch (Exception e) {
                    fragment.tutorialShowing = false;
                    com.crashlytics.android.Crashlytics.logException(e);
                }
            } else if ((fragment.preferences.getBoolean("pinchTutorial", false) && !(fragment.preferences.getBoolean("dragTutorial", false)))) {
                try {
                    Log.d("dragtutorial", "inside drag");
                    fragment.tutorialShowing = true;
                    View drag = fragment.recyclerView.getChildAt(1).findViewById(R.id.hintView);
                    drag.setVisibility(View.VISIBLE);
                    TapTargetView.showFor(fragment.getActivity(), TapTarget.forView(drag, "Drag-Drop To Reorder",
                            "You can drag and drop wallpapers to change their order of appearance \n").dimColor(android.R.color.transparent).outerCircleColor(R.color.colorAccent).targetCircleColor(R.color.rippleColor1).drawShadow(true).textColor(android.R.color.white).cancelable(true), new DragListener(this));
                } catch (Exception e) {
                    fragment.tutorialShowing = false;
                    com.crashlytics.android.Crashlytics.logException(e);
                }
            }
        } else if (fragment.wallpapers.size() == 1) {
            // With one item only the pinch hint applies; if it was already seen, nothing is shown
            // and tutorialShowing is left as it is.
            if (!fragment.preferences.getBoolean("pinchTutorial", false)) {
                try {
                    Log.d("dragtutorial", "inside pinch");
                    fragment.tutorialShowing = true;
                    View pinch = fragment.recyclerView.getChildAt(0).findViewById(R.id.hintView);
                    pinch.setVisibility(View.VISIBLE);
                    TapTargetView.showFor(fragment.getActivity(), TapTarget.forView(
                            pinch, "Pinch To Zoom", "You can pinch to zoom on any image in your collection to enlarge it \n").dimColor(android.R.color.transparent).outerCircleColor(R.color.colorAccent).targetCircleColor(R.color.rippleColor1).drawShadow(true).textColor(android.R.color.white).cancelable(true), new PinchListener(this));
                } catch (Exception e) {
                    fragment.tutorialShowing = false;
                    com.crashlytics.android.Crashlytics.logException(e);
                }
            }
        } else {
            fragment.tutorialShowing = false;
        }

    }
}
