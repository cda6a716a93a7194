/*
 * Restyles the host activity's shared chrome each time its view is created, reports the screen,
 * then fills its own pager with six category grids and binds the activity's tab strip to it. Every
 * lookup except the pager goes through the activity, so the activity layout must hold these ids; a
 * missing one yields null and the cast or call throws.
 */
package app.photos;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;

import fenvinor.wallr100.MainActivity;
import fenvinor.wallr100.R;

/**
 * Restyles the header, tabs and buttons of the host activity for the categories, and hosts the six
 * category grids in a view pager, as TopPicksFragment does for its three.
 */
public final class CategoriesFragment extends Fragment {
    /**
     * The five menu labels the loop recolours; a label left out of this array keeps whatever
     * colour another screen gave it.
     */
    private static final int[] MENU_ENTRIES = {R.id.explore_textView, R.id.collections_textView,
            R.id.categories_textView, R.id.gallery_textView, R.id.solid_wallpaper_textView};

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_collection, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Activity activity = getActivity();
        // Only the categories entry gets the accent colour; the others are reset to white.
        for (int entry : MENU_ENTRIES) {
            ((TextView) activity.findViewById(entry)).setTextColor(
                    Color.parseColor(entry == R.id.categories_textView ? "#e51c23" : "#ffffff"));
        }
        ((TextView) activity.findViewById(R.id.Header_toolbar)).setText("Categories");
        // Runs on every view creation, so the screen is reported again each time the view is
        // recreated.
        MainActivity.screenTracker.trackScreen("categories");
        activity.findViewById(R.id.imageViewSearchToolbar).setVisibility(View.VISIBLE);
        // These are activity views, so they stay hidden after this fragment leaves until other
        // code shows them.
        activity.findViewById(R.id.imageViewSelectToolbar).setVisibility(View.GONE);
        activity.findViewById(R.id.solid_fragment_bottom_layout).setVisibility(View.GONE);
        activity.findViewById(R.id.select_solid_bitmap_fab).setVisibility(View.GONE);
        activity.findViewById(R.id.gallery_collection_switch_layout).setVisibility(View.GONE);

        ViewPager viewPager = (ViewPager) view.findViewById(R.id.viewpager);
        // The child fragment manager ties the pages to this fragment; the strings become tab
        // titles, and Building is the first page.
        viewPager.setAdapter(new FragmentPagerItemAdapter(getChildFragmentManager(),
                FragmentPagerItems.with(getContext())
                        .add("Building", BuildingPhotosFragment.class)
                        .add("Food", FoodPhotosFragment.class)
                        .add("Nature", NaturePhotosFragment.class)
                        .add("Object", ObjectPhotosFragment.class)
                        .add("People", PeoplePhotosFragment.class)
                        .add("Technology", TechnologyPhotosFragment.class)
                        .create()));
        // The tab strip lives in the activity rather than this fragment's view, and it is bound
        // only after the pager has its adapter, which it reads for the titles.
        SmartTabLayout smartTabLayout = (SmartTabLayout) activity.findViewById(R.id.viewpagertab_categories);
        smartTabLayout.setViewPager(viewPager);
        smartTabLayout.setVisibility(View.VISIBLE);
    }
}
