package fenvinor.wallr100;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.DownloadManager;
import android.app.WallpaperManager;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.securepreferences.SecurePreferences;
import com.sun.net.httpserver.HttpServer;
import com.yalantis.ucrop.UCrop;

import fenvinor.wallr100.data.WallpaperDatabase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * DetailActivityFinalSearch, started with its extras pointing at images this test serves on
 * 127.0.0.1, does every action of the detail screen through its own classes.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = ShadowDesiredWallpaperSize.class)
public class DetailActivityFinalSearchTest {
    /**
     * Bound to a port the system chooses; link() builds every URL from the port actually bound.
     */
    private HttpServer server;
    /**
     * Every path the server was asked for, in order; handler threads add to it while the test
     * thread reads it, hence a copy-on-write list.
     */
    private final List<String> requested = new CopyOnWriteArrayList<>();
    private Application application;

    @Before
    public void startServer() throws Exception {
        application = RuntimeEnvironment.getApplication();
        // Port 0 asks the system for any free port, and a backlog of 0 takes the default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // One handler serves every path, and the prefix of the path picks the reply.
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            requested.add(path);
            // Slow replies wait 1.5 s and then fall through to the normal picture reply, so a test
            // can act while a download is still running.
            if (path.startsWith("/slow")) {
                try {
                    Thread.sleep(1500);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
            if (path.startsWith("/chunked") || path.startsWith("/text")) {
                // A streamed reply (no Content-Length, the body comes in chunks), or text that is no picture.
                byte[] text = "no picture".getBytes();
                // A length of 0 makes the server stream the body in chunks with no Content-Length;
                // text replies carry their exact length but hold no image.
                exchange.sendResponseHeaders(200, path.startsWith("/text") ? text.length : 0);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(path.startsWith("/text") ? text : png(60, 40));
                }
                return;
            }
            // Missing paths get an empty body, small paths an 18 by 40 picture, and any other path
            // a 60 by 40 one.
            byte[] body = path.startsWith("/missing") ? new byte[0] : png(path.startsWith("/small") ? 18 : 60, 40);
            // A length of -1 sends the 404 with no body at all.
            exchange.sendResponseHeaders(body.length == 0 ? 404 : 200, body.length == 0 ? -1 : body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
    }

    @After
    public void stopServer() {
        // A delay of 0 closes the server at once, before the next test starts its own.
        server.stop(0);
    }

    /** A picture of two halves, red and blue, as PNG. */
    private static byte[] png(int width, int height) {
        // From column width / 2 on, the picture is blue: at 60 px wide, columns 0 to 29 are red
        // and 30 to 59 blue. That sharp border is what the crystallize test looks at.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        for (int x = width / 2; x < width; x++) {
            for (int y = 0; y < height; y++) {
                bitmap.setPixel(x, y, Color.BLUE);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    private String link(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    /** Starts the screen as a search result would, unpaid or with "purch" in the store. */
    private DetailActivityFinalSearch start(boolean paid, String fullImage) throws Exception {
        // The medium link defaults to /medium.png; every path is served by the test server.
        return start(paid, fullImage, "/medium.png");
    }

    private DetailActivityFinalSearch start(boolean paid, String fullImage, String url) throws Exception {
        // The flag is written on every start, paid or not, so one start's purchase state does not
        // carry into the next.
        new SecurePreferences(application, "STORE_PREFS_PASSWORD", "store_prefs.xml", 10).edit().putBoolean("purch", paid).commit();
        shadowOf(application).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // The extras give the contributor's name and the avatar, medium, full, raw and small image
        // links.
        Intent intent = new Intent(application, DetailActivityFinalSearch.class)
                .putExtra("name", "Ada Lovelace").putExtra("image", link("/avatar.png"))
                .putExtra("url", link(url)).putExtra("full_Image", link(fullImage))
                .putExtra("raw_Image", link("/raw.png")).putExtra("smallurl", link("/small.png"));
        // setup runs create, start and resume; the real-time settle after it lets the preview
        // images load.
        DetailActivityFinalSearch activity = Robolectric.buildActivity(DetailActivityFinalSearch.class, intent).setup().get();
        StartApp.settle(1500);
        return activity;
    }

    private static File tempFile() {
        // The file where the screen saves the downloaded picture, which the tests decode,
        // overwrite or turn into a folder.
        return new File(Environment.getExternalStorageDirectory(), "WallR/.temp/.hide/tempImageFile");
    }

    private static int desiredHeight(Activity activity) {
        // Set by ShadowDesiredWallpaperSize for this class, so sizes are compared against it
        // rather than against a fixed number.
        return WallpaperManager.getInstance(activity).getDesiredMinimumHeight();
    }

    private static void press(DialogAction action) {
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(action).performClick();
    }

    /** The host's part of the crop screen: writes these bytes as its result and answers OK. */
    private void answerCrop(DetailActivityFinalSearch activity, byte[] result) throws Exception {
        // The crop screen was started for result and names the file it should write.
        ShadowActivity.IntentForResult crop = shadowOf(activity).getNextStartedActivityForResult();
        Uri output = crop.intent.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        // Writes the given bytes to the screen's chosen output file, as the crop screen would.
        Files.write(new File(output.getPath()).toPath(), result);
        // The settle lets the screen read that file and apply it.
        shadowOf(activity).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, output));
        StartApp.settle(2000);
    }

    private long downloadReceivers() {
        // Counts receivers still waiting for a download to finish; the download test expects one
        // while a download runs and none after it.
        return shadowOf(application).getRegisteredReceivers().stream()
                .filter(wrapper -> wrapper.intentFilter.hasAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE)).count();
    }

    @Test
    public void setWallpaperDownloadsTheLargeImageScalesAndSetsIt() throws Exception {
        // Unpaid, since setting a wallpaper is not a paid action.
        DetailActivityFinalSearch activity = start(false, "/large.png");
        activity.findViewById(R.id.setWallpaperImageLayout2).performClick();
        StartApp.settle(3000);

        assertTrue(requested.contains("/large.png"));
        assertEquals("Your wallpaper has been set!", ShadowToast.getTextOfLatestToast());
        Bitmap saved = BitmapFactory.decodeFile(tempFile().getPath());
        // The 60 by 40 picture is scaled to the desired height and keeps its 3:2 shape, so a
        // desired height of 80 gives 120 by 80.
        assertEquals(desiredHeight(activity), saved.getHeight());
        assertEquals(desiredHeight(activity) * 3 / 2, saved.getWidth());
        assertNotNull(shadowOf(WallpaperManager.getInstance(activity)).getBitmap(WallpaperManager.FLAG_SYSTEM));
        // The temp image is now the one the full-image viewer shows.
        assertTrue(activity.getSharedPreferences("preferences", 0).getBoolean("tempImage", false));
        assertEquals(View.GONE, activity.progressSpinner.getVisibility());
    }

    @Test
    public void aReplyWithoutContentLengthFailsEveryDownloadAndNothingIsApplied() throws Exception {
        // Turns off the first-time crystallize dialog, so a crystallize click goes straight to the
        // download.
        application.getSharedPreferences("preferences", 0).edit().putBoolean("firstTimeCrystallize", false).commit();
        // The full link and the medium link both stream chunked, so falling back to the medium
        // image fails as well.
        DetailActivityFinalSearch activity = start(true, "/chunked.png", "/chunked-medium.png");
        // Set, edit, crystallize and add-to-collection are tried in turn, each after the toast
        // record is cleared.
        for (int action : new int[] {R.id.setWallpaperImageLayout2, R.id.editAndSetImageLayout2, R.id.crystallizeImageLayout2, R.id.addToGalleryImageLayout2}) {
            ShadowToast.reset();
            activity.findViewById(action).performClick();
            StartApp.settle(3000);
            assertEquals(activity.getString(R.string.unable_to_load_wallpaper_error), ShadowToast.getTextOfLatestToast());
            // The overlay shown while working is hidden again after each failure.
            assertEquals(View.GONE, activity.blurView.getVisibility());
        }
        // No action left a trace: no wallpaper, no crop screen, no crystallized state and no
        // collection row.
        assertNull(shadowOf(WallpaperManager.getInstance(activity)).getBitmap(WallpaperManager.FLAG_SYSTEM));
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        assertFalse(activity.crystallised);
        Cursor rows = new WallpaperDatabase(activity).getCursor();
        assertEquals(0, rows.getCount());
        rows.close();
    }

    @Test
    public void bytesThatAreNoPictureFailEveryDownloadLikeAnyOtherFailure() throws Exception {
        application.getSharedPreferences("preferences", 0).edit().putBoolean("firstTimeCrystallize", false).commit();
        // Both links answer with text of the stated length, so only decoding it as a picture can
        // fail.
        DetailActivityFinalSearch activity = start(true, "/text.png", "/text-medium.png");
        for (int action : new int[] {R.id.setWallpaperImageLayout2, R.id.editAndSetImageLayout2, R.id.crystallizeImageLayout2, R.id.addToGalleryImageLayout2}) {
            ShadowToast.reset();
            activity.findViewById(action).performClick();
            StartApp.settle(3000);
            assertEquals(activity.getString(R.string.unable_to_load_wallpaper_error), ShadowToast.getTextOfLatestToast());
            assertEquals(View.GONE, activity.blurView.getVisibility());
        }
    }

    @Test
    @Config(shadows = ShadowRefusingWallpaperManager.class)
    public void aRefusedWallpaperIsReportedAsAFailure() throws Exception {
        DetailActivityFinalSearch activity = start(false, "/large.png");
        activity.findViewById(R.id.setWallpaperImageLayout2).performClick();
        StartApp.settle(3000);
        // The set path and the crop path report failure in two differently punctuated messages,
        // and the asserts keep them apart.
        assertEquals("Oops something went wrong", ShadowToast.getTextOfLatestToast());

        activity.findViewById(R.id.editAndSetImageLayout2).performClick();
        StartApp.settle(3000);
        // The crop answers with a valid 30 by 20 picture, so only the refusing wallpaper manager
        // can make this step fail.
        answerCrop(activity, png(30, 20));
        assertEquals("Oops. Something went wrong", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, activity.blurView.getVisibility());
    }

    @Test
    public void aSavedPictureThatNoLongerDecodesEndsInAnError() throws Exception {
        application.getSharedPreferences("preferences", 0).edit().putBoolean("firstTimeCrystallize", false).commit();
        DetailActivityFinalSearch activity = start(true, "/large.png");
        activity.findViewById(R.id.setWallpaperImageLayout2).performClick();
        // A first set succeeds and leaves the temp file in place; the next line overwrites it with
        // text.
        StartApp.settle(3000);
        Files.write(tempFile().toPath(), "no picture".getBytes());

        activity.findViewById(R.id.setWallpaperImageLayout2).performClick();
        // The second set fails on the saved file instead of downloading again, and the wallpaper
        // from the first set stays recorded.
        StartApp.settle(2000);
        assertEquals("Oops something went wrong", ShadowToast.getTextOfLatestToast());
        assertNotNull(shadowOf(WallpaperManager.getInstance(activity)).getBitmap(WallpaperManager.FLAG_SYSTEM));

        activity.findViewById(R.id.crystallizeImageLayout2).performClick();
        StartApp.settle(2000);
        // Crystallizing the unreadable file leaves the picture uncrystallized and ends in the
        // error toast.
        assertFalse(activity.crystallised);
        assertEquals(View.GONE, activity.blurView.getVisibility());
        assertEquals("Oops. Something went wrong", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();

        activity.findViewById(R.id.editAndSetImageLayout2).performClick();
        StartApp.settle(2000);
        // The crop result holds no image, so the edit ends in the error toast.
        answerCrop(activity, "no picture".getBytes());
        assertEquals("Oops. Something went wrong", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, activity.blurView.getVisibility());
    }

    @Test
    public void aPictureThatCannotBeWrittenEndsTheEditAndTheCollectionWithAnError() throws Exception {
        application.getSharedPreferences("preferences", 0).edit().putBoolean("firstTimeCrystallize", false).commit();
        DetailActivityFinalSearch activity = start(true, "/large.png");
        // A folder where the picture is to be saved.
        tempFile().delete();
        // A directory at the temp file's path means the downloaded picture cannot be written.
        assertTrue(tempFile().mkdirs());
        activity.findViewById(R.id.editAndSetImageLayout2).performClick();
        StartApp.settle(4000);
        // No crop screen starts when the picture could not be saved.
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        assertEquals(activity.getString(R.string.unable_to_load_wallpaper_error), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, activity.blurView.getVisibility());

        // With the directory gone the picture can be saved again, and crystallize goes through.
        assertTrue(tempFile().delete());
        activity.findViewById(R.id.crystallizeImageLayout2).performClick();
        StartApp.settle(4000);
        assertTrue(activity.crystallised);
        // A file where the collection's folder is to be.
        assertTrue(new File(Environment.getExternalStorageDirectory(), "WallR/Gallery").createNewFile());
        // The plain file at WallR/Gallery keeps the collection folder from being made, so adding
        // fails with the error toast.
        activity.findViewById(R.id.addToGalleryImageLayout2).performClick();
        StartApp.settle(2000);
        assertEquals("Oops. Something went wrong", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, activity.blurView.getVisibility());
    }

    @Test
    public void aFailedDownloadRetriesOnceWithTheMediumImageThenGivesUp() throws Exception {
        DetailActivityFinalSearch activity = start(false, "/missing.png");
        activity.findViewById(R.id.setWallpaperImageLayout2).performClick();
        StartApp.settle(3000);

        // The full link answers 404, then a request goes to the medium link, and that picture is
        // set.
        assertTrue(requested.contains("/missing.png"));
        assertTrue(requested.contains("/medium.png"));
        assertEquals("Your wallpaper has been set!", ShadowToast.getTextOfLatestToast());

        // A new screen whose medium link is missing too; when both fail, the load error toast
        // shows.
        DetailActivityFinalSearch other = start(false, "/missing.png", "/missing-too.png");
        other.findViewById(R.id.setWallpaperImageLayout2).performClick();
        StartApp.settle(3000);
        assertEquals(other.getString(R.string.unable_to_load_wallpaper_error), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void storageIsAskedForFirstAGrantGoesOnAndARefusalLeadsToTheSettings() throws Exception {
        String[] storage = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
        DetailActivityFinalSearch activity = start(false, "/large.png");
        // Denied after the start, so the screen itself has loaded and the first action has to ask.
        shadowOf(application).denyPermissions(storage);
        activity.findViewById(R.id.setWallpaperImageLayout2).performClick();
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        // WRITE_EXTERNAL_STORAGE comes first in the request.
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, asked.requestedPermissions[0]);
        shadowOf(application).grantPermissions(storage);
        // 0 is PERMISSION_GRANTED; granting before the callback lets the waiting set action go on.
        activity.onRequestPermissionsResult(asked.requestCode, storage, new int[] {0, 0});
        StartApp.settle(3000);
        assertEquals("Your wallpaper has been set!", ShadowToast.getTextOfLatestToast());

        shadowOf(application).denyPermissions(storage);
        activity.findViewById(R.id.editAndSetImageLayout2).performClick();
        // The edit action asks under a request code of its own, different from the set action's.
        assertNotEquals(asked.requestCode, shadowOf(activity).getLastRequestedPermission().requestCode);
        asked = shadowOf(activity).getLastRequestedPermission();
        // -1 is PERMISSION_DENIED, which brings up the dialog that leads to the settings.
        activity.onRequestPermissionsResult(asked.requestCode, storage, new int[] {-1, -1});
        assertEquals("PERMISSION REQUIRED", ((MaterialDialog) ShadowDialog.getLatestDialog()).getTitleView().getText().toString());
        press(DialogAction.POSITIVE);
        Intent settings = shadowOf(activity).getNextStartedActivity();
        // The app's own details page in the system settings, addressed by a package URI.
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", settings.getAction());
        assertEquals("package:fenvinor.wallr100", settings.getDataString());
    }

    @Test
    public void editAndSetOpensUCropAndSetsTheCroppedImage() throws Exception {
        DetailActivityFinalSearch activity = start(false, "/large.png");
        activity.findViewById(R.id.editAndSetImageLayout2).performClick();
        StartApp.settle(3000);

        ShadowActivity.IntentForResult crop = shadowOf(activity).getNextStartedActivityForResult();
        // The crop is started for result under the crop library's own request code.
        assertEquals(UCrop.REQUEST_CROP, crop.requestCode);
        Uri output = crop.intent.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        // The host's part: the crop screen writes its result and answers.
        Bitmap cropped = Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(output.getPath())) {
            cropped.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(activity).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, output));
        StartApp.settle(2000);

        assertEquals("Your wallpaper has been set!", ShadowToast.getTextOfLatestToast());
        // The cropped 30 by 20 picture is set at its own height of 20, not scaled to the desired
        // height.
        assertEquals(20, shadowOf(WallpaperManager.getInstance(activity)).getBitmap(WallpaperManager.FLAG_SYSTEM).getHeight());
    }

    @Test
    public void crystallizeIsProAndShowsTheLowPolyPictureOnce() throws Exception {
        DetailActivityFinalSearch unpaid = start(false, "/large.png");
        unpaid.findViewById(R.id.crystallizeImageLayout2).performClick();
        // While unpaid, crystallize opens a dialog whose positive button starts the Pro screen.
        press(DialogAction.POSITIVE);
        ShadowActivity.IntentForResult pro = shadowOf(unpaid).getNextStartedActivityForResult();
        assertEquals(Pro.class.getName(), pro.intent.getComponent().getClassName());
        // 1566 is the request code under which the screen waits for the Pro result.
        assertEquals(1566, pro.requestCode);

        // With true, the first crystallize shows a dialog, and the positive press below lets the
        // work start.
        application.getSharedPreferences("preferences", 0).edit().putBoolean("firstTimeCrystallize", true).commit();
        DetailActivityFinalSearch activity = start(true, "/large.png");
        activity.findViewById(R.id.crystallizeImageLayout2).performClick();
        press(DialogAction.POSITIVE);
        StartApp.settle(4000);

        assertTrue(activity.crystallised);
        Bitmap shown = ((BitmapDrawable) activity.mainPicture.getDrawable()).getBitmap();
        // The shown picture is scaled to the desired height.
        assertEquals(desiredHeight(activity), shown.getHeight());
        // Triangles of mean colours: the border between red and blue is no longer a straight cut.
        assertNotEquals(Color.RED, shown.getPixel(shown.getWidth() / 2 - 1, shown.getHeight() / 2));
        // The temp file now holds the crystallized picture at the same height.
        assertEquals(desiredHeight(activity), BitmapFactory.decodeFile(tempFile().getPath()).getHeight());

        // A second click is refused with a toast.
        activity.findViewById(R.id.crystallizeImageLayout2).performClick();
        assertEquals("This wallpaper has already been crystallised", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void downloadEnqueuesTheChosenQualityAndToastsWhenItCompletes() throws Exception {
        DetailActivityFinalSearch activity = start(true, "/large.png");
        activity.findViewById(R.id.downloadImageLayout2).performClick();
        StartApp.settle(1000);
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        // Before any crystallize, two qualities are offered.
        assertEquals(2, dialog.getItems().size());
        // Index 0 picks the raw image.
        dialog.setSelectedIndex(0);
        press(DialogAction.POSITIVE);
        StartApp.settle(1500);

        assertEquals("Your download has been started. Please check notification", ShadowToast.getTextOfLatestToast());
        DownloadManager downloads = (DownloadManager) activity.getSystemService(Activity.DOWNLOAD_SERVICE);
        DownloadManager.Request request = shadowOf(downloads).getRequest(0);
        // The chosen link is handed to the download manager, saved in WallR under a numeric name
        // with a .webp extension.
        assertEquals(link("/raw.png"), shadowOf(request).getUri().toString());
        assertTrue(shadowOf(request).getDestination().getPath().matches(".*/WallR/\\d+\\.webp"));
        // The host's part: the system tells that the download is complete.
        application.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0L));
        StartApp.settle(500);
        assertEquals("Your wallpaper has finished downloading", ShadowToast.getTextOfLatestToast());
        // Each receiver leaves once its own download has completed.
        assertEquals(0, downloadReceivers());

        // Index 1 picks the large image, and its receiver stays registered until the broadcast for
        // id 1 arrives.
        activity.findViewById(R.id.downloadImageLayout2).performClick();
        StartApp.settle(1000);
        ((MaterialDialog) ShadowDialog.getLatestDialog()).setSelectedIndex(1);
        press(DialogAction.POSITIVE);
        StartApp.settle(1500);
        assertEquals(link("/large.png"), shadowOf(shadowOf(downloads).getRequest(1)).getUri().toString());
        assertEquals(1, downloadReceivers());
        application.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 1L));
        StartApp.settle(500);
        assertEquals("Your wallpaper has finished downloading", ShadowToast.getTextOfLatestToast());
        assertEquals(0, downloadReceivers());
    }

