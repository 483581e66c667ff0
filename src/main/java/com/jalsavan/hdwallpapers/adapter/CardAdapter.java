/*
 * RecyclerView adapter that keeps its own growing list of HitsItem. Each page of results is
 * appended through addAll, which notifies only the new range. Each row is inflated from
 * list_item_wallpaper and bound by loading the item's webformatURL with Glide. A tap on a row
 * passes its current adapter position to the listener given at construction.
 */
package com.jalsavan.hdwallpapers.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.jalsavan.hdwallpapers.R;
import com.jalsavan.hdwallpapers.responsemodel.HitsItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid of the wallpapers loaded so far, each a 2:3 thumbnail of its webformatURL. A tap reports
 * the item's position to the listener.
 */
public class CardAdapter extends RecyclerView.Adapter<CardAdapter.ViewHolder> {

    /**
     * Public so callers can look up the item at the position the listener reports; appends go
     * through addAll so the inserted range is notified.
     */
    public ArrayList<HitsItem> listWallpapers = new ArrayList<>();
    Context context;
    OnItemClickListener listener;

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    /**
     * No caller shows what the boolean means; it is taken and not used.
     */
    public CardAdapter(Context context, boolean flag, OnItemClickListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * Appends the wallpapers after those already shown.
     */
    public void addAll(List<HitsItem> wallpapers) {
        // Taken before the append: with 20 items shown and 20 more added, rows 20 to 39 are
        // reported as inserted and the existing rows are not rebound; on an empty list it is 0.
        int start = listWallpapers.size();
        listWallpapers.addAll(wallpapers);
        notifyItemRangeInserted(start, wallpapers.size());
    }

    @Override
    public int getItemCount() {
        return listWallpapers.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.list_item_wallpaper, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Glide replaces any earlier request on this recycled ImageView, so a reused row never
        // shows the old image once the new one loads.
        Glide.with(context).load(listWallpapers.get(position).webformatURL).into(holder.imageView);
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;

        ViewHolder(View itemView) {
            super(itemView);
            // The layout's root must itself be the ImageView, or this cast fails.
            imageView = (ImageView) itemView;
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time rather than at binding time, so it
                    // reflects rows inserted after the holder was bound.
                    listener.onItemClick(getAdapterPosition());
                }
            });
        }
    }
}
