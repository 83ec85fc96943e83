/*
 * Shows a grid of opaque colour swatches through PFPE_BgColorListAdapter. A tap sets the editor's
 * static background view to that colour and closes the screen.
 */
package com.lorvanix.djeditor;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;

/**
 * A grid of background colours; a tap paints the editor's canvas background and closes.
 */
public class PFPE_MybgActivity extends Activity implements OnItemClickListener {

    /**
     * Fifteen opaque ARGB colours (alpha 0xFF). The same array feeds the adapter and the click
     * handler, so a grid position maps straight to its colour.
     */
    final int[] bgColors = new int[]
    {
        0xFFFFFFFF, 0xFF000000, 0xFF9E9E9E, 0xFFF44336, 0xFFE91E63,
        0xFF9C27B0, 0xFF3F51B5, 0xFF2196F3, 0xFF00BCD4, 0xFF009688,
        0xFF4CAF50, 0xFFCDDC39, 0xFFFFEB3B, 0xFFFF9800, 0xFF795548
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pfpe_activity_mybg);
        GridView gvBg = (GridView) findViewById(R.id.gvBg);
        gvBg.setAdapter(new PFPE_BgColorListAdapter(this, bgColors, 0));
        gvBg.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        PFPE_EditorActivity.imgBG.setBackgroundColor(bgColors[position]);
        finish();
    }
}
