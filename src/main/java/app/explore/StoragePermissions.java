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
    private static final String[] galleryPermissions = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
    };

    /**
     * Permissions required to read and write storage, for delete.
     */
    private static final String[] cameraPermissions = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
    };

    /**
     * Permissions required to read and write storage, for loading a collection.
     */
    private static final String[] savePermissions = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
    };

    /**
     * Permissions required to read and write storage, for importing images.
     */
    private static final String[] shareStoragePermissions = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
    };

    /**
     * Permissions required to read and write storage, for setting the interval.
     */
    private static final String[] pageLoadPermissions = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
    };

    /**
     * Permissions required to read and write storage, checked by request code 19.
     */
    private static final String[] fileListPermissions = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
    };

    /**
     * Permissions required to read and write storage, for enabling auto change.
     */
    private static final String[] contactPermissions = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
    };

    /**
     * Permissions required to read and write storage, for setting the wallpaper.
     */
    private static final String[] mediaPermissions = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
    };

    /**
     * Read and write storage, for refreshing a view; request code 22.
     */
    private static final String[] viewPermissions = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
    };

    /**
     * Read and write storage, for loading and pruning; request code 23.
     */
    private static final String[] cropPermissions = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
    };

    /**
     * Next actions after fulfill file permission grants.
     */
    private static GrantableRequest pendingSaveCallback, pendingPageCallback, pendingViewCallback;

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
                    if (pendingPageCallback != null) {
                        pendingPageCallback.grant();
                    }
                } else if (!PermissionUtils.shouldShowRequestPermissionRationale(fragment, pageLoadPermissions)) {
                    fragment.showPermissionDialog();
                } else {
                    fragment.showStoragePermissionMessage();
                }
                // The callback is cleared whether the grant succeeded or not, so a repeated result
                // for code 18 runs nothing.
                pendingPageCallback = null;
                break;
            case 16:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    if (pendingSaveCallback != null) {
                        pendingSaveCallback.grant();
                    }
                } else if (!PermissionUtils.shouldShowRequestPermissionRationale(fragment, savePermissions)) {
                    fragment.showPermissionDialog();
                } else {
                    fragment.showStoragePermissionMessage();
                }
                // Cleared on every outcome, like code 18.
                pendingSaveCallback = null;
                break;
            case 21:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    // Codes 21, 14, 15, 19, 17, 20 and 23 store no callback, because their
                    // fragment methods take no arguments and are called directly.
                    fragment.setWallpaper();
                } else if (!PermissionUtils.shouldShowRequestPermissionRationale(fragment, mediaPermissions)) {
                    fragment.showPermissionDialog();
                } else {
                    fragment.showStoragePermissionMessage();
                }
                break;
            case 14:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    fragment.crystallizeSelected();
                } else if (!PermissionUtils.shouldShowRequestPermissionRationale(fragment, galleryPermissions)) {
                    fragment.showPermissionDialog();
                } else {
                    fragment.showStoragePermissionMessage();
                }
                break;
            case 15:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    fragment.deleteSelected();
                } else if (!PermissionUtils.shouldShowRequestPermissionRationale(fragment, cameraPermissions)) {
                    fragment.showPermissionDialog();
                } else {
                    fragment.showStoragePermissionMessage();
                }
                break;
            case 22:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    if (pendingViewCallback != null) {
                        pendingViewCallback.grant();
                    }
                } else if (!PermissionUtils.shouldShowRequestPermissionRationale(fragment, viewPermissions)) {
                    fragment.showPermissionDialog();
                } else {
                    fragment.showStoragePermissionMessage();
                }
                // Cleared on every outcome, like code 18.
                pendingViewCallback = null;
                break;
            case 19:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    // Code 19 has no follow-up action when granted.
                    CollectionFragment.noop();
                } else if (!PermissionUtils.shouldShowRequestPermissionRationale(fragment, fileListPermissions)) {
                    fragment.showPermissionDialog();
                } else {
                    fragment.showStoragePermissionMessage();
                }
                break;
            case 17:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    fragment.importImages();
                } else if (!PermissionUtils.shouldShowRequestPermissionRationale(fragment, shareStoragePermissions)) {
                    fragment.showPermissionDialog();
                } else {
                    fragment.showStoragePermissionMessage();
                }
                break;
            case 20:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    fragment.enableAutoChange();
                } else if (!PermissionUtils.shouldShowRequestPermissionRationale(fragment, contactPermissions)) {
                    fragment.showPermissionDialog();
                } else {
                    fragment.showStoragePermissionMessage();
                }
                break;

            case 23:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    fragment.loadAndPrune();
                } else if (!PermissionUtils.shouldShowRequestPermissionRationale(fragment, cropPermissions)) {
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
    static void requestViewAccess(CollectionFragment activity, View v) {
        // When the check passes, the view is refreshed at once and no permission request is made.
        if (PermissionUtils.hasSelfPermissions(activity.getActivity(), viewPermissions)) {
            activity.refreshLayout(v);
        } else {
            // The callback is stored before the request, so the result for code 22 can find it. A
            // second request before the result replaces the first one and its view.
            pendingViewCallback = new PendingViewRequest(activity, v);
            activity.requestPermissions( viewPermissions, 22);
        }
    }

    /**
     * Check and request the permissions for deleting pictures.
     *
     */
    static void requestCameraAccess(CollectionFragment activity) {
        if (PermissionUtils.hasSelfPermissions(activity.getActivity(), cameraPermissions)) {
            activity.deleteSelected();
        } else {
            // Deleting stores no callback; a grant for code 15 calls deleteSelected directly.
            activity.requestPermissions( cameraPermissions, 15);
        }
    }

    /**
     * Check and request the permissions for loading a collection.
     *
     */
    static void requestSaveAccess(CollectionFragment activity, View v) {
        if (PermissionUtils.hasSelfPermissions(activity.getActivity(), savePermissions)) {
            activity.loadCollection(v);
        } else {
            // Keeps only the latest view. Any earlier pending save request is replaced.
            pendingSaveCallback = new PendingSaveRequest(activity, v);
            activity.requestPermissions(savePermissions, 16);
        }
    }

    /**
     * Check and request the permissions for setting the wallpaper.
     *
     */
    static void requestMediaAccess(CollectionFragment activity) {
        if (PermissionUtils.hasSelfPermissions(activity.getActivity(), mediaPermissions)) {
            activity.setWallpaper();
        } else {
            activity.requestPermissions(mediaPermissions, 21);
        }
    }

    /**
     * Check and request the permissions for crystallizing pictures.
     *
     */
    static void requestGalleryAccess(CollectionFragment activity) {
        if (PermissionUtils.hasSelfPermissions(activity.getActivity(), galleryPermissions)) {
            activity.crystallizeSelected();
        } else {
            activity.requestPermissions( galleryPermissions, 14);
        }
    }

    /**
     * Check and request the permissions for enabling auto change.
     */
    static void requestContactAccess(CollectionFragment activity) {
        if (PermissionUtils.hasSelfPermissions(activity.getActivity(), contactPermissions)) {
            activity.enableAutoChange();
        } else {
            activity.requestPermissions( contactPermissions, 20);
        }
    }

    /**
     * Check and request the permissions for setting the interval.
     *
     */
    static void requestPageLoad(CollectionFragment activity, int backgroundColor, String containerName) {
        if (PermissionUtils.hasSelfPermissions(activity.getActivity(), pageLoadPermissions)) {
            activity.setInterval(backgroundColor, containerName);
        } else {
            // The colour and name are kept unchanged and passed to setInterval once the grant for
            // code 18 arrives.
            pendingPageCallback = new PendingPageRequest(activity, backgroundColor, containerName);
            activity.requestPermissions(pageLoadPermissions, 18);
        }
    }

    /**
     * Check and request the permissions for importing images; request code 17.
     */
    static void requestShareStorage(CollectionFragment activity) {
        if (PermissionUtils.hasSelfPermissions(activity.getActivity(), shareStoragePermissions)) {
            activity.importImages();
        } else {
            activity.requestPermissions( shareStoragePermissions, 17);
        }
    }


/**
 * Check and request the permissions for loading and pruning.
 *
 */
static void requestCropAccess(CollectionFragment activity) {
    if (PermissionUtils.hasSelfPermissions(activity.getActivity(), cropPermissions)) {
        activity.loadAndPrune();
    } else {
        activity.requestPermissions(cropPermissions, 23);
    }
}

/**
 * Next action after permission grant for refreshing a view.
 */
static final class PendingViewRequest implements GrantableRequest {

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
    private PendingViewRequest(CollectionFragment fragment, View v) {
        ownerFragment = new WeakReference<>(fragment);
        targetView = v;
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
static final class PendingSaveRequest implements GrantableRequest {

    /**
     * A weak reference, as in PendingViewRequest; grant() is skipped once the fragment is gone.
     */
    private final WeakReference<CollectionFragment> ownerFragment;

    private final View targetView;

    /**
     * Create a callback to
     * load the collection.
     */
    private PendingSaveRequest(CollectionFragment fragment, View v) {
        ownerFragment = new WeakReference<>(fragment);
        targetView = v;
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
static final class PendingPageRequest implements GrantableRequest {

    /**
     * Fragment to call back once the permissions are granted.
     */
    private final WeakReference<CollectionFragment> ownerFragment;

    /**
     * Holds the backgroundColor argument, passed back as the first argument of setInterval.
     */
    private final int pageIndex;

    /**
     * Holds the container name, passed back as the second argument of setInterval.
     */
    private final String pageName;

    /**
     * Create a callback that passes the given values on to the fragment.
     *
     */
    private PendingPageRequest(CollectionFragment activity, int backgroundColor, String urlString) {
        ownerFragment = new WeakReference<>(activity);
        pageIndex = backgroundColor;
        pageName = urlString;
    }

    /**
     * Set the interval with the stored values.
     */
    @Override
    public final void grant() {
        final CollectionFragment target = ownerFragment.get();
        if (target != null) {
            target.setInterval(pageIndex, pageName);
        }
    }
}

}
