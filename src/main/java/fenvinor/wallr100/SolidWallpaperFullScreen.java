/*
 * Shows a wallpaper generated from colour codes passed in the intent, zoomable in a PhotoView, and
 * caches the generated image as a PNG in the app cache directory. onCreate builds a key from the
 * colours and the mode, hashes it with MD5, and starts a background task that looks the key up in
 * CacheDatabase. A hit decodes the stored file; a miss builds the image with the single, material,
 * plasma or gradient builder, writes it and records a row. Both paths set wallpaperBitmap and
 * cacheFile, which a main-thread runnable then reads to load the file with Glide or to show an
 * error toast. Taps toggle the system bars through toggleSystemUi, tracked in systemUiHidden.
 */
package fenvinor.wallr100;

import android.app.WallpaperManager;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.github.ybq.android.spinkit.SpinKitView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Random;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;
import fenvinor.wallr100.data.CacheDatabase;

import static java.lang.Math.sin;
import static java.lang.Math.sqrt;

public class SolidWallpaperFullScreen extends AppCompatActivity {
  /**
   * Extended in onCreate with the colour codes and the mode, then replaced by its MD5 hex. It also
   * becomes the cache file name.
   */
  String cacheKey = "";
  SpinKitView loadingView;
  /**
   * Read by toggleSystemUi to decide which way to switch. Below API 21 onCreate never sets it, so
   * it stays false and the first tap hides the bars.
   */
  private boolean systemUiHidden;
  private ImageView backIcon;
  /**
   * Written on the background thread and read in the main-thread runnable posted after it, where
   * it only serves as the success check.
   */
  Bitmap wallpaperBitmap;
  PhotoView photoView;
  String singleColorHex;
  ArrayList<String> hexCodes;
  String bitmapMode;
  File cacheFile;
  CacheDatabase cacheDatabase;

