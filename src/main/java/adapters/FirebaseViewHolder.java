/*
 * Holds the image view of an explore_item tile for FirebaseAdapter and makes it clickable so it
 * can take click events.
 */
package adapters;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import fenvinor.wallr100.R;

final class FirebaseViewHolder extends RecyclerView.ViewHolder {
    ImageView image;

    public FirebaseViewHolder(View itemView) {
        super(itemView);
        image = itemView.findViewById(R.id.imageView_exploreItem);
        image.setClickable(true);
    }
}
