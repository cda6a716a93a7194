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
    private static final String[] storagePermissionsPrimary =
            {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
    /**
     * All arrays hold the same pair, but each is tied to one request code and used in both its
     * request and its denial branch: Primary 0, Secondary 1, Tertiary 2, Quaternary 3, Quinary 4,
     * Senary 5, Septenary 6. Keep these pairs in step.
     */
    private static final String[] storagePermissionsSecondary =
            {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
    private static final String[] storagePermissionsTertiary =
            {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
    private static final String[] storagePermissionsQuaternary =
            {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
    private static final String[] storagePermissionsQuinary =
            {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
    private static final String[] storagePermissionsSenary =
            {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
    private static final String[] storagePermissionsSeptenary =
            {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};

    // Pending requests, run once their permission has been granted
    private static GrantableRequest pendingRequest0;
    /**
     * One slot per request code 0, 2, 3 and 4. A second request before the result replaces the
     * first, and the first path is never acted on.
     */
    private static GrantableRequest pendingRequest2;
    private static GrantableRequest pendingRequest3;
    private static GrantableRequest pendingRequest4;

    ///////////////////////////////////////////////////////////////////////////
    // REQUEST CODES 0, 1
    ///////////////////////////////////////////////////////////////////////////

    static final class AddToGalleryRequest implements GrantableRequest {
        private final WeakReference<DetailActivityFinal> activityRef;
        private final String path;

        private AddToGalleryRequest(DetailActivityFinal activity, String path) {
            this.activityRef = new WeakReference<>(activity);
            this.path = path;
        }

        @Override
        public void grant() {
            DetailActivityFinal activity = activityRef.get();
            if (activity != null) {
                activity.addToCollection(path);
            }
        }
    }

    /**
     * Same shape as the other path-taking requests: act at once when hasSelfPermissions passes for the array,
     * otherwise park a callback and request with the matching code.
     */
    static void requestStorageForGallery(DetailActivityFinal activity, String path) {
        if (PermissionUtils.hasSelfPermissions(activity, storagePermissionsPrimary)) {
            activity.addToCollection(path);
        } else {
            PermissionHelper.pendingRequest0 = new AddToGalleryRequest(activity, path);
            ActivityCompat.requestPermissions(activity, storagePermissionsPrimary, 0);
        }
    }

    /**
     * Codes 1, 5 and 6 park nothing; the result handler calls the activity method directly on the
     * activity passed to it.
     */
    static void requestStoragePermission(DetailActivityFinal activity) {
        if (PermissionUtils.hasSelfPermissions(activity, storagePermissionsSecondary)) {
            activity.createTempFiles();
        } else {
            ActivityCompat.requestPermissions(activity, storagePermissionsSecondary, 1);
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
            DetailActivityFinal activity = activityRef.get();
            if (activity != null) {
                activity.crystallizeWallpaper(path);
            }
        }
    }

    static void requestStorageForCrystallize(DetailActivityFinal activity, String path) {
        if (PermissionUtils.hasSelfPermissions(activity, storagePermissionsTertiary)) {
            activity.crystallizeWallpaper(path);
        } else {
            PermissionHelper.pendingRequest2 = new CrystallizeRequest(activity, path);
            ActivityCompat.requestPermissions(activity, storagePermissionsTertiary, 2);
        }
    }

    /**
     * A grant here or in case 5 leads to showQualityDialog.
     */
    static void requestStorageForQualityDialog(DetailActivityFinal activity) {
        if (PermissionUtils.hasSelfPermissions(activity, storagePermissionsSenary)) {
            activity.showQualityDialog();
        } else {
            ActivityCompat.requestPermissions(activity, storagePermissionsSenary, 5);
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // REQUEST CODES 3, 6
    ///////////////////////////////////////////////////////////////////////////

    static final class EditRequest implements GrantableRequest {
        private final WeakReference<DetailActivityFinal> activityRef;
        private final String path;

        private EditRequest(DetailActivityFinal activity, String path) {
            this.activityRef = new WeakReference<>(activity);
            this.path = path;
        }

        @Override
        public void grant() {
            DetailActivityFinal activity = activityRef.get();
            if (activity != null) {
                activity.editAndSetWallpaper(path);
            }
        }
    }

    static void requestStorageForEdit(DetailActivityFinal activity, String path) {
        if (PermissionUtils.hasSelfPermissions(activity, storagePermissionsQuaternary)) {
            activity.editAndSetWallpaper(path);
        } else {
            PermissionHelper.pendingRequest3 = new EditRequest(activity, path);
            ActivityCompat.requestPermissions(activity, storagePermissionsQuaternary, 3);
        }
    }

    /**
     * A grant here or in case 6 leads to showQualityDialogWithCrystallized.
     */
    static void requestStorageForCrystallizedQualityDialog(DetailActivityFinal activity) {
        if (PermissionUtils.hasSelfPermissions(activity, storagePermissionsSeptenary)) {
            activity.showQualityDialogWithCrystallized();
        } else {
            ActivityCompat.requestPermissions(activity, storagePermissionsSeptenary, 6);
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
            DetailActivityFinal activity = activityRef.get();
            if (activity != null) {
                activity.setAsWallpaper(path);
            }
        }
    }

    static void requestStorageForWallpaper(DetailActivityFinal activity, String path) {
        if (PermissionUtils.hasSelfPermissions(activity, storagePermissionsQuinary)) {
            activity.setAsWallpaper(path);
        } else {
            PermissionHelper.pendingRequest4 = new SetWallpaperRequest(activity, path);
            ActivityCompat.requestPermissions(activity, storagePermissionsQuinary, 4);
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // MASTER PERMISSION RESULT HANDLER
    ///////////////////////////////////////////////////////////////////////////

    static void onPermissionResult(DetailActivityFinal activity,
                                   int requestCode,
                                   int[] grantResults) {
        // Codes must match those passed to requestPermissions above; any other code is ignored.
        switch (requestCode) {
            case 0:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    // The callback acts on the activity it captured at request time, which can
                    // differ from the activity passed here.
                    if (PermissionHelper.pendingRequest0 != null) {
                        PermissionHelper.pendingRequest0.grant();
                    }
                } else if (!PermissionUtils.shouldShowRequestPermissionRationale(activity, storagePermissionsPrimary)) {
                    activity.showPermissionSettingsDialog();
                } else {
                    activity.showStoragePermissionMessage();
                }
                // Cleared after grant and denial alike, so a parked callback runs at most once.
                PermissionHelper.pendingRequest0 = null;
                break;

            case 1:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    activity.createTempFiles();
                } else if (!PermissionUtils.shouldShowRequestPermissionRationale(activity, storagePermissionsSecondary)) {
                    activity.showPermissionSettingsDialog();
                } else {
                    activity.showStoragePermissionMessage();
                }
                break;

            case 2:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    if (PermissionHelper.pendingRequest2 != null) {
                        PermissionHelper.pendingRequest2.grant();
                    }
                } else if (!PermissionUtils.shouldShowRequestPermissionRationale(activity, storagePermissionsTertiary)) {
                    activity.showPermissionSettingsDialog();
                } else {
                    activity.showStoragePermissionMessage();
                }
                PermissionHelper.pendingRequest2 = null;
                break;

            case 3:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    if (PermissionHelper.pendingRequest3 != null) {
                        PermissionHelper.pendingRequest3.grant();
                    }
                } else if (!PermissionUtils.shouldShowRequestPermissionRationale(activity, storagePermissionsQuaternary)) {
                    activity.showPermissionSettingsDialog();
                } else {
                    activity.showStoragePermissionMessage();
                }
                PermissionHelper.pendingRequest3 = null;
                break;

            case 4:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    if (PermissionHelper.pendingRequest4 != null) {
                        PermissionHelper.pendingRequest4.grant();
                    }
                } else if (!PermissionUtils.shouldShowRequestPermissionRationale(activity, storagePermissionsQuinary)) {
                    activity.showPermissionSettingsDialog();
                } else {
                    activity.showStoragePermissionMessage();
                }
                PermissionHelper.pendingRequest4 = null;
                break;

            case 5:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    activity.showQualityDialog();
                } else if (!PermissionUtils.shouldShowRequestPermissionRationale(activity, storagePermissionsSenary)) {
                    activity.showPermissionSettingsDialog();
                } else {
                    activity.showStoragePermissionMessage();
                }
                break;

            case 6:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    activity.showQualityDialogWithCrystallized();
                } else if (!PermissionUtils.shouldShowRequestPermissionRationale(activity, storagePermissionsSeptenary)) {
                    activity.showPermissionSettingsDialog();
                } else {
                    activity.showStoragePermissionMessage();
                }
                break;
        }
    }
}
