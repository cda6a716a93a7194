/*
 * Binds a list of pictures to a grid of explore_item tiles. Each tile shows the picture's small
 * image URL, loaded through Glide over a solid background in the picture's own color.
 */
package adapters;

import Utils.pictures;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.List;

import fenvinor.wallr100.R;

public final class ExploreAdapter extends RecyclerView.Adapter {
    private List<pictures> pictures;
    private Context context;

    public ExploreAdapter(Context mContext, List<pictures> mPictures) {
        this.pictures = mPictures;
        this.context = mContext;
    }

    @Override
    public final int getItemCount() {
        return pictures == null ? 0 : pictures.size();
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ExploreViewHolder viewHolder = (ExploreViewHolder) holder;
        // The picture's color fills the tile until the image arrives. Color.parseColor throws
        // IllegalArgumentException if the string is not a color it can read.
        viewHolder.image.setBackgroundColor(Color.parseColor(pictures.get(position).getColor()));
        // Glide caches every form on disk, resizes the image to 180 by 250 pixels and center-crops
        // it to fill the tile.
        Glide.with(context)
                .load(pictures.get(position).getUrls().getSmall())
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .crossFade(2)
                .override(180, 250)
                .centerCrop()
                .into(viewHolder.image);
    }


    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View listItem = LayoutInflater.from(parent.getContext()).inflate(R.layout.explore_item, parent, false);
        return new ExploreViewHolder(listItem);
    }


}
