/*
 * Drives the wallpaper detail screen under Robolectric against a local HTTP server that serves
 * generated PNG pictures from an in-memory map keyed by request path. Each test opens the screen
 * with a grid item's extras, taps one action button, answers any dialog, and then checks the
 * wallpaper shadow, the latest toast, files under external storage, the collection database or the
 * intents started. The map, server and base URL are rebuilt before every test, and the server is
 * stopped after it. Tests edit the map before opening the screen to make a download fail, and
 * write the "purch" flag first when a job needs Pro.
 */
package fenvinor.wallr100;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.DownloadManager;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.view.View;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.securepreferences.SecurePreferences;
import com.sun.net.httpserver.HttpServer;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropActivity;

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
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import fenvinor.wallr100.data.WallpaperDatabase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The jobs of the detail screen, started with the grids' extras; the images come from a server on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = ShadowDesiredWallpaperSize.class)
public class DetailActivityFinalTest {
    /**
     * Started fresh for each test on a free port, so no two tests share a server or its files.
     */
    private HttpServer server;
    /**
     * Bodies served by path, such as "/large.png"; a path missing from the map gets a 404, which
     * is how tests make a link fail.
     */
    private final Map<String, byte[]> files = new HashMap<>();
    /**
     * Scheme, host and chosen port with no trailing slash; links are built by appending a path
     * that starts with "/".
     */
    private String base;

