/*
 * Gates the storage actions of DetailActivityFinal behind the external storage read and write
 * permissions. Each request method first checks hasSelfPermissions. If that passes, it calls the
 * activity action at once. Otherwise it asks the system with its own request code, and the actions
 * that take a path first park a GrantableRequest in a static field. onPermissionResult switches on
 * the returned code: a grant runs the parked request or repeats the parameterless action, and a
 * denial shows either a settings dialog or a storage message. Parked requests hold the activity
 * weakly, so a grant that arrives after the activity has been collected does nothing.
 */
package fenvinor.wallr100;

import android.Manifest;
import android.support.v4.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.GrantableRequest;
import permissions.dispatcher.PermissionUtils;

/**
 * Helper class to handle all runtime permission requests for DetailActivityFinal
 */
final class PermissionHelper {

    // Permission arrays
    private static final String[] storagePermissionsForAddToCollection =
            {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
    /**
     * All arrays hold the same pair, but each is tied to one request code and used in both its
     * request and its denial branch: ForAddToCollection 0, ForTempFiles 1, ForCrystallize 2,
     * ForEditAndSet 3, ForSetWallpaper 4, ForQualityDialog 5, ForQualityDialogWithCrystallized 6.
     * Keep these pairs in step.
     */
    private static final String[] storagePermissionsForTempFiles =
            {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
    private static final String[] storagePermissionsForCrystallize =
            {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
    private static final String[] storagePermissionsForEditAndSet =
            {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
    private static final String[] storagePermissionsForSetWallpaper =
            {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
    private static final String[] storagePermissionsForQualityDialog =
            {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
    private static final String[] storagePermissionsForQualityDialogWithCrystallized =
            {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};

    // Pending requests, run once their permission has been granted
    private static GrantableRequest pendingAddToCollection;
    /**
     * These fields are static, so each action has one shared slot across every DetailActivityFinal
     * instance. A second request for the same action before its result arrives replaces the first,
     * and the earlier path is never run.
     */
    private static GrantableRequest pendingCrystallize;
    private static GrantableRequest pendingEditAndSet;
    private static GrantableRequest pendingSetWallpaper;

    ///////////////////////////////////////////////////////////////////////////
    // REQUEST CODES 0, 1
    ///////////////////////////////////////////////////////////////////////////

    static final class AddToCollectionRequest implements GrantableRequest {
        /**
         * Held weakly so that a request parked in a static field does not keep a finished activity
         * reachable.
         */
        private final WeakReference<DetailActivityFinal> activityRef;
        /**
         * Captured when the permission is requested and passed unchanged to addToCollection on
         * grant.
         */
        private final String path;

        private AddToCollectionRequest(DetailActivityFinal activity, String path) {
            this.activityRef = new WeakReference<>(activity);
            this.path = path;
        }

        @Override
        public void grant() {
            // get() returns null once the activity has been garbage-collected; the grant is then
            // dropped without calling anything.
            DetailActivityFinal activity = activityRef.get();
            if (activity != null) {
                activity.addToCollection(path);
            }
        }
    }

    /**
     * Same shape as the other path-taking requests: act at once when hasSelfPermissions passes for
     * the array, otherwise park a callback and request with the matching code.
     */
    static void requestStorageForAddToCollection(DetailActivityFinal activity, String path) {
        if (PermissionUtils.hasSelfPermissions(activity, storagePermissionsForAddToCollection)) {
            activity.addToCollection(path);
        } else {
            // Stored before the system dialog opens, because case 0 of onPermissionResult reads
            // this field when the answer comes back.
            PermissionHelper.pendingAddToCollection = new AddToCollectionRequest(activity, path);
            ActivityCompat.requestPermissions(activity, storagePermissionsForAddToCollection, 0);
        }
    }

    /**
     * Code 1 keeps no pending object, because createTempFiles takes no argument; case 1 simply
     * calls it again on grant.
     */
    static void requestStoragePermission(DetailActivityFinal activity) {
        if (PermissionUtils.hasSelfPermissions(activity, storagePermissionsForTempFiles)) {
            activity.createTempFiles();
        } else {
            ActivityCompat.requestPermissions(activity, storagePermissionsForTempFiles, 1);
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // REQUEST CODES 2, 5
    ///////////////////////////////////////////////////////////////////////////

    static final class CrystallizeRequest implements GrantableRequest {
        private final WeakReference<DetailActivityFinal> activityRef;
        private final String path;

        private CrystallizeRequest(DetailActivityFinal activity, String path) {
            this.activityRef = new WeakReference<>(activity);
            this.path = path;
        }

        @Override
        public void grant() {
            // Same null check as AddToCollectionRequest: a collected activity means
            // crystallizeWallpaper is skipped.
            DetailActivityFinal activity = activityRef.get();
            if (activity != null) {
                activity.crystallizeWallpaper(path);
            }
        }
    }

    /**
     * Parks a CrystallizeRequest for code 2; case 2 runs it on grant and clears pendingCrystallize
     * either way.
     */
    static void requestStorageForCrystallize(DetailActivityFinal activity, String path) {
        if (PermissionUtils.hasSelfPermissions(activity, storagePermissionsForCrystallize)) {
            activity.crystallizeWallpaper(path);
        } else {
            PermissionHelper.pendingCrystallize = new CrystallizeRequest(activity, path);
            ActivityCompat.requestPermissions(activity, storagePermissionsForCrystallize, 2);
        }
    }

    /**
     * A grant here or in case 5 leads to showQualityDialog.
     */
    static void requestStorageForQualityDialog(DetailActivityFinal activity) {
        if (PermissionUtils.hasSelfPermissions(activity, storagePermissionsForQualityDialog)) {
            activity.showQualityDialog();
        } else {
            ActivityCompat.requestPermissions(activity, storagePermissionsForQualityDialog, 5);
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // REQUEST CODES 3, 6
    ///////////////////////////////////////////////////////////////////////////

    static final class EditAndSetRequest implements GrantableRequest {
        private final WeakReference<DetailActivityFinal> activityRef;
        private final String path;

        private EditAndSetRequest(DetailActivityFinal activity, String path) {
            this.activityRef = new WeakReference<>(activity);
            this.path = path;
        }

        @Override
        public void grant() {
            // A null activity skips editAndSetWallpaper, so a late grant after the activity is
            // gone has no effect.
            DetailActivityFinal activity = activityRef.get();
            if (activity != null) {
                activity.editAndSetWallpaper(path);
            }
        }
    }

    /**
     * Uses code 3 and pendingEditAndSet; case 3 of onPermissionResult is the only reader of that
     * field.
     */
    static void requestStorageForEditAndSet(DetailActivityFinal activity, String path) {
        if (PermissionUtils.hasSelfPermissions(activity, storagePermissionsForEditAndSet)) {
            activity.editAndSetWallpaper(path);
        } else {
            PermissionHelper.pendingEditAndSet = new EditAndSetRequest(activity, path);
            ActivityCompat.requestPermissions(activity, storagePermissionsForEditAndSet, 3);
        }
    }

    /**
     * A grant here or in case 6 leads to showQualityDialogWithCrystallized.
     */
    static void requestStorageForQualityDialogWithCrystallized(DetailActivityFinal activity) {
        if (PermissionUtils.hasSelfPermissions(activity, storagePermissionsForQualityDialogWithCrystallized)) {
            activity.showQualityDialogWithCrystallized();
        } else {
            ActivityCompat.requestPermissions(activity, storagePermissionsForQualityDialogWithCrystallized, 6);
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // REQUEST CODE 4
    ///////////////////////////////////////////////////////////////////////////

    static final class SetWallpaperRequest implements GrantableRequest {
        private final WeakReference<DetailActivityFinal> activityRef;
        private final String path;

        private SetWallpaperRequest(DetailActivityFinal activity, String path) {
            this.activityRef = new WeakReference<>(activity);
            this.path = path;
        }

        @Override
        public void grant() {
            // As in the other request classes, the action runs only while the weak reference still
            // resolves.
            DetailActivityFinal activity = activityRef.get();
            if (activity != null) {
                activity.setAsWallpaper(path);
            }
        }
    }

    /**
     * Uses code 4 and pendingSetWallpaper, which case 4 runs on grant and then resets to null.
     */
    static void requestStorageForSetWallpaper(DetailActivityFinal activity, String path) {
        if (PermissionUtils.hasSelfPermissions(activity, storagePermissionsForSetWallpaper)) {
            activity.setAsWallpaper(path);
        } else {
            PermissionHelper.pendingSetWallpaper = new SetWallpaperRequest(activity, path);
            ActivityCompat.requestPermissions(activity, storagePermissionsForSetWallpaper, 4);
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // MASTER PERMISSION RESULT HANDLER
    ///////////////////////////////////////////////////////////////////////////

    static void onPermissionResult(DetailActivityFinal activity,
                                   int requestCode,
                                   int[] grantResults) {
        // Every case first asks verifyPermissions whether all grantResults are granted. On denial,
        // a false rationale answer leads to showPermissionSettingsDialog and a true one to
        // showStoragePermissionMessage. A code outside 0 to 6 matches no case and is ignored.
        switch (requestCode) {
            case 0:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    // Null if nothing was parked for code 0 in this process; a grant then runs no
                    // action.
                    if (PermissionHelper.pendingAddToCollection != null) {
                        PermissionHelper.pendingAddToCollection.grant();
                    }
                } else if (!PermissionUtils.shouldShowRequestPermissionRationale(activity, storagePermissionsForAddToCollection)) {
                    activity.showPermissionSettingsDialog();
                } else {
                    activity.showStoragePermissionMessage();
                }
                // Cleared after a grant and after a denial alike, so a stale path cannot run on a
                // later result for code 0.
                PermissionHelper.pendingAddToCollection = null;
                break;

            // Code 1 keeps no state, so a grant just repeats createTempFiles and there is nothing
            // to reset.
            case 1:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    activity.createTempFiles();
                } else if (!PermissionUtils.shouldShowRequestPermissionRationale(activity, storagePermissionsForTempFiles)) {
                    activity.showPermissionSettingsDialog();
                } else {
                    activity.showStoragePermissionMessage();
                }
                break;

            case 2:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    if (PermissionHelper.pendingCrystallize != null) {
                        PermissionHelper.pendingCrystallize.grant();
                    }
                } else if (!PermissionUtils.shouldShowRequestPermissionRationale(activity, storagePermissionsForCrystallize)) {
                    activity.showPermissionSettingsDialog();
                } else {
                    activity.showStoragePermissionMessage();
                }
                // Reset on both outcomes, like case 0, so the next code 2 result needs a fresh
                // request.
                PermissionHelper.pendingCrystallize = null;
                break;

            case 3:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    if (PermissionHelper.pendingEditAndSet != null) {
                        PermissionHelper.pendingEditAndSet.grant();
                    }
                } else if (!PermissionUtils.shouldShowRequestPermissionRationale(activity, storagePermissionsForEditAndSet)) {
                    activity.showPermissionSettingsDialog();
                } else {
                    activity.showStoragePermissionMessage();
                }
                // Reset on both outcomes so the captured path is used at most once.
                PermissionHelper.pendingEditAndSet = null;
                break;

            case 4:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    if (PermissionHelper.pendingSetWallpaper != null) {
                        PermissionHelper.pendingSetWallpaper.grant();
                    }
                } else if (!PermissionUtils.shouldShowRequestPermissionRationale(activity, storagePermissionsForSetWallpaper)) {
                    activity.showPermissionSettingsDialog();
                } else {
                    activity.showStoragePermissionMessage();
                }
                // Reset on both outcomes, releasing the SetWallpaperRequest and its weak activity
                // reference.
                PermissionHelper.pendingSetWallpaper = null;
                break;

            // Like case 1, codes 5 and 6 carry no parked request, so their cases end without
            // clearing any field.
            case 5:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    activity.showQualityDialog();
                } else if (!PermissionUtils.shouldShowRequestPermissionRationale(activity, storagePermissionsForQualityDialog)) {
                    activity.showPermissionSettingsDialog();
                } else {
                    activity.showStoragePermissionMessage();
                }
                break;

            case 6:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    activity.showQualityDialogWithCrystallized();
                } else if (!PermissionUtils.shouldShowRequestPermissionRationale(activity, storagePermissionsForQualityDialogWithCrystallized)) {
                    activity.showPermissionSettingsDialog();
                } else {
                    activity.showStoragePermissionMessage();
                }
                break;
        }
    }
}
