/*
 * Fills a grid with one centred, black, 24sp label per string, each drawn in the font at the same
 * index of PFPE_Utills.fontFromAsset, so the list order and the font array order must line up.
 */
package com.lorvanix.djeditor;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Shows each label in the font of PFPE_Utills.fontFromAsset at the same position.
 */
public class PFPE_FontStyleAdapter extends BaseAdapter {
    private final Context context;
    /**
     * Position i of this list is paired with fontFromAsset[i], so the list must not be longer than
     * that array.
     */
    private final ArrayList<String> items;

    public PFPE_FontStyleAdapter(Context context, ArrayList<String> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView label = (TextView) convertView;
        // The style is set only on a new view; text and typeface are set on every bind because a
        // recycled label still carries the previous item's.
        if (label == null) {
            label = new TextView(context);
            label.setGravity(Gravity.CENTER);
            label.setTextColor(Color.BLACK);
            label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
        }
        label.setText(items.get(position));
        label.setTypeface(Typeface.createFromAsset(context.getAssets(), PFPE_Utills.fontFromAsset[position]));
        return label;
    }
}
