/*
 * Runs MainActivity's grids in Robolectric against a local HTTP server that serves files from
 * stubs/data. Before sending any JSON body, the server replaces the placeholder address in it with
 * the server's real address. Each test starts the app through StartApp, switches tabs with
 * showTab, and checks each grid against the same JSON files read straight from disk. pull and tap
 * build touch gestures by hand. The map `changed` replaces served bodies, `requested` records
 * every path asked for, and `holdNextRead` delays one JSON read so that two loads can race.
 * startServer must run before the app starts, since it sets the database address the app reads.
 */
package fenvinor.wallr100;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The grids (Top Picks, categories, refresh, failure view and opening an item) as MainActivity hosts them, over the data tree of stubs/data. */
@RunWith(RobolectricTestRunner.class)
public class GridsTest {
    /**
     * Request paths resolve against this root, so "/wallr/collections/recent.json" is served from
     * stubs/data/wallr/collections/recent.json.
     */
    private static final Path DATA = Paths.get("stubs/data");
    /**
     * Placeholder address written in the stub JSON files; every occurrence in a JSON body becomes
     * `base` before sending, so links in the data reach this server whatever port it got.
     */
    private static final String DATA_BASE = "http://127.0.0.1:8765";

    /**
     * Replaced on every startServer call, including a restart inside a test.
     */
    private HttpServer server;
    /**
     * Filled in after the server starts, from the port the system chose.
     */
    private String base;
    /** Bodies served instead of the files, by request path. */
    private final Map<String, String> changed = new ConcurrentHashMap<>();
    /**
     * Written by the server's pool threads and read by the test thread, so every access locks on
     * the list itself.
     */
    private final List<String> requested = new ArrayList<>();
    /** The next read of a database path is answered 2 s late, with the served file as it stands. */
    private final AtomicBoolean holdNextRead = new AtomicBoolean();

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port, so a restart binds a new one.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            synchronized (requested) {
                requested.add(path);
            }
            // Dropping the leading slash keeps the path relative; an absolute path given to
            // resolve would replace DATA instead of extending it.
            Path file = DATA.resolve(path.substring(1));
            // Only JSON reads can be held, and compareAndSet clears the flag in the same step, so
            // exactly one request takes the delay even under concurrent requests; image fetches
            // never touch the flag.
            boolean held = path.endsWith(".json") && holdNextRead.compareAndSet(true, false);
            if (held) {
                try {
                    // Two seconds is shorter than the 2500 ms that the race test settles
                    // afterwards, so the late answer lands inside that wait.
                    Thread.sleep(2000);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
            // A held read ignores `changed` and serves the file on disk, which is how the late
            // answer carries every item while an override is in place; a missing file or a
            // directory gives null.
            byte[] body = changed.containsKey(path) && !held ? changed.get(path).getBytes(StandardCharsets.UTF_8)
                    : Files.isRegularFile(file) ? Files.readAllBytes(file) : null;
            if (body != null && path.endsWith(".json")) {
                // Only JSON is rewritten, so binary image bodies pass through unchanged.
                body = new String(body, StandardCharsets.UTF_8).replace(DATA_BASE, base).getBytes(StandardCharsets.UTF_8);
            }
            // A null body becomes a 404 with length -1, which means no body; otherwise the exact
            // byte length is declared.
            exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                if (body != null) {
                    out.write(body);
                }
            }
        });
        // A pool lets the held request sleep while other requests are still answered.
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        // The app takes its database address from this property, so it must be set before
        // StartApp.launch; that is why this runs in @Before.
        System.setProperty("firebase.database.url", base);
    }

    @After
    public void stopServer() {
        server.stop(0);
        // Cleared so the address does not leak into other test classes in the same JVM.
        System.clearProperty("firebase.database.url");
    }

    @Test
    public void topPicksShowRecentPopularAndStandoutsNewestFirstWithThumbnails() throws Exception {
        Activity activity = StartApp.launch();
        assertEquals("Top Picks", ((TextView) activity.findViewById(R.id.Header_toolbar)).getText().toString());
        // Data paths under wallr/, in the order of the three tabs.
        String[] paths = {"collections/recent", "collections/popular", "collections/standout"};
        String[] titles = {"Recent", "Popular", "Standouts"};
        for (int tab = 0; tab < 3; tab++) {
            RecyclerView grid = showTab(activity, tab, titles[tab]);
            assertShowsNewestFirst(grid, paths[tab]);
            // Only the first tile is checked for a loaded thumbnail.
            ImageView tile = (ImageView) grid.getChildAt(0).findViewById(R.id.imageView_exploreItem);
            assertNotNull("thumbnail loaded", tile.getDrawable());
        }
        synchronized (requested) {
            // A request under /images/ shows the thumbnails came from this server, through the
            // rewritten links.
            assertTrue(requested.toString(), requested.stream().anyMatch(path -> path.startsWith("/images/")));
        }
    }

    @Test
    public void categoriesShowTheirSixTabs() throws Exception {
        Activity activity = StartApp.launch();
        // Switching to categories swaps the tab strip's contents; the settle lets the new pager
        // load.
        activity.findViewById(R.id.categories_textView).performClick();
        StartApp.settle(1500);
        assertEquals("Categories", ((TextView) activity.findViewById(R.id.Header_toolbar)).getText().toString());
        String[] categories = {"building", "food", "nature", "object", "people", "technology"};
        for (int tab = 0; tab < categories.length; tab++) {
            // Tab titles are the category names with a capital first letter, e.g. "technology"
            // becomes "Technology".
            String title = Character.toUpperCase(categories[tab].charAt(0)) + categories[tab].substring(1);
            assertShowsNewestFirst(showTab(activity, tab, title), "categories/" + categories[tab]);
        }
        // a pull on Building with the server down shows its failure view
        View building = (View) showTab(activity, 0, "Building").getParent().getParent();
        // With the server stopped, the pull's read fails, and that failure must show the failure
        // view.
        server.stop(0);
        pull(building);
        assertEquals(View.VISIBLE, building.findViewById(R.id.failedLayout).getVisibility());
    }

    @Test
    public void pullToRefreshReloadsAndTheFailureViewRetries() throws Exception {
        Activity activity = StartApp.launch();
        RecyclerView grid = showTab(activity, 0, "Recent");
        View page = (View) grid.getParent().getParent();
        // The stub recent collection holds three items.
        assertEquals(3, grid.getAdapter().getItemCount());

        // a fourth item arrives: a pull shows it first
        String recent = new String(Files.readAllBytes(DATA.resolve("wallr/collections/recent.json")), StandardCharsets.UTF_8);
        // Inserts a key "-L004" ahead of "-L003". Keys sort as strings and the grid shows the last
        // key first, so the new tile must sit at position 0.
        changed.put("/wallr/collections/recent.json", recent.replace("\"-L003\":", "\"-L004\": {\"color\": \"#123456\", "
                + "\"imageLinks\": {\"thumb\": \"" + DATA_BASE + "/images/red.png\", \"large\": \"l\"}},\n\"-L003\":"));
        pull(page);
        assertEquals(4, grid.getAdapter().getItemCount());
        // The parsed colour gets full alpha: #123456 reads back as 0xff123456.
        assertEquals(0xff123456, tileColour(grid, 0));

        // the server is down: the failure view shows, and a tap on it, with the server back, retries
        server.stop(0);
        pull(page);
        View failed = page.findViewById(R.id.failedLayout);
        assertEquals(View.VISIBLE, failed.getVisibility());
        // Dropping the override serves the original three items again; assertShowsNewestFirst
        // reads the same items from disk.
        changed.clear();
        // startServer binds a new port and updates both `base` and the property.
        startServer();
        // A tap on the failure view is the retry path.
        failed.performClick();
        StartApp.settle(1500);
        assertEquals(View.GONE, failed.getVisibility());
        assertEquals(View.VISIBLE, grid.getVisibility());
        assertShowsNewestFirst(grid, "collections/recent");
    }

    @Test
    public void anEmptyCollectionOrCategoryShowsTheFailureView() throws Exception {
        // every grid is empty from the start; then Nature loads, and a pull finds it empty
        String[] collections = {"recent", "popular", "standout"};
        String[] categories = {"building", "food", "nature", "object", "people", "technology"};
        for (String collection : collections) {
            // A body of "null" is a JSON null, the first kind of empty answer.
            changed.put("/wallr/collections/" + collection + ".json", "null");
        }
        for (String category : categories) {
            changed.put("/wallr/categories/" + category + ".json", "null");
        }
        Activity activity = StartApp.launch();
        String[] titles = {"Recent", "Popular", "Standouts"};
        for (int tab = 0; tab < collections.length; tab++) {
            assertShowsFailure((View) showTab(activity, tab, titles[tab]).getParent().getParent());
        }
        activity.findViewById(R.id.categories_textView).performClick();
        StartApp.settle(1500);
        for (int tab = 0; tab < categories.length; tab++) {
            String title = Character.toUpperCase(categories[tab].charAt(0)) + categories[tab].substring(1);
            assertShowsFailure((View) showTab(activity, tab, title).getParent().getParent());
        }
        RecyclerView grid = showTab(activity, 2, "Nature");
        View nature = (View) grid.getParent().getParent();
        // Without the override the file is served again, so the retry finds items.
        changed.remove("/wallr/categories/nature.json");
        nature.findViewById(R.id.failedLayout).performClick();
        StartApp.settle(1500);
        assertShowsNewestFirst(grid, "categories/nature");
        // "{}" is an empty object, the second kind of empty answer; it must also end in the
        // failure view.
        changed.put("/wallr/categories/nature.json", "{}");
        pull(nature);
        assertShowsFailure(nature);
    }

    @Test
    public void aPullWhileARetryIsLoadingShowsOnlyTheNewestRead() throws Exception {
        Activity activity = StartApp.launch();
        activity.findViewById(R.id.categories_textView).performClick();
        StartApp.settle(1500);
        String[] titles = {"Object", "People"};
        for (int tab = 3; tab <= 4; tab++) {
            RecyclerView grid = showTab(activity, tab, titles[tab - 3]);
            View page = (View) grid.getParent().getParent();
            // The failure view must show first, because the retry starts from it.
            server.stop(0);
            pull(page);
            View failed = page.findViewById(R.id.failedLayout);
            assertEquals(View.VISIBLE, failed.getVisibility());
            startServer();
            // a tap on the failure view starts a load that is answered late with the three items;
            // a pull before it arrives reads the category with one item left
            String path = "/wallr/categories/" + titles[tab - 3].toLowerCase() + ".json";
            // The expected full item set, read from disk, from which one entry is kept.
            JsonObject items = JsonParser.parseString(new String(Files.readAllBytes(DATA.resolve(path.substring(1))),
                    StandardCharsets.UTF_8)).getAsJsonObject();
            JsonObject oneItem = new JsonObject();
            // Keeps only the first entry, under key "a".
            oneItem.add("a", items.get(items.keySet().iterator().next()));
            // Set just before the tap, so the tap's read is the one that is held.
            holdNextRead.set(true);
            failed.performClick();
            // Returns once the server has taken the held read, so the pull's read comes strictly
            // after it and is served from `changed`.
            while (holdNextRead.get()) {
                Thread.sleep(10);
            }
            changed.put(path, oneItem.toString());
            pull(page);
            // The pull's single-item answer is shown.
            assertEquals(1, grid.getAdapter().getItemCount());
            // the tap's listener was replaced, so its late answer changes nothing
            StartApp.settle(2500);
            // The 2 s delay has run out within the 2500 ms settle, yet the count is still one.
            assertEquals(1, grid.getAdapter().getItemCount());
            // Clears the overrides before the next tab's round.
            changed.clear();
        }
    }

    @Test
    public void tapOpensTheDetailScreenAndEveryFourthOrFifthTapGoesThroughAnAd() throws Exception {
        // names served in lower case come out of the model title-cased
        String popular = new String(Files.readAllBytes(DATA.resolve("wallr/collections/popular.json")), StandardCharsets.UTF_8);
        // Lower-cased author names in the served data test the title-casing.
        changed.put("/wallr/collections/popular.json", popular.replace("Popular author", "popular author"));
        Activity activity = StartApp.launch();
        RecyclerView grid = showTab(activity, 1, "Popular");
        // Position 0 is the newest item, here the one with id 3, as the referral shows.
        Intent opened = tap(activity, grid, 0);
        assertEquals(DetailActivityFinal.class.getName(), opened.getComponent().getClassName());
        assertEquals("Popular Author 3", opened.getStringExtra("authorName"));
        assertEquals(base + "/images/teal.png", opened.getStringExtra("largeImageLink"));
        assertEquals("24x40", opened.getStringExtra("rawImageResolution"));
        assertEquals(100L, opened.getSerializableExtra("rawImageSize"));
        // Three days of 86400000 ms after 1500000000000 ms, i.e. 1500259200000.
        assertEquals(1500000000000L + 3 * 86400000L, opened.getSerializableExtra("timeStamp"));
        assertEquals("collections/popular/3", opened.getStringExtra("referral"));
        // The first tap opens the detail screen directly, with no ads extra.
        assertFalse(opened.hasExtra("ads"));

        // taps 2 to 4 open it at once; the 5th or the 6th shows the interstitial, then opens it with ads
        for (int tapCount = 2; tapCount <= 4; tapCount++) {
            assertFalse(tap(activity, grid, 1).hasExtra("ads"));
        }
        // The interstitial comes on the fifth or the sixth tap; if the fifth opened directly, the
        // sixth must carry ads.
        Intent fifth = tap(activity, grid, 2);
        Intent withAd = fifth.hasExtra("ads") ? fifth : tap(activity, grid, 2);
        assertTrue(withAd.getBooleanExtra("ads", false));
        assertEquals("Popular Author 1", withAd.getStringExtra("authorName"));
        // The ad path started exactly one screen.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    /** Taps a tab of the activity's tab strip and returns the grid of its page once loaded. */
    private static RecyclerView showTab(Activity activity, int tab, String title) throws Exception {
        // Collections and categories share this tab strip.
        SmartTabLayout tabs = (SmartTabLayout) activity.findViewById(R.id.viewpagertab_categories);
        assertEquals(View.VISIBLE, tabs.getVisibility());
        View tabView = tabs.getTabAt(tab);
        assertEquals(title, ((TextView) tabView).getText().toString());
        tabView.performClick();
        StartApp.settle(1500);
        ViewPager pager = (ViewPager) activity.findViewById(R.id.viewpager);
        // The tab click must have moved the pager to that page.
        assertEquals(tab, pager.getCurrentItem());
        // The root view of the page fragment holds the grid, its swipe layout and its failure
        // view.
        View page = ((FragmentPagerItemAdapter) pager.getAdapter()).getPage(tab).getView();
        return (RecyclerView) page.findViewById(R.id.recycler_view_exploreImages);
    }

    /** The grid shows the items of the path, in two columns, the last key first. */
    private static void assertShowsNewestFirst(RecyclerView grid, String path) throws Exception {
        // Expected items come from disk, not through the server, so overrides in `changed` never
        // change what is expected.
        JsonObject items = JsonParser.parseString(new String(Files.readAllBytes(
                DATA.resolve("wallr/" + path + ".json")), StandardCharsets.UTF_8)).getAsJsonObject();
        List<String> colours = new ArrayList<>();
        // TreeMap orders keys as strings, and the descending order puts the last key first, e.g.
        // -L003, -L002, -L001.
        for (String key : new TreeMap<>(items.asMap()).descendingKeySet()) {
            colours.add(items.getAsJsonObject(key).get("color").getAsString());
        }
        assertEquals(View.VISIBLE, grid.getVisibility());
        assertEquals(path, colours.size(), grid.getAdapter().getItemCount());
        assertEquals(2, ((android.support.v7.widget.GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        // Compares only as many positions as there are laid-out children.
        for (int i = 0; i < Math.min(colours.size(), grid.getChildCount()); i++) {
            assertEquals(path, android.graphics.Color.parseColor(colours.get(i)), tileColour(grid, i));
        }
    }

    /** The page shows its failure view, with neither the spinner nor the refresh indicator running. */
    private static void assertShowsFailure(View page) {
        assertEquals(View.VISIBLE, page.findViewById(R.id.failedLayout).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.spin_kitPhotos).getVisibility());
        assertFalse(((SwipeRefreshLayout) page.findViewById(R.id.main_swipe)).isRefreshing());
    }

    private static int tileColour(RecyclerView grid, int position) {
        // findViewHolderForAdapterPosition gives null for a position that is not laid out, so
        // callers pass visible positions only.
        View tile = grid.findViewHolderForAdapterPosition(position).itemView;
        // A tile's colour is read from its background ColorDrawable.
        return ((ColorDrawable) tile.findViewById(R.id.imageView_exploreItem).getBackground()).getColor();
    }

    /** Pulls the grid's swipe layout down as far as a refresh needs. */
    private static void pull(View page) throws Exception {
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) page.findViewById(R.id.main_swipe);
        // Every event shares this down time, forming one gesture.
        long time = SystemClock.uptimeMillis();
        float x = swipe.getWidth() / 2f;
        swipe.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, 10, 0));
        // Ten moves in 40 px steps from y 10 down to 400, a 390 px drag.
        for (int y = 40; y <= 400; y += 40) {
            swipe.dispatchTouchEvent(MotionEvent.obtain(time, time + y, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        swipe.dispatchTouchEvent(MotionEvent.obtain(time, time + 500, MotionEvent.ACTION_UP, x, 400, 0));
        // The drag alone must put the layout into its refreshing state.
        assertTrue("pulled far enough", swipe.isRefreshing());
        // the end of the spinner's animation calls the listener; Robolectric draws no frames
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        // Lets the reload the listener started finish.
        StartApp.settle(1500);
    }

    /** Taps the tile at a position and returns the activity that the tap started. */
    private static Intent tap(Activity activity, RecyclerView grid, int position) throws Exception {
        View tile = grid.findViewHolderForAdapterPosition(position).itemView;
        // Centre of the tile, in the grid's coordinates, since getLeft and getTop are relative to
        // the parent.
        float x = tile.getLeft() + tile.getWidth() / 2f;
        float y = tile.getTop() + tile.getHeight() / 2f;
        long time = SystemClock.uptimeMillis();
        grid.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        // UP 50 ms after DOWN at the same point reads as a tap, not a long press.
        grid.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, x, y, 0));
        StartApp.settle(100);
        // getNextStartedActivity takes the intent off the queue, so each tap sees only its own
        // start.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertNotNull("a tap opens a screen", started);
        return started;
    }
}