    @Test
    public void downloadOfTheCrystallizedPictureSavesItInWallR() throws Exception {
        application.getSharedPreferences("preferences", 0).edit().putBoolean("firstTimeCrystallize", false).commit();
        DetailActivityFinalSearch activity = start(true, "/large.png");
        activity.findViewById(R.id.crystallizeImageLayout2).performClick();
        // After a crystallize, "Crystallized" appears as the third item of the download dialog.
        StartApp.settle(4000);
        activity.findViewById(R.id.downloadImageLayout2).performClick();
        StartApp.settle(1000);
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals("Crystallized", dialog.getItems().get(2).toString());
        dialog.setSelectedIndex(2);
        press(DialogAction.POSITIVE);
        StartApp.settle(2000);

        String toast = ShadowToast.getTextOfLatestToast().toString();
        assertTrue(toast, toast.startsWith(activity.getString(R.string.the_crystallized_wallpaper_has_been_downloaded_at)));
        // The toast ends with the saved path after its last space.
        File saved = new File(toast.substring(toast.lastIndexOf(' ') + 1));
        assertTrue(saved.getParentFile().getPath().endsWith("WallR"));
        // The saved file is the crystallized picture at the desired height.
        assertEquals(desiredHeight(activity), BitmapFactory.decodeFile(saved.getPath()).getHeight());
    }

