package fenvinor.wallr100;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;

import net.skoumal.fragmentback.BackFragmentHelper;

import app.explore.CollectionFragment;
import app.explore.SolidWallpaperFragment;
import app.explore.TopPicksFragment;
import app.photos.CategoriesFragment;

/**
 * The launcher: the header toolbar, the side menu and the screen of the chosen menu entry. The
 * screens restyle the toolbar, tab strip and bottom bar of this activity themselves.
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener {
    /** Records the screen on show; analytics is a service that is not rebuilt. */
    public static final ScreenTracker screenTracker = new ScreenTracker();

    private static final int[] MENU_ENTRIES = {R.id.explore_textView, R.id.collections_textView,
            R.id.categories_textView, R.id.gallery_textView, R.id.solid_wallpaper_textView, R.id.contact_us};

    private DrawerLayout drawerLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        drawerLayout = findViewById(R.id.drawer_layout);
        Toolbar toolbar = findViewById(R.id.toolbar);
        // The screens put their options menus in the toolbar.
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                drawerLayout.openDrawer(GravityCompat.START);
            }
        });
        for (int entry : MENU_ENTRIES) {
            findViewById(entry).setOnClickListener(this);
        }
        if (savedInstanceState == null) {
            showScreen(R.id.collections_textView);
        }
    }

    @Override
    public void onClick(View entry) {
        drawerLayout.closeDrawer(GravityCompat.START);
        showScreen(entry.getId());
    }

    /** Shows the screen of a menu entry. Explore and contact us have no screen. */
    private void showScreen(int entry) {
        Fragment screen = null;
        if (entry == R.id.collections_textView) {
            screen = new TopPicksFragment();
        } else if (entry == R.id.categories_textView) {
            screen = new CategoriesFragment();
        } else if (entry == R.id.gallery_textView) {
            screen = new CollectionFragment();
        } else if (entry == R.id.solid_wallpaper_textView) {
            screen = new SolidWallpaperFragment();
        }
        if (screen != null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.container, screen).commit();
        }
    }

    @Override
    public void onBackPressed() {
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        } else if (!BackFragmentHelper.fireOnBackPressedEvent(this)) {
            super.onBackPressed();
        }
    }

    public static final class ScreenTracker {
        private String screen;

        public void trackScreen(String name) {
            screen = name;
        }
    }
}