  /**
   * Keeps the LAYOUT_* flags but drops FULLSCREEN and HIDE_NAVIGATION, so the bars reappear over
   * the content without it being laid out again.
   */
  final void showSystemUi() {
    runOnUiThread(new Runnable() {
      @Override
      public void run() {
        int newUiOptions = 0;
        newUiOptions = (newUiOptions | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
        newUiOptions = (newUiOptions | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        newUiOptions = (newUiOptions | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        getWindow().getDecorView().setSystemUiVisibility(newUiOptions);
        // The bar colour setters exist only from Lollipop, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
          getWindow().setNavigationBarColor(Color.TRANSPARENT);
          getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
        systemUiHidden = false;
      }
    });
  }

  /**
   * Color.parseColor throws IllegalArgumentException for an unparsable colour string, and nothing
   * here catches it.
   */
  static Bitmap createSolidColorBitmap(String hex, int imageSize) {
    Log.d("createBitmap", "called");
    // The bitmap is always 512x512, whatever size is passed
    int[] imageArray = new int[512 * 512];
    int color = Color.parseColor(hex);
    for (int i = 0; i < imageArray.length; i++) {
      imageArray[i] = color;
    }
    return Bitmap.createBitmap(imageArray, 512, 512, Bitmap.Config.ARGB_8888);
  }

  public void toggleSystemUi() {
    if (systemUiHidden) {
      showSystemUi();
    } else {
      hideSystemUi();
    }
  }

  /**
   * Computes the plasma at a quarter of the desired wallpaper height and then scales it up, so the
   * sine loop covers a sixteenth of the final pixels. For example, height 1920 gives a 480 by 480
   * render that is scaled to 1920 by 1920.
   */
  private Bitmap createPlasmaBitmap(ArrayList<String> hexCodes) {
    WallpaperManager wallpaperManager = WallpaperManager.getInstance(getApplicationContext());
    int imageSize = wallpaperManager.getDesiredMinimumHeight() / 4;
    Bitmap plasmaBitmap = Bitmap.createBitmap(imageSize, imageSize, Bitmap.Config.ARGB_8888);
    int[] colors = new int[hexCodes.size()];

    for (int i = 0; i < hexCodes.size(); i++) {
      colors[i] = Color.parseColor(hexCodes.get(i));
    }
    Paint paint = new Paint();
    // 256-entry palette sampled from a gradient of the given colors
    Bitmap bitmapPalette = Bitmap.createBitmap(256, 1, Bitmap.Config.ARGB_8888);
    // The gradient runs from x 0 to 255 across the strip, with colours spaced evenly because
    // positions are null. LinearGradient needs at least two colours, so a one-element list throws
    // here.
    LinearGradient gradient = new LinearGradient(0, 0, 255, 0, colors, null, Shader.TileMode.MIRROR);
    Canvas canvas = new Canvas(bitmapPalette);
    paint.setShader(gradient);
    canvas.drawRect(0, 0, 256, 1, paint);
    int[] palette = new int[256];
    for (int i = 0; i < palette.length; i++) {
      palette[i] = bitmapPalette.getPixel(i, 0);
    }
    // Freed as soon as the 256 palette entries have been copied out.
    bitmapPalette.recycle();
    int[][] result = new int[imageSize][imageSize];
    final Random random = new Random();
    // Each of f1 to f3 falls between 0.7 and 1.0 of baseScale. For imageSize 480, baseScale is about
    // 58.8 and each f is about 41.2 to 58.8, so every render differs slightly.
    final double baseScale = (imageSize / 8.164000000000001);
    final double f1 = baseScale - (0.3 * baseScale) + random.nextFloat() * (0.3 * baseScale);
    final double f2 = baseScale - (0.3 * baseScale) + random.nextFloat() * (0.3 * baseScale);
    final double f3 = baseScale - (0.3 * baseScale) + random.nextFloat() * (0.3 * baseScale);
    for (int x = 0; x < imageSize; x++) {
      for (int y = 0; y < imageSize; y++) {
        // Each of the four terms lies in 0 to 256, so value lies in 0 to 1024. At x = y = 0 every
        // sine is 0, value is 512, and the pixel takes palette[128].
        final double value = 128.0 + 128.0 * sin(x / f1)
                + 128.0 + 128.0 * sin(y / f2)
                + 128.0 + 128.0 * sin((x + y) / f1)
                + 128.0 + 128.0 * sin(sqrt(x * x + y * y) / f3);
        // The int cast truncates, and dividing by 4 maps the sum to 0 to 256. A 256 then wraps to
        // palette[0] through the % 256 below.
        result[x][y] = ((int) value) / 4;
      }
    }
    for (int j = 0; j < imageSize; j++) {
      for (int i = 0; i < imageSize; i++) {
        plasmaBitmap.setPixel(j, i, palette[result[j][i] % 256]);
      }
    }
    // Scaled with filtering to a square whose side is the desired minimum height.
    return Bitmap.createScaledBitmap(plasmaBitmap, wallpaperManager.getDesiredMinimumHeight(), wallpaperManager.getDesiredMinimumHeight(), true);
  }

  @Override
  public void onBackPressed() {
    super.onBackPressed();
    this.finish();
    // Applied after finish so the closing slide-to-right animation is used for this exit.
    overridePendingTransition(R.anim.no_change, R.anim.slide_to_right);
  }

  @Override
  protected void onCreate(final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    try {
      // FLAG_SECURE keeps the window out of screenshots and non-secure displays. Any exception
      // from setting it is swallowed and the screen opens without it.
      getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
              WindowManager.LayoutParams.FLAG_SECURE);
    } catch (Exception e) {
    }
    setContentView(R.layout.activity_solid_wallpaper_full_screen);
    overridePendingTransition(R.anim.slide_from_right, R.anim.no_change);
    try {
      // Immersive sticky mode is entered only on API 21 and above; older devices keep their bars.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
        Log.e("fullimage", "3");
        int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                View.SYSTEM_UI_FLAG_FULLSCREEN |
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                View.SYSTEM_UI_FLAG_IMMERSIVE |
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY |
                View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        Log.e("fullimage", "4");
        getWindow().getDecorView().setSystemUiVisibility(uiOptions);
        systemUiHidden = true;
        Log.e("fullimage", "5");
        // Keeps systemUiHidden in step when the system changes the bars, for example on a swipe. A
        // cleared FULLSCREEN bit leads to showSystemUi, anything else to hideSystemUi.
        getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {

          @Override
          public void onSystemUiVisibilityChange(int visibility) {
            if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
              showSystemUi();
            } else {
              hideSystemUi();
            }
          }
        });
        Log.e("fullimage", "6");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
          getWindow().setNavigationBarColor(Color.TRANSPARENT);
          getWindow().setStatusBarColor(Color.TRANSPARENT);
          Log.e("fullimage", "7");
        }
      }
    } catch (Exception e) {
      com.crashlytics.android.Crashlytics.logException(e);
      Log.e("fullimage", "8");
    }
    Intent intent = getIntent();
    // The bitmapMode extra is a precondition: if it is missing, the log call and equalsIgnoreCase
    // below throw before any view is set up.
    bitmapMode = intent.getStringExtra("bitmapMode");
    Log.d("bitmapmode", bitmapMode);
    if (!bitmapMode.equalsIgnoreCase("single")) {
      // Non-single modes need the hexCodesList extra. Codes are joined in list order, so the same
      // colours in another order give another cache key; the single mode keys on its one colour.
      hexCodes = intent.getStringArrayListExtra("hexCodesList");
      Log.d("hexcodesize", String.valueOf(hexCodes.size()));
      for (String s : hexCodes) {
        Log.d("hexcode", s);
        cacheKey = cacheKey + s;
      }
    } else if (bitmapMode.equalsIgnoreCase("single")) {
      singleColorHex = intent.getStringExtra("singleColorHex");
      cacheKey = cacheKey + singleColorHex;
    } else {
      hexCodes = new ArrayList<>();
    }
    // The mode is appended last, so the same colours in another mode get a different key. For
    // example, "#FF0000" and "#00FF00" in plasma mode give "#FF0000#00FF00plasma" before hashing.
    cacheKey = cacheKey + bitmapMode;
    String md5 = computeMd5(cacheKey);
    // computeMd5 yields an empty string only when MD5 is unavailable; the raw concatenated key is
    // then kept as the file name.
    if (!md5.equalsIgnoreCase("")) {
      cacheKey = md5;
    }

    cacheDatabase = new CacheDatabase(SolidWallpaperFullScreen.this);


    photoView = findViewById(R.id.solidWallpaperFullSize);
    backIcon = findViewById(R.id.backIcon);
    backIcon.setVisibility(View.VISIBLE);
    loadingView = findViewById(R.id.spinkit_solid_wallpaper_fullscreen_activity);
    photoView.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
      @Override
      public void onPhotoTap(View view, float x, float y) {
        toggleSystemUi();
      }
    });
    photoView.setMaximumScale(5.0f);
    photoView.setMediumScale(3.0f);

    // The spinner stays visible until the main-thread runnable; only its success branch hides it.
    loadingView.setVisibility(View.VISIBLE);
    new AsyncTask() {
      @Override
      protected Object doInBackground(Object[] params) {
        boolean fromCache = false;
        Log.d("loadbitmapname", cacheKey);
        // Set before the lookup so that a miss writes to cacheDir/cacheKey; a hit repoints it at
        // the stored path.
        cacheFile = new File(getCacheDir(), cacheKey);
        String cachePath = null;
        // Look for an already rendered file stored under this key
        Cursor cursor = cacheDatabase.getAllData();
        Log.d("loadbitmapdatabasecount", String.valueOf(cursor.getCount()));
        // Column 1 holds the key and column 2 the file path; the first case-insensitive match
        // whose file is still there wins.
        if (cursor.getCount() != 0) {
          while (cursor.moveToNext()) {
            if (cursor.getString(1).equalsIgnoreCase(cacheKey) && new File(cursor.getString(2)).exists()) {
              fromCache = true;
              cachePath = cursor.getString(2);
              break;
            }
          }
        }
        // Closed before any bitmap work so the database cursor is not held during rendering.
        cursor.close();
        // The database row is inserted only after compress has written the file. If no branch set
        // wallpaperBitmap, compress throws, the catch logs it, no row is written, and the
        // main-thread check below shows the error toast.
        if (!fromCache) {
          Log.d("loadbitmap", "new");
          if (bitmapMode.equalsIgnoreCase("single")) {
            wallpaperBitmap = createSolidColorBitmap(singleColorHex, 512);
          } else if (bitmapMode.equalsIgnoreCase("material")) {
            if (!hexCodes.isEmpty()) {
              wallpaperBitmap = createMaterialBitmap(hexCodes);
            }
          } else if (bitmapMode.equalsIgnoreCase("plasma")) {
            if (!hexCodes.isEmpty()) {
              wallpaperBitmap = createPlasmaBitmap(hexCodes);
            }
          } else if (bitmapMode.equalsIgnoreCase("gradient")) {
            if (!hexCodes.isEmpty()) {
              wallpaperBitmap = createGradientBitmap(hexCodes);
            }
          }
          FileOutputStream out = null;
          try {
            out = new FileOutputStream(cacheFile);
            // The PNG format is lossless, so the quality value 100 has no effect on the output.
            if (!wallpaperBitmap.compress(Bitmap.CompressFormat.PNG, 100, out)) {
              throw new IOException("The picture could not be written to " + cacheFile);
            }
            Log.wtf("loadbitmapcache", String.valueOf(cacheDatabase.insertData(cacheKey, cacheFile.getPath())));
          } catch (Exception e) {
            e.printStackTrace();
          } finally {
            try {
              if (out != null) {
                out.close();
              }
            } catch (IOException e) {
              e.printStackTrace();
            }
          }
        } else {
          cacheFile = new File(cachePath);
          Log.d("loadbitmap", "fromCache");
          // decodeFile returns null for an unreadable file, which sends the runnable below to the
          // error toast.
          wallpaperBitmap = BitmapFactory.decodeFile(cachePath);
        }
        // Posted to the main looper because Glide loading into photoView and toggling loadingView
        // must run on the UI thread.
        new Handler(getMainLooper()).post(new Runnable() {
          @Override
          public void run() {

            if (wallpaperBitmap != null) {
              // Glide reads the image back from cacheFile on disk rather than using the in-memory
              // wallpaperBitmap.
              Glide.with(getBaseContext())
                      .load(cacheFile)
                      .dontAnimate()
                      .into(photoView);
              loadingView.setVisibility(View.GONE);
            } else {
              new Handler(getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                  // A NullPointerException raised while building the toast is reported to
                  // Crashlytics instead of propagating.
                  try {
                    ToastHelper.error(getBaseContext(), "Oops. Something went wrong", Toast.LENGTH_SHORT, true)
                            .show();
                  } catch (NullPointerException e) {
                    com.crashlytics.android.Crashlytics.logException(e);
                  }
                }
              });
            }
          }
        });
        return null;
      }
    }.execute();

    backIcon.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        onBackPressed();
      }
    });
  }

  /**
   * Hex-encodes the MD5 of text, as encoded by getBytes with the platform default charset. Masking
   * with 0xFF maps a negative byte such as -1 to 255, giving "ff", and padding turns 0x0A into
   * "0a", so every digest gives 32 characters.
   */
  private static String computeMd5(String text) {
    String hash = "";
    try {
      MessageDigest digest = MessageDigest.getInstance("MD5");
      digest.update(text.getBytes());
      byte digestBytes[] = digest.digest();

      StringBuilder hexString = new StringBuilder();
      for (byte digestByte : digestBytes) {
        String hex = Integer.toHexString(0xFF & digestByte);
        while (hex.length() < 2)
          hex = "0" + hex;
        hexString.append(hex);
      }
      hash = hexString.toString();

    } catch (NoSuchAlgorithmException e) {
      e.printStackTrace();
    }
    return hash;
  }

  /**
   * Draws a diagonal gradient from the top-left to the bottom-right corner of a square as wide as
   * the desired height. CLAMP has no effect because the rect exactly covers the gradient span.
   */
  final Bitmap createGradientBitmap(ArrayList<String> hexCodes) {
    int imageSize = WallpaperManager.getInstance(getApplicationContext()).getDesiredMinimumHeight();
    Bitmap gradientBitmap = Bitmap.createBitmap(imageSize, imageSize, Bitmap.Config.ARGB_8888);
    int colors[] = new int[hexCodes.size()];
    for (int i = 0; i < hexCodes.size(); i++) {
      colors[i] = Color.parseColor(hexCodes.get(i));
    }
    Paint paint = new Paint();
    // Like the plasma palette, this needs at least two colours or the LinearGradient constructor
    // throws.
    LinearGradient gradient = new LinearGradient(0, 0, imageSize, imageSize, colors, null, Shader.TileMode.CLAMP);
    Canvas canvas = new Canvas(gradientBitmap);
    paint.setShader(gradient);
    canvas.drawRect(0, 0, imageSize, imageSize, paint);
    return gradientBitmap;
  }

  /**
   * Draws stripes on a canvas twice the target size, rotated by 45 degrees, then crops the centre.
   * This gives diagonal bands with no empty corners.
   */
  final Bitmap createMaterialBitmap(ArrayList<String> hexCodes) {
    WallpaperManager wallpaperManager = WallpaperManager.getInstance(getApplicationContext());
    int wallpaperSize = wallpaperManager.getDesiredMinimumHeight();
    int colors[] = new int[hexCodes.size()];
    for (int i = 0; i < hexCodes.size(); i++) {
      colors[i] = Color.parseColor(hexCodes.get(i));
    }
    // For wallpaperSize 1920: imageSize 3840, heightForRect 2715 (the crop's diagonal), bandOffset
    // 562, which centres the stripe band.
    int imageSize = wallpaperSize * 2;
    int heightForRect = (int) (imageSize / (Math.sqrt(2)));
    int bandOffset = (imageSize - heightForRect) / 2;
    Bitmap materialBitmap = Bitmap.createBitmap(imageSize, imageSize, Bitmap.Config.ARGB_8888);
    Canvas canvas = new Canvas(materialBitmap);


    canvas.save();

    // Stripes are drawn on a canvas turned by 45 degrees, then the centre is cut out
    canvas.rotate(-45, canvas.getWidth() / 2, canvas.getHeight() / 2);

    Paint paint = new Paint();
    int colorCount = hexCodes.size();
    // heightForRect / colorCount is integer division done before the cast, e.g. 2715 / 5 = 543.
    // An empty list would divide by zero here.
    float stripeHeight = (float) (heightForRect / colorCount);
    float shadowWidth = (float) (heightForRect * 0.012);
    int jitterRange = (int) (stripeHeight * 0.25);
    float shadowJitter = shadowWidth * 0.5f;
    float shadowRadius;
    // Drawn from the last colour to the first. Each rect spans from the top down to y, so lower
    // indices paint over the upper part of the rects already drawn. Colour 0 ends up topmost, and
    // each edge casts its shadow onto the stripe below it.
    for (int i = colors.length - 1; i >= 0; i--) {
      int y;
      if (i == colors.length - 1) {
        // The last colour fills the whole canvas as a background, and radius 0 means
        // setShadowLayer draws no shadow.
        shadowRadius = 0;
        y = imageSize;
      } else {
        // The edge is jittered by up to about jitterRange/2 either way (±67 for stripeHeight =
        // 543) and clamped to the canvas.
        y = Math.round((i + 1) * stripeHeight) + bandOffset + (int) (jitterRange * Math.random() - jitterRange / 2);
        if (y < 0) y = 0;
        if (y > imageSize) y = imageSize;
        // Around shadowWidth 32.58 for heightForRect 2715, varied by up to about 8 either way and
        // never below 1.
        shadowRadius = shadowWidth + (float) (shadowJitter * Math.random() - shadowJitter / 2);
        if (shadowRadius < 1.0f) shadowRadius = 1.0f;
      }
      paint.setColor(colors[i]);
      paint.setStyle(Paint.Style.FILL);
      paint.setShadowLayer(shadowRadius, 0, 0, 0xFF000000);
      // The rect spans the whole canvas width even when rotated. The centre crop's corners lie
      // about 0.35 of imageSize from the centre, inside the painted area.
      canvas.drawRect(0, 0, imageSize, y, paint);
    }
    // Restores the unrotated matrix saved before drawing, so getWidth and getHeight below refer to
    // the full square.
    canvas.restore();

    // Cuts the wallpaperSize square from the centre, e.g. offset (3840 - 1920) / 2 = 960 on each
    // axis.
    materialBitmap = Bitmap.createBitmap(materialBitmap,
            (canvas.getWidth() - wallpaperSize) / 2,
            (canvas.getHeight() - wallpaperSize) / 2,
            wallpaperSize, wallpaperSize);
    return materialBitmap;
  }

  final void hideSystemUi() {
    runOnUiThread(new Runnable() {
      @Override
      public void run() {
        // Replaces the listener set in onCreate with one that only logs. After the first hide,
        // system bar changes no longer update systemUiHidden; only toggleSystemUi does.
        getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
          @Override
          public void onSystemUiVisibilityChange(int i) {
            Log.wtf("SolidWallpaperFullScreen", "ui changed: " + i);
          }
        });
        int newUiOptions = 0;
        newUiOptions = (newUiOptions | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
        newUiOptions = (newUiOptions | View.SYSTEM_UI_FLAG_FULLSCREEN);
        newUiOptions = (newUiOptions | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        newUiOptions = (newUiOptions | View.SYSTEM_UI_FLAG_IMMERSIVE);
        newUiOptions = (newUiOptions | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        newUiOptions = (newUiOptions | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        newUiOptions = (newUiOptions | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        // Applies the same immersive flag set that onCreate uses, so tapping hides the bars again
        // until the next toggle.
        getWindow().getDecorView().setSystemUiVisibility(newUiOptions);
        systemUiHidden = true;
      }
    });
  }
}
