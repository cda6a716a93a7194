package app.explore;

import android.Manifest;
import android.view.View;

import permissions.dispatcher.GrantableRequest;
import permissions.dispatcher.PermissionUtils;

import java.lang.ref.WeakReference;

/**
 * Support class for requesting storage permissions and handling their results.
 */
final class StoragePermissions {

    /**
     * Permissions required to read and write storage, for crystallizing.
     */
    private static final String[] crystallizePermissions = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
    };

    /**
     * Permissions required to read and write storage, for delete.
     */
    private static final String[] deletePermissions = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
    };

    /**
     * Permissions required to read and write storage, for loading a collection.
     */
    private static final String[] loadCollectionPermissions = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
    };

    /**
     * Permissions required to read and write storage, for importing images.
     */
    private static final String[] importPermissions = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
    };

    /**
     * Permissions required to read and write storage, for setting the interval.
     */
    private static final String[] intervalPermissions = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
    };

    /**
     * Permissions required to read and write storage, checked by request code 19.
     */
    private static final String[] noActionPermissions = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
    };

    /**
     * Permissions required to read and write storage, for enabling auto change.
     */
    private static final String[] autoChangePermissions = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
    };

    /**
     * Permissions required to read and write storage, for setting the wallpaper.
     */
    private static final String[] setWallpaperPermissions = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
    };

    /**
     * Read and write storage, for refreshing a view; request code 22.
     */
    private static final String[] refreshLayoutPermissions = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
    };

    /**
     * Read and write storage, for loading and pruning; request code 23.
     */
    private static final String[] loadAndPrunePermissions = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
    };

    /**
     * Next actions after fulfill file permission grants.
     */
    private static GrantableRequest pendingLoadCollection, pendingSetInterval, pendingRefreshLayout;

    /**
     * Handle request results.
     *
     */
    static void handlePermissionResult(CollectionFragment fragment,
            int requestCode, int[] grantResults) {
        // Request codes 14 to 23 each pair one request method below with one branch here, so a
        // code must match in both places. Any other code is ignored. In every branch, the action
        // runs when every permission was granted. Otherwise the permission dialog is shown when no
        // rationale is due for that code's permissions ("never ask again"), and the storage
        // message is shown when one is.
        switch (requestCode) {
            case 18:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    if (pendingSetInterval != null) {
                        pendingSetInterval.grant();
                    }
                } else if (!PermissionUtils.shouldShowRequestPermissionRationale(fragment, intervalPermissions)) {
                    fragment.showPermissionDialog();
                } else {
                    fragment.showStoragePermissionMessage();
                }
                // The callback is cleared whether the grant succeeded or not, so a repeated result
                // for code 18 runs nothing.
                pendingSetInterval = null;
                break;
            case 16:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    if (pendingLoadCollection != null) {
                        pendingLoadCollection.grant();
                    }
                } else if (!PermissionUtils.shouldShowRequestPermissionRationale(fragment, loadCollectionPermissions)) {
                    fragment.showPermissionDialog();
                } else {
                    fragment.showStoragePermissionMessage();
                }
                // Cleared on every outcome, like code 18.
                pendingLoadCollection = null;
                break;
            case 21:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    // Codes 21, 14, 15, 19, 17, 20 and 23 store no callback, because their
                    // fragment methods take no arguments and are called directly.
                    fragment.setWallpaper();
                } else if (!PermissionUtils.shouldShowRequestPermissionRationale(fragment, setWallpaperPermissions)) {
                    fragment.showPermissionDialog();
                } else {
                    fragment.showStoragePermissionMessage();
                }
                break;
            case 14:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    fragment.crystallizeSelected();
                } else if (!PermissionUtils.shouldShowRequestPermissionRationale(fragment, crystallizePermissions)) {
                    fragment.showPermissionDialog();
                } else {
                    fragment.showStoragePermissionMessage();
                }
                break;
            case 15:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    fragment.deleteSelected();
                } else if (!PermissionUtils.shouldShowRequestPermissionRationale(fragment, deletePermissions)) {
                    fragment.showPermissionDialog();
                } else {
                    fragment.showStoragePermissionMessage();
                }
                break;
            case 22:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    if (pendingRefreshLayout != null) {
                        pendingRefreshLayout.grant();
                    }
                } else if (!PermissionUtils.shouldShowRequestPermissionRationale(fragment, refreshLayoutPermissions)) {
                    fragment.showPermissionDialog();
                } else {
                    fragment.showStoragePermissionMessage();
                }
                // Cleared on every outcome, like code 18.
                pendingRefreshLayout = null;
                break;
            case 19:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    // Code 19 has no follow-up action when granted.
                } else if (!PermissionUtils.shouldShowRequestPermissionRationale(fragment, noActionPermissions)) {
                    fragment.showPermissionDialog();
                } else {
                    fragment.showStoragePermissionMessage();
                }
                break;
            case 17:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    fragment.importImages();
                } else if (!PermissionUtils.shouldShowRequestPermissionRationale(fragment, importPermissions)) {
                    fragment.showPermissionDialog();
                } else {
                    fragment.showStoragePermissionMessage();
                }
                break;
            case 20:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    fragment.enableAutoChange();
                } else if (!PermissionUtils.shouldShowRequestPermissionRationale(fragment, autoChangePermissions)) {
                    fragment.showPermissionDialog();
                } else {
                    fragment.showStoragePermissionMessage();
                }
                break;

            case 23:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    fragment.loadAndPrune();
                } else if (!PermissionUtils.shouldShowRequestPermissionRationale(fragment, loadAndPrunePermissions)) {
                    fragment.showPermissionDialog();
                } else {
                    fragment.showStoragePermissionMessage();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Check and request the permissions for refreshing a view.
     *
     */
    static void refreshLayoutWithPermissionCheck(CollectionFragment fragment, View view) {
        // When the check passes, the view is refreshed at once and no permission request is made.
        if (PermissionUtils.hasSelfPermissions(fragment.getActivity(), refreshLayoutPermissions)) {
            fragment.refreshLayout(view);
        } else {
            // The callback is stored before the request, so the result for code 22 can find it. A
            // second request before the result replaces the first one and its view.
            pendingRefreshLayout = new PendingRefreshLayoutRequest(fragment, view);
            fragment.requestPermissions( refreshLayoutPermissions, 22);
        }
    }

    /**
     * Check and request the permissions for deleting pictures.
     *
     */
    static void deleteSelectedWithPermissionCheck(CollectionFragment fragment) {
        if (PermissionUtils.hasSelfPermissions(fragment.getActivity(), deletePermissions)) {
            fragment.deleteSelected();
        } else {
            // Deleting stores no callback; a grant for code 15 calls deleteSelected directly.
            fragment.requestPermissions( deletePermissions, 15);
        }
    }

    /**
     * Check and request the permissions for loading a collection.
     *
     */
    static void loadCollectionWithPermissionCheck(CollectionFragment fragment, View view) {
        if (PermissionUtils.hasSelfPermissions(fragment.getActivity(), loadCollectionPermissions)) {
            fragment.loadCollection(view);
        } else {
            // Keeps only the latest view. Any earlier pending load request is replaced.
            pendingLoadCollection = new PendingLoadCollectionRequest(fragment, view);
            fragment.requestPermissions(loadCollectionPermissions, 16);
        }
    }

    /**
     * Check and request the permissions for setting the wallpaper.
     *
     */
    static void setWallpaperWithPermissionCheck(CollectionFragment fragment) {
        if (PermissionUtils.hasSelfPermissions(fragment.getActivity(), setWallpaperPermissions)) {
            fragment.setWallpaper();
        } else {
            fragment.requestPermissions(setWallpaperPermissions, 21);
        }
    }

    /**
     * Check and request the permissions for crystallizing pictures.
     *
     */
    static void crystallizeSelectedWithPermissionCheck(CollectionFragment fragment) {
        if (PermissionUtils.hasSelfPermissions(fragment.getActivity(), crystallizePermissions)) {
            fragment.crystallizeSelected();
        } else {
            fragment.requestPermissions( crystallizePermissions, 14);
        }
    }

    /**
     * Check and request the permissions for enabling auto change.
     */
    static void enableAutoChangeWithPermissionCheck(CollectionFragment fragment) {
        if (PermissionUtils.hasSelfPermissions(fragment.getActivity(), autoChangePermissions)) {
            fragment.enableAutoChange();
        } else {
            fragment.requestPermissions( autoChangePermissions, 20);
        }
    }

    /**
     * Check and request the permissions for setting the interval.
     *
     */
    static void setIntervalWithPermissionCheck(CollectionFragment fragment, int itemSelection, String selectedItem) {
        if (PermissionUtils.hasSelfPermissions(fragment.getActivity(), intervalPermissions)) {
            fragment.setInterval(itemSelection, selectedItem);
        } else {
            // The index and label are kept unchanged and passed to setInterval once the grant for
            // code 18 arrives.
            pendingSetInterval = new PendingSetIntervalRequest(fragment, itemSelection, selectedItem);
            fragment.requestPermissions(intervalPermissions, 18);
        }
    }

    /**
     * Check and request the permissions for importing images; request code 17.
     */
    static void importImagesWithPermissionCheck(CollectionFragment fragment) {
        if (PermissionUtils.hasSelfPermissions(fragment.getActivity(), importPermissions)) {
            fragment.importImages();
        } else {
            fragment.requestPermissions( importPermissions, 17);
        }
    }


/**
 * Check and request the permissions for loading and pruning.
 *
 */
static void loadAndPruneWithPermissionCheck(CollectionFragment fragment) {
    if (PermissionUtils.hasSelfPermissions(fragment.getActivity(), loadAndPrunePermissions)) {
        fragment.loadAndPrune();
    } else {
        fragment.requestPermissions(loadAndPrunePermissions, 23);
    }
}

/**
 * Next action after permission grant for refreshing a view.
 */
static final class PendingRefreshLayoutRequest implements GrantableRequest {

    /**
     * A weak reference, so a pending request does not keep the fragment alive. If the fragment has
     * been collected, grant() does nothing.
     */
    private final WeakReference<CollectionFragment> ownerFragment;

    /**
     * The view passed to refreshLayout once the grant arrives.
     */
    private final View targetView;

    /**
     * Create a callback to
     * refresh the view.
     */
    private PendingRefreshLayoutRequest(CollectionFragment fragment, View view) {
        ownerFragment = new WeakReference<>(fragment);
        targetView = view;
    }

    /**
     * Refresh the view.
     */
    @Override
    public final void grant() {
        final CollectionFragment target = ownerFragment.get();
        if (target != null) {
            target.refreshLayout(targetView);
        }
    }
}

/**
 * Next action after permission grant for loading a collection.
 */
static final class PendingLoadCollectionRequest implements GrantableRequest {

    /**
     * A weak reference, as in PendingRefreshLayoutRequest; grant() is skipped once the fragment is gone.
     */
    private final WeakReference<CollectionFragment> ownerFragment;

    private final View targetView;

    /**
     * Create a callback to
     * load the collection.
     */
    private PendingLoadCollectionRequest(CollectionFragment fragment, View view) {
        ownerFragment = new WeakReference<>(fragment);
        targetView = view;
    }

    /**
     * Load the collection.
     */
    @Override
    public final void grant() {
        final CollectionFragment target = ownerFragment.get();
        if (target != null) {
            target.loadCollection(targetView);
        }
    }
}

/**
 * Next action after permission grant for setting the interval.
 */
static final class PendingSetIntervalRequest implements GrantableRequest {

    /**
     * Fragment to call back once the permissions are granted.
     */
    private final WeakReference<CollectionFragment> ownerFragment;

    /**
     * Holds the list index, passed back as the first argument of setInterval.
     */
    private final int itemSelection;

    /**
     * Holds the chosen label, passed back as the second argument of setInterval.
     */
    private final String selectedItem;

    /**
     * Create a callback that passes the given values on to the fragment.
     *
     */
    private PendingSetIntervalRequest(CollectionFragment fragment, int index, String label) {
        ownerFragment = new WeakReference<>(fragment);
        itemSelection = index;
        selectedItem = label;
    }

    /**
     * Set the interval with the stored values.
     */
    @Override
    public final void grant() {
        final CollectionFragment target = ownerFragment.get();
        if (target != null) {
            target.setInterval(itemSelection, selectedItem);
        }
    }
}

}
