package fenvinor.wallr100;

import android.support.v4.app.ActivityCompat;

import permissions.dispatcher.PermissionUtils;

/**
 * Each storage action has its own request code, 24 to 28. The code passed to requestPermissions
 * must match the case in onStoragePermissionResult that resumes that action.
 */
final class WallpaperPermissions {
    private static final String[] storagePermissions24 = {"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"};
    private static final String[] storagePermissions25 = {"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"};
    private static final String[] storagePermissions26 = {"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"};
    private static final String[] storagePermissions27 = {"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"};
    private static final String[] storagePermissions28 = {"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"};

    /**
     * Runs the action at once if both storage permissions are already held. Otherwise it asks for
     * them, and the action resumes in the result handler under code 27.
     */
    static void requestStoragePermission27(SolidWallpaperSetterActivity activity) {
        if (PermissionUtils.hasSelfPermissions(activity, storagePermissions27))
            activity.loadBitmap();
        else
            ActivityCompat.requestPermissions(activity, storagePermissions27, 27);
    }

    /**
     * Routes a permission result back to the action that asked for it: 24 gallery, 25 download, 26
     * crop, 27 load, 28 share. Codes outside 24 to 28 fall through and are ignored.
     */
    static void onStoragePermissionResult(SolidWallpaperSetterActivity activity, int code, int[] grantResults) {
        switch (code) {
            case 24:
                if (PermissionUtils.verifyPermissions(grantResults))
                    activity.addToGallery();
                else {
                    // After a denial, Android gives no rationale once the user has chosen not to
                    // be asked again, so the dialog is shown instead of the message.
                    if (!PermissionUtils.shouldShowRequestPermissionRationale(activity, storagePermissions24))
                        activity.showPermissionRequiredDialog();
                    else
                        activity.showStoragePermissionMessage();
                }
                break;
            case 25:
                if (PermissionUtils.verifyPermissions(grantResults))
                    activity.downloadWallpaper();
                else {
                    if (!PermissionUtils.shouldShowRequestPermissionRationale(activity, storagePermissions25))
                        activity.showPermissionRequiredDialog();
                    else
                        activity.showStoragePermissionMessage();
                }
                break;
            case 26:
                if (PermissionUtils.verifyPermissions(grantResults))
                    activity.startCropping();
                else {
                    if (!PermissionUtils.shouldShowRequestPermissionRationale(activity, storagePermissions26))
                        activity.showPermissionRequiredDialog();
                    else
                        activity.showStoragePermissionMessage();
                }
                break;
            case 27:
                if (PermissionUtils.verifyPermissions(grantResults))
                    activity.loadBitmap();
                else {
                    if (!PermissionUtils.shouldShowRequestPermissionRationale(activity, storagePermissions27))
                        activity.showPermissionRequiredDialog();
                    else
                        activity.showStoragePermissionMessage();
                }
                break;
            case 28:
                if (PermissionUtils.verifyPermissions(grantResults))
                    activity.shareWallpaper();
                else {
                    if (!PermissionUtils.shouldShowRequestPermissionRationale(activity, storagePermissions28))
                        activity.showPermissionRequiredDialog();
                    else
                        activity.showStoragePermissionMessage();
                }
                break;
        }

    }

    static void requestStoragePermission25(SolidWallpaperSetterActivity activity) {
        if (PermissionUtils.hasSelfPermissions(activity, storagePermissions25))
            activity.downloadWallpaper();
        else
            ActivityCompat.requestPermissions(activity, storagePermissions25, 25);
    }

    static void requestStoragePermission26(SolidWallpaperSetterActivity activity) {
        if (PermissionUtils.hasSelfPermissions(activity, storagePermissions26))
            activity.startCropping();
        else
            ActivityCompat.requestPermissions(activity, storagePermissions26, 26);
    }

    static void requestStoragePermission24(SolidWallpaperSetterActivity activity) {
        if (PermissionUtils.hasSelfPermissions(activity, storagePermissions24))
            activity.addToGallery();
        else
            ActivityCompat.requestPermissions(activity, storagePermissions24, 24);
    }

    static void requestStoragePermission28(SolidWallpaperSetterActivity activity) {
        if (PermissionUtils.hasSelfPermissions(activity, storagePermissions28))
            activity.shareWallpaper();
        else
            ActivityCompat.requestPermissions(activity, storagePermissions28, 28);
    }
}
