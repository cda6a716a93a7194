package app.explore;

import android.os.Handler;
import android.support.v7.widget.GridLayoutManager;
import android.view.View;

import java.util.Random;

final class RandomSelectListener implements View.OnClickListener {
    final SolidWallpaperFragment fragment;

    RandomSelectListener(final SolidWallpaperFragment solidWallpaperFragment) {
        this.fragment = solidWallpaperFragment;
    }

    @Override
    public void onClick(final View v) {
        Random random = new Random();
        GridLayoutManager gridLayoutManager = (GridLayoutManager) fragment.colorRecyclerView.getLayoutManager();
        // Position 0 is the add tile, which is never selected.
        int first = Math.max(1, gridLayoutManager.findFirstCompletelyVisibleItemPosition());
        int last = gridLayoutManager.findLastCompletelyVisibleItemPosition();
        last = last - 1;
        // Picks a start in [first, last - 3], so the three selected positions end at most at last
        // - 1. For example, first 1 and last 8 give starts 1..5, reaching up to 7. nextInt throws
        // when last - first is 2 or less.
        int start = random.nextInt(last - 2 - first + 1) + first; //2 is number of colors to be selected minus 1
        fragment.colorAdapter.setSelected(start, true);
        fragment.colorAdapter.setSelected(start + 1, true);
        fragment.colorAdapter.setSelected(start + 2, true);

        // Stops the scroll listener from hiding the panel until ExpandAppBarRunnable clears this
        // 700 ms later.
        fragment.scrolling = true;
        new Handler().postDelayed(new ExpandAppBarRunnable(this), 700);
    }
}
