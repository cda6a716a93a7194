/*
 * Holds the single image view of an explore_item tile and marks it clickable so it can receive
 * click events.
 */
package adapters;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import fenvinor.wallr100.R;

final class ExploreViewHolder extends RecyclerView.ViewHolder {
    ImageView image;

    public ExploreViewHolder(View itemView) {
        super(itemView);
        image = itemView.findViewById(R.id.imageView_exploreItem);
        image.setClickable(true);
    }
}
