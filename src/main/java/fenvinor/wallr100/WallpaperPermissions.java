/*
 * Runs one of five storage-dependent actions on a SolidWallpaperSetterActivity (add to gallery,
 * download, crop, load, share), first making sure external-storage read and write permissions are
 * held. Each request method runs its action at once when both permissions are already granted, and
 * otherwise asks the system with its own request code from 24 to 28. The activity must pass the
 * permission result to onStoragePermissionResult, which uses that code to pick the same action on
 * success or a denial message on refusal. Request codes and arrays must stay paired between the
 * two sides.
 */
package fenvinor.wallr100;

import android.support.v4.app.ActivityCompat;

import permissions.dispatcher.PermissionUtils;

final class WallpaperPermissions {
    /**
     * The five arrays list the same two storage permissions, one array per action, so the check,
     * the request and the rationale lookup for an action use one list.
     */
    private static final String[] storagePermissionsForGallery = {"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"};
    private static final String[] storagePermissionsForDownload = {"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"};
    private static final String[] storagePermissionsForCrop = {"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"};
    private static final String[] storagePermissionsForLoad = {"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"};
    private static final String[] storagePermissionsForShare = {"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"};

    /**
     * Load path: with both permissions held, loadBitmap runs straight away with no dialog;
     * otherwise the answer comes back through onStoragePermissionResult under code 27.
     */
    static void requestStoragePermissionForLoad(SolidWallpaperSetterActivity activity) {
        if (PermissionUtils.hasSelfPermissions(activity, storagePermissionsForLoad))
            activity.loadBitmap();
        else
            ActivityCompat.requestPermissions(activity, storagePermissionsForLoad, 27);
    }

    /**
     * Dispatches on the request code sent by the request methods below (24 gallery, 25 download,
     * 26 crop, 27 load, 28 share); a code outside 24 to 28 matches no case and nothing happens. On
     * a grant the same action the request method would have run is started, so the action runs
     * exactly once per request.
     */
    static void onStoragePermissionResult(SolidWallpaperSetterActivity activity, int code, int[] grantResults) {
        switch (code) {
            case 24:
                if (PermissionUtils.verifyPermissions(grantResults))
                    activity.addToGallery();
                else {
                    // After a refusal, a false rationale answer means the system will no longer
                    // offer a rationale, as after a permanent refusal, so the dialog is shown;
                    // when a rationale may still be shown, only the message is shown.
                    if (!PermissionUtils.shouldShowRequestPermissionRationale(activity, storagePermissionsForGallery))
                        activity.showPermissionRequiredDialog();
                    else
                        activity.showStoragePermissionMessage();
                }
                break;
            case 25:
                if (PermissionUtils.verifyPermissions(grantResults))
                    activity.downloadWallpaper();
                else {
                    if (!PermissionUtils.shouldShowRequestPermissionRationale(activity, storagePermissionsForDownload))
                        activity.showPermissionRequiredDialog();
                    else
                        activity.showStoragePermissionMessage();
                }
                break;
            case 26:
                if (PermissionUtils.verifyPermissions(grantResults))
                    activity.startCropping();
                else {
                    if (!PermissionUtils.shouldShowRequestPermissionRationale(activity, storagePermissionsForCrop))
                        activity.showPermissionRequiredDialog();
                    else
                        activity.showStoragePermissionMessage();
                }
                break;
            case 27:
                if (PermissionUtils.verifyPermissions(grantResults))
                    activity.loadBitmap();
                else {
                    if (!PermissionUtils.shouldShowRequestPermissionRationale(activity, storagePermissionsForLoad))
                        activity.showPermissionRequiredDialog();
                    else
                        activity.showStoragePermissionMessage();
                }
                break;
            case 28:
                if (PermissionUtils.verifyPermissions(grantResults))
                    activity.shareWallpaper();
                else {
                    if (!PermissionUtils.shouldShowRequestPermissionRationale(activity, storagePermissionsForShare))
                        activity.showPermissionRequiredDialog();
                    else
                        activity.showStoragePermissionMessage();
                }
                break;
        }

    }

    /**
     * Download path, answered through code 25 when the permissions are missing.
     */
    static void requestStoragePermissionForDownload(SolidWallpaperSetterActivity activity) {
        if (PermissionUtils.hasSelfPermissions(activity, storagePermissionsForDownload))
            activity.downloadWallpaper();
        else
            ActivityCompat.requestPermissions(activity, storagePermissionsForDownload, 25);
    }

    /**
     * Crop path, answered through code 26 when the permissions are missing.
     */
    static void requestStoragePermissionForCrop(SolidWallpaperSetterActivity activity) {
        if (PermissionUtils.hasSelfPermissions(activity, storagePermissionsForCrop))
            activity.startCropping();
        else
            ActivityCompat.requestPermissions(activity, storagePermissionsForCrop, 26);
    }

    /**
     * Gallery path, answered through code 24 when the permissions are missing.
     */
    static void requestStoragePermissionForGallery(SolidWallpaperSetterActivity activity) {
        if (PermissionUtils.hasSelfPermissions(activity, storagePermissionsForGallery))
            activity.addToGallery();
        else
            ActivityCompat.requestPermissions(activity, storagePermissionsForGallery, 24);
    }

    /**
     * Share path, answered through code 28 when the permissions are missing.
     */
    static void requestStoragePermissionForShare(SolidWallpaperSetterActivity activity) {
        if (PermissionUtils.hasSelfPermissions(activity, storagePermissionsForShare))
            activity.shareWallpaper();
        else
            ActivityCompat.requestPermissions(activity, storagePermissionsForShare, 28);
    }
}
