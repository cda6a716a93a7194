/*
 * Sets up the top-picks screen. It first restyles views owned by the host activity (navigation
 * labels, toolbar title, search and select icons, solid-wallpaper controls). It then fills a
 * ViewPager in its own layout with three child fragments and binds the activity's tab strip to
 * that pager. The adapter is created in onViewCreated and dropped in onDetach.
 */
package app.explore;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.getbase.floatingactionbutton.FloatingActionButton;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;

import library_textView.CanaroTextView;

import fenvinor.wallr100.MainActivity;
import fenvinor.wallr100.R;

public final class TopPicksFragment extends Fragment {
    private FragmentPagerItemAdapter pagerAdapter;

    private CanaroTextView collectionsTextView, galleryTextView, categoriesTextView, solidWallpaperTextView, exploreTextView;

    private ImageView searchImageView;

    private ImageView selectImageView;

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_collection, container, false);
    }

    @Override
    public final void onDetach() {
        super.onDetach();
        pagerAdapter = null;
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        // Every lookup here goes through getActivity(), so these views live in the activity's
        // layout, not this fragment's. Any exception, such as a null view or a failed cast, skips
        // the rest of this block and is logged to Crashlytics. The pager setup below still runs.
        try {
            exploreTextView = (CanaroTextView) getActivity().findViewById(R.id.explore_textView);
            collectionsTextView = (CanaroTextView) getActivity().findViewById(R.id.collections_textView);
            categoriesTextView = (CanaroTextView) getActivity().findViewById(R.id.categories_textView);
            getActivity().findViewById(R.id.contact_us);
            galleryTextView = (CanaroTextView) getActivity().findViewById(R.id.gallery_textView);
            solidWallpaperTextView = (CanaroTextView) getActivity().findViewById(R.id.solid_wallpaper_textView);
            CanaroTextView toolbar = (CanaroTextView) getActivity().findViewById(R.id.Header_toolbar);

            // The collections label is set to red and the other four labels to white, marking this
            // section as the current one in the navigation.
            collectionsTextView.setTextColor(Color.parseColor("#e51c23"));
            categoriesTextView.setTextColor(Color.parseColor("#ffffff"));
            exploreTextView.setTextColor(Color.parseColor("#ffffff"));
            galleryTextView.setTextColor(Color.parseColor("#ffffff"));
            solidWallpaperTextView.setTextColor(Color.parseColor("#ffffff"));

            toolbar.setText("Top Picks");
            MainActivity.screenTracker.trackScreen("top picks");
            toolbar.setPadding(0, 0, 0, 0);
            searchImageView = (ImageView) getActivity().findViewById(R.id.imageViewSearchToolbar);
            searchImageView.setVisibility(View.VISIBLE);
            selectImageView = (ImageView) getActivity().findViewById(R.id.imageViewSelectToolbar);
            selectImageView.setVisibility(View.GONE);

            RelativeLayout solidWallpaperFragmentBottomLayout = (RelativeLayout) getActivity().findViewById(R.id.solid_fragment_bottom_layout);
            FloatingActionButton fab_select_solid_bitmap = (FloatingActionButton) getActivity().findViewById(R.id.select_solid_bitmap_fab);
            solidWallpaperFragmentBottomLayout.setVisibility(View.GONE);
            fab_select_solid_bitmap.setVisibility(View.GONE);

        } catch (final Exception e) {
            com.crashlytics.android.Crashlytics.logException(e);
            e.printStackTrace();
        }
        // Uses the child fragment manager so the tab fragments are nested in this fragment's
        // lifecycle. Tabs appear in the order added: Recent at position 0, Popular at 1 and
        // Standouts at 2.
        pagerAdapter = new FragmentPagerItemAdapter(getChildFragmentManager(),
                FragmentPagerItems.with(getContext())
                        .add("Recent", RecentPhotosFragment.class)
                        .add("Popular", PopularPhotosFragment.class)
                        .add("Standouts", StandoutPhotosFragment.class)
                        .create());
        // The pager comes from this fragment's own view, unlike the tab strip and switch layout
        // below, which come from the activity. Those lookups are outside the try block, so an
        // exception there is not caught.
        ViewPager viewPager = (ViewPager) view.findViewById(R.id.viewpager);
        viewPager.setAdapter(pagerAdapter);
        SmartTabLayout smartTabLayout = (SmartTabLayout) getActivity().findViewById(R.id.viewpagertab_categories);
        smartTabLayout.setViewPager(viewPager);
        smartTabLayout.setVisibility(View.VISIBLE);
        RelativeLayout layout = (RelativeLayout) getActivity().findViewById(R.id.gallery_collection_switch_layout);
        layout.setVisibility(View.GONE);

    }
}
