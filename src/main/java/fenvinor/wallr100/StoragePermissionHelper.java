/*
 * The request codes 0 to 6 also serve as the cases of the switch in grant, so an immediate grant
 * and a later dialog answer reach the same activity method. Only one url survives the permission
 * dialog, in the static pendingUrl, which onPermissionResult reads and then clears. The activity's
 * permission results must be handed to onPermissionResult for an action that had to ask first to
 * run at all.
 */
package fenvinor.wallr100;

import android.Manifest;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

/**
 * Runtime storage permission requests of DetailActivityFinalSearch, the twin of PermissionHelper.
 * Each request acts at once when storage is granted; otherwise it asks with its own request code
 * and onPermissionResult acts on a grant.
 */
final class StoragePermissionHelper {

    /**
     * Both entries must be granted before any action runs; entry 0 alone decides the rationale
     * check after a denial.
     */
    private static final String[] storagePermissions =
            {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};

    // Request codes, one per action
    private static final int TEMP_FILES = 0;
    private static final int SET_WALLPAPER = 1;
    private static final int EDIT_AND_SET = 2;
    private static final int CRYSTALLIZE = 3;
    private static final int ADD_TO_COLLECTION = 4;
    private static final int QUALITY_DIALOG_WITH_CRYSTALLIZED = 5;
    /**
     * QUALITY_DIALOG is the highest code and TEMP_FILES the lowest; onPermissionResult uses them
     * as its range bounds, so a new code must fall between them or the bound must move.
     */
    private static final int QUALITY_DIALOG = 6;

    /** The image url of the action waiting for the answer. */
    private static String pendingUrl;

    /** Creates the temp files (WallR/.temp/.hide) that every action writes to. */
    static void requestStoragePermission(DetailActivityFinalSearch activity) {
        // No url is needed here, so pendingUrl becomes null if a dialog opens.
        request(activity, TEMP_FILES, null);
    }

    static void requestStorageForQualityDialogWithCrystallized(DetailActivityFinalSearch activity) {
        request(activity, QUALITY_DIALOG_WITH_CRYSTALLIZED, null);
    }

    static void requestStorageForQualityDialog(DetailActivityFinalSearch activity) {
        request(activity, QUALITY_DIALOG, null);
    }

    static void requestStorageForSetWallpaper(DetailActivityFinalSearch activity, String url) {
        request(activity, SET_WALLPAPER, url);
    }

    static void requestStorageForEditAndSet(DetailActivityFinalSearch activity, String url) {
        request(activity, EDIT_AND_SET, url);
    }

    static void requestStorageForCrystallize(DetailActivityFinalSearch activity, String url) {
        request(activity, CRYSTALLIZE, url);
    }

    static void requestStorageForAddToCollection(DetailActivityFinalSearch activity, String url) {
        request(activity, ADD_TO_COLLECTION, url);
    }

    private static void request(DetailActivityFinalSearch activity, int requestCode, String url) {
        // If either permission is missing, the whole pair is asked for, not just the missing one.
        if (ContextCompat.checkSelfPermission(activity, storagePermissions[0]) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(activity, storagePermissions[1]) == PackageManager.PERMISSION_GRANTED) {
            grant(activity, requestCode, url);
        } else {
            // Only the latest request's url is kept; it waits here until onPermissionResult
            // answers.
            pendingUrl = url;
            ActivityCompat.requestPermissions(activity, storagePermissions, requestCode);
        }
    }

    private static void grant(DetailActivityFinalSearch activity, int requestCode, String url) {
        // The url is used only by the four actions that take one; the temp-file and quality-dialog
        // cases ignore it.
        switch (requestCode) {
            case TEMP_FILES:
                activity.createTempFiles();
                break;
            case SET_WALLPAPER:
                activity.setAsWallpaper(url);
                break;
            case EDIT_AND_SET:
                activity.startEditFlow(url);
                break;
            case CRYSTALLIZE:
                activity.startCrystallize(url);
                break;
            case ADD_TO_COLLECTION:
                activity.addToCollection(url);
                break;
            case QUALITY_DIALOG_WITH_CRYSTALLIZED:
                activity.showQualityDialogWithCrystallized();
                break;
            case QUALITY_DIALOG:
                activity.showQualityDialog();
                break;
        }
    }

    static void onPermissionResult(DetailActivityFinalSearch activity, int requestCode, int[] grantResults) {
        // Codes outside 0 to 6 are ignored and leave pendingUrl as it is.
        if (requestCode < TEMP_FILES || requestCode > QUALITY_DIALOG) {
            return;
        }
        // An empty grantResults counts as denied; otherwise every entry must be granted, so
        // {GRANTED, DENIED} gives false.
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            granted &= result == PackageManager.PERMISSION_GRANTED;
        }
        if (granted) {
            // The url comes from pendingUrl, stored when the request opened the dialog.
            grant(activity, requestCode, pendingUrl);
        } else if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, storagePermissions[0])) {
            // "Never ask again" was chosen: only the settings page can grant it now.
            activity.showPermissionSettingsDialog();
        } else {
            // The rationale may still be shown, so the user denied once and can be asked again
            // later.
            activity.showStoragePermissionMessage();
        }
        // Cleared after every in-range answer, granted or not, so a later dialog never runs with
        // an old url.
        pendingUrl = null;
    }
}