    @Test
    public void addToCollectionStoresTheImageAndARowOnce() throws Exception {
        DetailActivityFinalSearch activity = start(true, "/large.png");
        activity.findViewById(R.id.addToGalleryImageLayout2).performClick();
        StartApp.settle(3000);

        assertEquals("This wallpaper has been added to your collection", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, activity.progressSpinner.getVisibility());
        // One row holds the full link as its source, the fixed source type and a file under
        // WallR/Gallery at the desired height.
        Cursor rows = new WallpaperDatabase(activity).getCursor();
        assertEquals(1, rows.getCount());
        rows.moveToFirst();
        assertEquals(link("/large.png"), rows.getString(1));
        assertEquals("unsplash", rows.getString(2));
        File image = new File(rows.getString(3));
        assertTrue(image.getParentFile().getPath().endsWith("WallR/Gallery"));
        assertEquals(desiredHeight(activity), BitmapFactory.decodeFile(image.getPath()).getHeight());
        rows.close();

        // The second click is refused at once, with no settle needed.
        activity.findViewById(R.id.addToGalleryImageLayout2).performClick();
        assertEquals("This wallpaper has already been added to collection", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareSendsTheShortenedLinkOfTheLargeImage() throws Exception {
        // Sends link shortening to the test server's /s path; the finally block clears the
        // property so later tests see no override.
        System.setProperty("link.shortener.base", link("/s"));
        try {
            DetailActivityFinalSearch activity = start(true, "/large.png");
            activity.findViewById(R.id.shareImageLayout2).performClick();
            StartApp.settle(500);

            Intent chooser = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_SEND, send.getAction());
            String text = send.getStringExtra(Intent.EXTRA_TEXT);
            // The text is the share message, a blank line and the short form of the full link from
            // StartApp.shortLink.
            assertEquals(activity.getString(R.string.share_intent_message) + "\n\n" + StartApp.shortLink(link("/large.png")), text);

            // A second tap shares the same link again.
            activity.findViewById(R.id.shareImageLayout2).performClick();
            // The second tap is checked to carry the same text.
            StartApp.settle(500);
            chooser = shadowOf(activity).getNextStartedActivity();
            assertNotNull(chooser);
            assertEquals(text, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
        } finally {
            System.clearProperty("link.shortener.base");
        }
    }

    @Test
    public void showsTheContributorAndPictureAndOpensTheFullImageViewer() throws Exception {
        DetailActivityFinalSearch activity = start(false, "/large.png");
        assertEquals("Ada Lovelace", ((TextView) activity.findViewById(R.id.contributer_name2)).getText().toString());
        assertEquals("unsplash.com", ((TextView) activity.findViewById(R.id.websiteReferral)).getText().toString());
        // Opening the screen fetched the small and medium pictures for the preview.
        assertTrue(requested.contains("/small.png"));
        assertTrue(requested.contains("/medium.png"));
        assertNotNull(activity.mainPicture.getDrawable());

        activity.mainPicture.performClick();
        Intent viewer = shadowOf(activity).getNextStartedActivity();
        assertEquals(FUllImage.class.getName(), viewer.getComponent().getClassName());
        // The viewer gets the full link as URLLarge and the small link as URLMedium.
        assertEquals(link("/large.png"), viewer.getStringExtra("URLLarge"));
        assertEquals(link("/small.png"), viewer.getStringExtra("URLMedium"));
    }

    @Test
    public void longPressesGiveHintsAndBackClosesTheOverlayThenTheScreen() throws Exception {
        // The full link is slow, so the set action is still downloading when back is pressed.
        DetailActivityFinalSearch activity = start(false, "/slow.png");
        activity.findViewById(R.id.setWallpaperImageLayout2).performLongClick();
        assertEquals("Grabs the best quality wallpaper for your device and sets it instantly", ShadowToast.getTextOfLatestToast());
        activity.findViewById(R.id.addToGalleryImageLayout2).performLongClick();
        assertEquals("Adds the current wallpaper to your personal collection", ShadowToast.getTextOfLatestToast());
        // Long presses only show hint toasts; no screen is started.
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Back while the wallpaper is still downloading closes the overlay and drops the download.
        activity.findViewById(R.id.setWallpaperImageLayout2).performClick();
        // The overlay shows as soon as the click happens, while the slow reply is still pending.
        assertEquals(View.VISIBLE, activity.blurView.getVisibility());
        activity.findViewById(R.id.backIcon).performClick();
        // The back icon first closes the overlay and keeps the screen open.
        assertEquals(View.GONE, activity.blurView.getVisibility());
        assertFalse(activity.isFinishing());
        StartApp.settle(2500);
        // The slow reply arrives during the 2.5 s wait, but it is not applied.
        assertNull(shadowOf(WallpaperManager.getInstance(activity)).getBitmap(WallpaperManager.FLAG_SYSTEM));

        activity.onBackPressed();
        // A second back finishes the screen and removes the temp image file.
        assertTrue(activity.isFinishing());
        assertFalse(tempFile().exists());
    }
}
