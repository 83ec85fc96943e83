package com.lorvanix.djeditor;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

/**
 * One colour swatch per grid cell, in the order of the colours given. type tells which screen
 * asks (1: the text dialog, 0: the background screen); both get the same swatches.
 */
public class PFPE_BgColorListAdapter extends BaseAdapter {
    private final Context context;
    private final int[] colors;

    public PFPE_BgColorListAdapter(Context context, int[] colors, int type) {
        this.context = context;
        this.colors = colors;
    }

    @Override
    public int getCount() {
        return colors.length;
    }

    @Override
    public Object getItem(int position) {
        return colors[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View swatch = convertView;
        if (swatch == null) {
            swatch = new View(context);
            int size = (int) (48 * context.getResources().getDisplayMetrics().density);
            swatch.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, size));
        }
        swatch.setBackgroundColor(colors[position]);
        return swatch;
    }
}