    @Before
    public void startServer() throws Exception {
        // Port 0 asks the system for any free port, read back below once the server is bound.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] body = files.get(exchange.getRequestURI().getPath());
            // Length -1 sends headers with no body for a 404. For paths under "/unsized" a length
            // of 0 makes the server use chunked encoding with no Content-Length, which one test
            // relies on for a download of unknown size.
            exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : exchange.getRequestURI().getPath().startsWith("/unsized") ? 0 : body.length);
            // Closing the body stream ends the exchange; for a 404 nothing is written before the
            // close.
            try (OutputStream out = exchange.getResponseBody()) {
                if (body != null) {
                    out.write(body);
                }
            }
        });
        server.start();
        // Read after start so the URL carries the real bound port.
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        // These three sizes keep every channel in 0 to 255 in picture(): the widest x is 59, and
        // 59 * 4 = 236; the tallest y is 39, and 39 * 6 = 234.
        files.put("/large.png", picture(60, 40));
        files.put("/medium.png", picture(30, 20));
        files.put("/thumb.png", picture(15, 10));
        Application application = RuntimeEnvironment.getApplication();
        // Granting both storage permissions up front lets the screen write its temp, gallery and
        // download files without asking for them.
        shadowOf(application).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    @After
    public void stopServer() {
        // A delay of 0 stops the server at once, so the next test's server starts clean.
        server.stop(0);
    }

    /** A picture whose every pixel differs from its neighbours. */
    private static byte[] picture(int width, int height) {
        // ARGB_8888 keeps exact channel values, so a pixel's red value identifies its source
        // column.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                // Red is 4 per column and green 6 per row. A red of 236 therefore points back to
                // column 59, which is how the tests tell which source picture was used. Widths
                // over 64 or heights over 43 would push a channel past 255.
                bitmap.setPixel(x, y, Color.rgb(x * 4, y * 6, 128));
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // PNG is lossless, so decoded pixels keep the exact values set above.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    /** The extras a grid puts when an item is tapped. */
    private Intent gridItem(String large) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailActivityFinal.class);
        intent.putExtra("authorName", "Ann Author");
        intent.putExtra("profileImage", base + "/thumb.png");
        intent.putExtra("thumbSmallImageLink", base + "/thumb.png");
        intent.putExtra("thumbImageLink", base + "/thumb.png");
        intent.putExtra("mediumImageLink", base + "/medium.png");
        // Only the large link varies, so each test picks a working, broken or missing picture for
        // it. The raw link always points at the 60 x 40 picture, which matches the resolution
        // extra below.
        intent.putExtra("largeImageLink", base + large);
        intent.putExtra("rawImageLink", base + "/large.png");
        intent.putExtra("rawImageResolution", "60x40");
        intent.putExtra("rawImageSize", Long.valueOf(1000));
        intent.putExtra("largeImageSize", Long.valueOf(1000));
        // The collection test expects this to be stored as "unsplash".
        intent.putExtra("referral", "unsplash.com");
        intent.putExtra("timeStamp", Long.valueOf(1));
        return intent;
    }

    private DetailActivityFinal open(String large) throws Exception {
        // setup() runs create, start, post-create, resume and visible, so the screen has begun
        // loading its extras before settle runs.
        DetailActivityFinal activity = Robolectric.buildActivity(DetailActivityFinal.class, gridItem(large)).setup().get();
        StartApp.settle(300);
        return activity;
    }

    /** Pro bought: "purch" in the store, as the purchase flow leaves it. */
    private static void buyPro() {
        // The same store name, password and file as the purchase flow. Commit rather than apply
        // means the flag is on disk before the screen is opened. Tests that skip this stay unpaid
        // and see the Pro screen instead.
        new SecurePreferences(RuntimeEnvironment.getApplication(), "STORE_PREFS_PASSWORD", "store_prefs.xml", 10).edit().putBoolean("purch", true).commit();
    }

    private static void tap(Activity activity, int id) throws Exception {
        // A plain click on the button view, the same path a user's tap takes.
        activity.findViewById(id).performClick();
        StartApp.settle(1500);
    }

    /** Chooses an entry of the dialog on screen and presses its positive button. */
    private static void choose(int index) throws Exception {
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        // A negative index keeps the dialog's current selection and only presses the positive
        // button, as the one-button "TRY NOW" and "Buy Pro" prompts need.
        if (index >= 0) {
            dialog.setSelectedIndex(index);
        }
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        StartApp.settle(1500);
    }

    private static Bitmap wallpaper() {
        // Returns null when nothing has been set as the system wallpaper, which the failure tests
        // assert.
        return shadowOf(WallpaperManager.getInstance(RuntimeEnvironment.getApplication())).getBitmap(WallpaperManager.FLAG_SYSTEM);
    }

    private static File storage(String path) {
        // Relative paths such as "WallR/Gallery" resolve under the emulated external storage that
        // Robolectric gives each test.
        return new File(Environment.getExternalStorageDirectory(), path);
    }

    @Test
    public void setWallpaperSetsTheLargeImageScaledToTheScreenHeight() throws Exception {
        DetailActivityFinal activity = open("/large.png");
        tap(activity, R.id.setWallpaperImageLayout2);
        // 60 x 40 becomes 120 x 80, a factor of two each way. Column 59 therefore ends at column
        // 119, checked next against the downloaded file.
        assertEquals(120, wallpaper().getWidth());
        assertEquals(80, wallpaper().getHeight());
        // the right edge comes from the large picture's column 59 (the bitmap set is recycled: its file)
        assertEquals(59 * 4, Color.red(BitmapFactory.decodeFile(activity.downloadedFile.getPath()).getPixel(119, 0)));
        assertEquals("Your wallpaper has been set!", ShadowToast.getTextOfLatestToast());
        // The overlay shown while the job runs must be gone once the wallpaper is set.
        assertEquals(View.GONE, activity.blurView.getVisibility());
    }

    @Test
    public void aDownloadThatIsNoPictureIsRetriedOnceWithTheMediumImageThenGivenUp() throws Exception {
        // Served with a 200 but not decodable, so the large download counts as failed.
        files.put("/text.png", "no picture".getBytes());
        DetailActivityFinal first = open("/text.png");
        tap(first, R.id.setWallpaperImageLayout2);
        // the medium picture's column 29 at the right edge
        Bitmap fromMedium = wallpaper();
        // The medium picture is 30 wide and is scaled four times to 120, so its column 29 lands at
        // 119 with red 29 * 4 = 116. That differs from the large picture's 236, proving the
        // fallback was used.
        assertEquals(29 * 4, Color.red(BitmapFactory.decodeFile(first.downloadedFile.getPath()).getPixel(119, 0)));

        // With the medium link gone too and "/missing.png" answering 404, both tries fail.
        files.remove("/medium.png");
        DetailActivityFinal activity = open("/missing.png");
        tap(activity, R.id.setWallpaperImageLayout2);
        // The wallpaper shadow keeps the first screen's bitmap across both screens in this test,
        // so the same instance shows that the second screen set nothing.
        assertSame(fromMedium, wallpaper());
        assertEquals(activity.getString(R.string.unable_to_load_wallpaper_error), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, activity.blurView.getVisibility());
    }

    @Test
    public void aReplyWithoutALengthIsAFailedDownload() throws Exception {
        // Pro is bought so that crystallize and the collection reach their download step instead
        // of the Pro screen.
        buyPro();
        files.put("/unsized.png", picture(60, 40));
        // Removing the medium picture also makes the fallback fail, so every job below meets only
        // failed downloads.
        files.remove("/medium.png");
        DetailActivityFinal activity = open("/unsized.png");
        tap(activity, R.id.setWallpaperImageLayout2);
        assertNull(wallpaper());
        assertEquals(activity.getString(R.string.unable_to_load_wallpaper_error), ShadowToast.getTextOfLatestToast());
        tap(activity, R.id.editAndSetImageLayout2);
        // No crop is started when the picture never arrived.
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        assertEquals(View.GONE, activity.blurView.getVisibility());

        ShadowToast.reset();
        tap(activity, R.id.crystallizeImageLayout2);
        choose(-1); // TRY NOW
        // The flag stays false when the crystallize job had no picture to work on.
        assertFalse(activity.crystallised);
        assertEquals(activity.getString(R.string.unable_to_load_wallpaper_error), ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        tap(activity, R.id.addToGalleryImageLayout2);
        // A failed download leaves the collection table empty.
        assertEquals(0, new WallpaperDatabase(activity).getCursor().getCount());
        assertEquals(activity.getString(R.string.unable_to_load_wallpaper_error), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, activity.blurView.getVisibility());
    }

    @Test
    public void editHandsUCropTheDownloadedPictureAndSetsTheCrop() throws Exception {
        DetailActivityFinal activity = open("/large.png");
        tap(activity, R.id.editAndSetImageLayout2);
        ShadowActivity.IntentForResult crop = shadowOf(activity).getNextStartedActivityForResult();
        // The crop is handed to UCrop's own activity, started for a result.
        assertEquals(UCropActivity.class.getName(), crop.intent.getComponent().getClassName());
        Uri input = crop.intent.getParcelableExtra(UCrop.EXTRA_INPUT_URI);
        Uri output = crop.intent.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        // The input is the downloaded picture already scaled to 120 wide, not the 60-wide
        // original.
        assertEquals(120, BitmapFactory.decodeFile(input.getPath()).getWidth());

        // UCrop's part: it writes the crop and answers
        Bitmap cropped = Bitmap.createBitmap(50, 80, Bitmap.Config.ARGB_8888);
        cropped.eraseColor(Color.GREEN);
        try (FileOutputStream out = new FileOutputStream(output.getPath())) {
            cropped.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Delivered as the answer to the same intent, so it reaches the screen's result handler
        // for the crop request.
        shadowOf(activity).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, output));
        StartApp.settle(1500);
        // The crop is expected to be set at its own 50-pixel width, not rescaled like a downloaded
        // picture.
        assertEquals(50, wallpaper().getWidth());
        assertEquals(Color.GREEN, wallpaper().getPixel(10, 10));
        assertEquals("Your wallpaper has been set!", ShadowToast.getTextOfLatestToast());

        // a second crop whose answer is no picture ends in an error and takes the overlay away
        tap(activity, R.id.editAndSetImageLayout2);
        crop = shadowOf(activity).getNextStartedActivityForResult();
        // Overwrites the crop output with text, so decoding the answer fails.
        Files.write(Paths.get(output.getPath()), "no picture".getBytes(StandardCharsets.UTF_8));
        shadowOf(activity).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, output));
        StartApp.settle(1500);
        assertEquals("Oops. Something went wrong", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, activity.blurView.getVisibility());
        // The in-progress flag must be cleared on failure, or later taps would be held back.
        assertFalse(activity.operationInProgress);
    }

    @Test
    @Config(shadows = ShadowRefusingWallpaperManager.class)
    public void aCropTheSystemRefusesIsReportedAsFailed() throws Exception {
        DetailActivityFinal activity = open("/large.png");
        tap(activity, R.id.editAndSetImageLayout2);
        ShadowActivity.IntentForResult crop = shadowOf(activity).getNextStartedActivityForResult();
        Uri output = crop.intent.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        try (FileOutputStream out = new FileOutputStream(output.getPath())) {
            Bitmap.createBitmap(50, 80, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(activity).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, output));
        StartApp.settle(1500);
        assertEquals("Oops. Something went wrong", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, activity.blurView.getVisibility());
        assertFalse(activity.operationInProgress);
    }

    @Test
    public void aPictureThatCannotBeWrittenIsReportedAsFailed() throws Exception {
        buyPro();
        // a folder where the picture's temp file goes
        assertTrue(storage("WallR/.temp/.hide/tempImageFile").mkdirs());
        DetailActivityFinal activity = open("/large.png");
        tap(activity, R.id.editAndSetImageLayout2);
        assertEquals(View.GONE, activity.blurView.getVisibility());
        // This toast has no full stop, unlike the crystallize failure below; both are matched
        // exactly.
        assertEquals("Oops something went wrong", ShadowToast.getTextOfLatestToast());
        // No crop is started when the temp file could not be written.
        assertNull(shadowOf(activity).getNextStartedActivityForResult());

        tap(activity, R.id.crystallizeImageLayout2);
        choose(-1); // TRY NOW
        assertEquals(View.GONE, activity.blurView.getVisibility());
        assertEquals("Oops. Something went wrong", ShadowToast.getTextOfLatestToast());
        // Both flags are false after the failed crystallize, so neither the crystallised state nor
        // the busy state is left behind.
        assertFalse(activity.crystallised);
        assertFalse(activity.operationInProgress);
    }

    @Test
    public void crystallizeShowsALowPolyPictureOnceAndItsDownloadSavesIt() throws Exception {
        buyPro();
        DetailActivityFinal activity = open("/large.png");
        tap(activity, R.id.crystallizeImageLayout2);
        choose(-1); // TRY NOW
        // Reads what the main picture view now shows, not the downloaded file.
        Bitmap shown = ((BitmapDrawable) activity.mainPicture.getDrawable()).getBitmap();
        Set<Integer> colours = new HashSet<>();
        for (int x = 0; x < shown.getWidth(); x++) {
            for (int y = 0; y < shown.getHeight(); y++) {
                colours.add(shown.getPixel(x, y));
            }
        }
        // 120 x 80 in cells of 40: six cells, twelve triangles of one colour each
        assertTrue(colours.size() > 1 && colours.size() <= 12);

        tap(activity, R.id.crystallizeImageLayout2);
        // A second crystallize is refused by checking the flag, without a dialog.
        assertEquals("This wallpaper has already been crystallised", ShadowToast.getTextOfLatestToast());

        tap(activity, R.id.downloadImageLayout2);
        // Index 5 of the quality list saves the crystallized picture locally rather than enqueuing
        // a link.
        choose(5); // Crystallized
        File[] saved = storage("WallR").listFiles((dir, name) -> name.endsWith(".png"));
        assertEquals(1, saved.length);
        // Comparing the centre pixel, (60, 40) of 120 x 80, ties the saved file to the shown
        // picture.
        assertEquals(shown.getPixel(60, 40), BitmapFactory.decodeFile(saved[0].getPath()).getPixel(60, 40));
        assertTrue(ShadowToast.getTextOfLatestToast().endsWith(saved[0].getPath()));
    }

    @Test
    public void aQualityDownloadEnqueuesItsLinkAndToastsWhenTheHostHasDownloadedIt() throws Exception {
        buyPro();
        DetailActivityFinal activity = open("/large.png");
        tap(activity, R.id.downloadImageLayout2);
        // Index 2 picks the medium link, which is checked below as the enqueued URI.
        choose(2); // Medium
        DownloadManager downloads = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        // Exactly one request is enqueued for the one choice.
        assertEquals(1, shadowOf(downloads).getRequestCount());
        Cursor enqueued = downloads.query(new DownloadManager.Query());
        assertTrue(enqueued.moveToFirst());
        // The id from the shadow's query is needed both to fetch the request and for the
        // completion broadcast.
        long id = enqueued.getLong(enqueued.getColumnIndex(DownloadManager.COLUMN_ID));
        ShadowDownloadManager.ShadowRequest request = shadowOf(shadowOf(downloads).getRequest(id));
        assertEquals(base + "/medium.png", request.getUri().toString());
        // The destination is a numeric name with a .webp extension directly under WallR, even
        // though the source is a PNG.
        assertTrue(request.getDestination().getPath().matches(storage("WallR").getPath() + "/\\d+\\.webp"));
        assertEquals("Your download has been started. Please check notification", ShadowToast.getTextOfLatestToast());

        // the host's part: the file, then the broadcast
        Files.write(new File(request.getDestination().getPath()).toPath(), files.get("/medium.png"));
        // The broadcast carries the same download id that was enqueued.
        activity.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        StartApp.settle(300);
        assertEquals("Your wallpaper has finished downloading", ShadowToast.getTextOfLatestToast());
        // its receiver is done and gone
        assertFalse(shadowOf(RuntimeEnvironment.getApplication()).hasReceiverForIntent(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)));
    }

    @Test
    public void addToCollectionWritesTheFileAndTheRowOnce() throws Exception {
        buyPro();
        DetailActivityFinal activity = open("/large.png");
        tap(activity, R.id.addToGalleryImageLayout2);
        assertEquals("This wallpaper has been added to your collection", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, activity.progressSpinner.getVisibility());
        Cursor rows = new WallpaperDatabase(activity).getCursor();
        assertTrue(rows.moveToLast());
        // Column 1 holds the large link, column 2 the referral and column 3 the saved file's path.
        assertEquals(base + "/large.png", rows.getString(1));
        assertEquals("unsplash", rows.getString(2));
        // The saved picture is the scaled download, 80 high, not the 40-high original.
        assertEquals(80, BitmapFactory.decodeFile(rows.getString(3)).getHeight());
        assertEquals(storage("WallR/Gallery").getPath(), new File(rows.getString(3)).getParent());

        tap(activity, R.id.addToGalleryImageLayout2);
        // A second add of the same wallpaper is refused, and the row count stays at one.
        assertEquals("This wallpaper has already been added to collection", ShadowToast.getTextOfLatestToast());
        assertEquals(1, new WallpaperDatabase(activity).getCursor().getCount());
    }

    @Test
    public void aCollectionFileThatCannotBeWrittenIsReportedAsFailed() throws Exception {
        buyPro();
        // a file where the collection's folder goes
        assertTrue(storage("WallR").mkdirs());
        // A plain file named Gallery stops the collection folder from being created.
        assertTrue(storage("WallR/Gallery").createNewFile());
        DetailActivityFinal activity = open("/large.png");
        tap(activity, R.id.addToGalleryImageLayout2);
        // The first add fails with the toast that has no full stop, and no row is written.
        assertEquals("Oops something went wrong", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, activity.blurView.getVisibility());
        assertFalse(activity.operationInProgress);

        // once the picture is on disk, the collection takes it from there
        tap(activity, R.id.setWallpaperImageLayout2);
        tap(activity, R.id.addToGalleryImageLayout2);
        assertEquals("Oops. Something went wrong", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, activity.blurView.getVisibility());
        assertFalse(activity.operationInProgress);
        assertEquals(0, new WallpaperDatabase(activity).getCursor().getCount());
    }

    @Test
    public void shareOpensTheChooserWithTheShortLink() throws Exception {
        buyPro();
        // Points the link shortener at this server. The property is cleared in finally so it does
        // not leak into later tests in the same JVM.
        System.setProperty("link.shortener.base", base + "/s");
        try {
            DetailActivityFinal activity = open("/large.png");
            tap(activity, R.id.shareImageLayout2);
            Intent chooser = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            String text = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
            // The shared text is the share message, a blank line, then StartApp.shortLink of the
            // large link.
            assertEquals(activity.getString(R.string.share_intent_message) + "\n\n" + StartApp.shortLink(base + "/large.png"), text);

            // A second tap shares the same link again.
            tap(activity, R.id.shareImageLayout2);
            chooser = shadowOf(activity).getNextStartedActivity();
            // Each tap opens its own chooser, and the text is compared with the first one.
            assertEquals(text, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
        } finally {
            System.clearProperty("link.shortener.base");
        }
    }

    @Test
    public void tappingThePictureOpensTheFullImageWithBothLinks() throws Exception {
        DetailActivityFinal activity = open("/large.png");
        tap(activity, R.id.main_picture);
        Intent full = shadowOf(activity).getNextStartedActivity();
        assertEquals(FUllImage.class.getName(), full.getComponent().getClassName());
        assertEquals(base + "/large.png", full.getStringExtra("URLLarge"));
        // Both thumb extras hold the same link, so this checks only that the thumb link, not the
        // medium one, is sent as "URLMedium".
        assertEquals(base + "/thumb.png", full.getStringExtra("URLMedium"));
        FUllImage viewer = Robolectric.buildActivity(FUllImage.class, full).setup().get();
        viewer.findViewById(R.id.backIcon).performClick();
        // The viewer's back icon finishes that viewer only.
        assertTrue(viewer.isFinishing());
    }

    @Test
    public void unpaidTheProJobsOpenPro() throws Exception {
        DetailActivityFinal activity = open("/large.png");
        // The four jobs that need Pro. Each must start the Pro screen for a result with request
        // code 1566.
        for (int id : new int[]{R.id.downloadImageLayout2, R.id.addToGalleryImageLayout2, R.id.shareImageLayout2, R.id.crystallizeImageLayout2}) {
            tap(activity, id);
            if (id == R.id.crystallizeImageLayout2) {
                // For crystallize the dialog comes first, and its positive button leads to Pro.
                choose(-1); // Buy Pro
            }
            ShadowActivity.IntentForResult pro = shadowOf(activity).getNextStartedActivityForResult();
            assertEquals(Pro.class.getName(), pro.intent.getComponent().getClassName());
            assertEquals(1566, pro.requestCode);
        }
    }

    @Test
    public void longPressesGiveHintsAndBackClosesTheOverlayThenTheScreen() throws Exception {
        DetailActivityFinal activity = open("/large.png");
        // Long clicks return true when handled and show a hint toast instead of running the job.
        assertTrue(activity.findViewById(R.id.addToGalleryImageLayout2).performLongClick());
        assertEquals("Adds the current wallpaper to your personal collection", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.findViewById(R.id.setWallpaperImageLayout2).performLongClick());
        assertEquals("Grabs the best quality wallpaper for your device and sets it instantly", ShadowToast.getTextOfLatestToast());

        // Setting the wallpaper leaves downloadedFile on disk, which the back steps below rely on.
        tap(activity, R.id.setWallpaperImageLayout2);
        // Shows the overlay by hand so the back icon has something to close.
        activity.blurView.setVisibility(View.VISIBLE);
        activity.findViewById(R.id.backIcon).performClick();
        assertEquals(View.GONE, activity.blurView.getVisibility());
        // With the overlay shown, the back icon only hides it and the screen stays open.
        assertFalse(activity.isFinishing());
        assertTrue(activity.downloadedFile.exists());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        // Leaving the screen deletes the downloaded picture.
        assertFalse(activity.downloadedFile.exists());
        // The default of true means a false result can only come from a stored false, so the
        // "tempImage" flag must have been written.
        assertFalse(activity.getSharedPreferences("preferences", 0).getBoolean("tempImage", true));
    }
}
