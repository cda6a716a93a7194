/*
 * Stand-in for fragment-back's BackFragmentHelper (not served): hands a back press to the added
 * BackFragments of an activity, highest priority first, until one takes it.
 */
package net.skoumal.fragmentback;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public final class BackFragmentHelper {
    private BackFragmentHelper() {
    }

    public static boolean fireOnBackPressedEvent(FragmentActivity activity) {
        List<BackFragment> fragments = new ArrayList<>();
        collect(activity.getSupportFragmentManager(), fragments);
        Collections.sort(fragments, new Comparator<BackFragment>() {
            @Override
            public int compare(BackFragment a, BackFragment b) {
                return Integer.compare(b.getBackPriority(), a.getBackPriority());
            }
        });
        for (BackFragment fragment : fragments) {
            if (fragment.onBackPressed()) {
                return true;
            }
        }
        return false;
    }

    private static void collect(FragmentManager manager, List<BackFragment> out) {
        for (Fragment fragment : manager.getFragments()) {
            if (fragment != null && fragment.isAdded()) {
                if (fragment instanceof BackFragment) {
                    out.add((BackFragment) fragment);
                }
                collect(fragment.getChildFragmentManager(), out);
            }
        }
    }
}
