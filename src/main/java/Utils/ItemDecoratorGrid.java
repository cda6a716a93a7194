/*
 * Sets cell offsets so the outer edges and the gaps between cells of the grid all measure spacing
 * pixels.
 */
package Utils;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/** Equal spacing (in pixels) around and between the cells of a grid with spanCount columns. */
public class ItemDecoratorGrid extends RecyclerView.ItemDecoration {

    private final int spacing;
    private final int spanCount;

    public ItemDecoratorGrid(int spacing, int spanCount) {
        this.spacing = spacing;
        this.spanCount = spanCount;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int column = position % spanCount;
        // Integer division splits each gap: with spacing 5 and spanCount 2, column 0 gets left 5,
        // right 2; column 1 gets left 3, right 5, so the gap is 5.
        outRect.left = spacing - column * spacing / spanCount;
        outRect.right = (column + 1) * spacing / spanCount;
        if (position < spanCount) {
            outRect.top = spacing;
        }
        outRect.bottom = spacing;
    }
}
