/*
 * Shows a fixed array of effect thumbnails in a RecyclerView, one pfpe_thumb_item row each, and a
 * tap on a row's image calls the effects screen with that row's index. The nested ThumbHolder is
 * also the holder type the overlay adapter uses.
 */
package com.lorvanix.djeditor;

import android.app.Activity;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * One thumbnail per effect; a tap puts effect i on the effects screen's picture.
 */
public class PFPE_Filter_Adapter extends RecyclerView.Adapter<PFPE_Filter_Adapter.ThumbHolder> {
    /**
     * Must be a PFPE_EffectEditorActivity, because a tap casts it to that type.
     */
    private final Activity activity;
    private final Bitmap[] thumbs;

    public PFPE_Filter_Adapter(Activity activity, Bitmap[] thumbs) {
        this.activity = activity;
        this.thumbs = thumbs;
    }

    @Override
    public ThumbHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ThumbHolder(activity.getLayoutInflater().inflate(R.layout.pfpe_thumb_item, parent, false));
    }

    @Override
    public void onBindViewHolder(final ThumbHolder holder, int position) {
        holder.thumb.setImageBitmap(thumbs[position]);
        // The position is read from the holder when the tap happens, not captured at bind time, so
        // a recycled or moved row reports the index it holds now.
        holder.thumb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((PFPE_EffectEditorActivity) activity).filter_image_fill(holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return thumbs.length;
    }

    /** Holds the thumbnail of one item; the overlay strip uses it too. */
    static class ThumbHolder extends RecyclerView.ViewHolder {
        final ImageView thumb;

        ThumbHolder(View itemView) {
            super(itemView);
            thumb = (ImageView) itemView.findViewById(R.id.imgThumb);
        }
    }
}
