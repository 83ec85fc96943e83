/*
 * Lists overlay drawable resources as thumbnails in a RecyclerView, reusing
 * PFPE_Filter_Adapter.ThumbHolder and its layout. A tap records the row index in
 * PFPE_Utills.overLayPos, then asks the effects screen to apply it.
 */
package com.lorvanix.djeditor;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

/**
 * One item per overlay drawable; a tap lays that overlay over the effects screen's picture.
 */
public class PFPE_OverLayAdapter extends RecyclerView.Adapter<PFPE_Filter_Adapter.ThumbHolder> {
    private final Activity activity;
    /**
     * Drawable resource ids; index i here is the value stored in overLayPos when row i is tapped.
     */
    private final int[] overlays;

    public PFPE_OverLayAdapter(Activity activity, int[] overlays) {
        this.activity = activity;
        this.overlays = overlays;
    }

    @Override
    public PFPE_Filter_Adapter.ThumbHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PFPE_Filter_Adapter.ThumbHolder(
                activity.getLayoutInflater().inflate(R.layout.pfpe_thumb_item, parent, false));
    }

    @Override
    public void onBindViewHolder(final PFPE_Filter_Adapter.ThumbHolder holder, int position) {
        holder.thumb.setImageResource(overlays[position]);
        holder.thumb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The index travels through the shared static field rather than as an argument, so
                // it is stored before setOverLay is called.
                PFPE_Utills.overLayPos = holder.getAdapterPosition();
                ((PFPE_EffectEditorActivity) activity).setOverLay();
            }
        });
    }

    @Override
    public int getItemCount() {
        return overlays.length;
    }
}
