/*
 * Shows a list of FireBaseModel items as explore_item tiles. Each tile is painted with the item's
 * color, and its thumbnail link is then loaded into it through Glide.
 */
package adapters;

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
import fenvinor.wallr100.firebase_model.FireBaseModel;

public final class FirebaseAdapter extends RecyclerView.Adapter {
    private List<FireBaseModel> models;
    private Context context;

    public FirebaseAdapter(Context context, List<FireBaseModel> models) {
        this.models = models;
        this.context = context;
    }

    /**
     * Replaces the list and calls notifyDataSetChanged on the adapter given as the argument, so
     * pass the adapter whose view shows this data.
     */
    public final void setData(FirebaseAdapter adapter, List<FireBaseModel> models) {
        this.models = models;
        adapter.notifyDataSetChanged();
    }

    @Override
    public final int getItemCount() {
        return models == null ? 0 : models.size();
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        FirebaseViewHolder viewHolder = (FirebaseViewHolder) holder;
        // Color.parseColor throws IllegalArgumentException on a string it cannot read as a color,
        // and that would fail the bind.
        viewHolder.image.setBackgroundColor(Color.parseColor(models.get(position).getColor()));
        // The thumbnail is cached on disk in every form and decoded at 880 by 950 pixels, then
        // center-cropped into the tile.
        Glide.with(context)
                .load(models.get(position).getImageLinks().getThumb())
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .centerCrop()
                .override(880, 950)
                .into(viewHolder.image);
    }


    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View listItem = LayoutInflater.from(parent.getContext()).inflate(R.layout.explore_item, parent, false);
        return new FirebaseViewHolder(listItem);
    }


}
