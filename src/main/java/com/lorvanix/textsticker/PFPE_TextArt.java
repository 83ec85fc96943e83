/*
 * Wraps a 24sp TextView and a red "X" close handle in a FrameLayout whose dark-grey stroke marks
 * it as selected. A GestureDetector sees every touch to find taps and double taps, while
 * onTouchEvent moves the view by the raw finger delta. A single tap runs performClick before
 * showing the border and handle; disableAll hides both.
 */
package com.lorvanix.textsticker;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorvanix.djeditor.PFPE_EditorActivity;

/**
 * A line of text on the editor's canvas. A finger drags it; a tap performs its click and shows
 * its border and close handle; a double tap opens the editor's text dialog; the close handle
 * removes it.
 */
public class PFPE_TextArt extends FrameLayout {

    public interface OnCloseListener {
        void close();
    }

    private final TextView text;
    private final TextView closeHandle;
    private final GradientDrawable border = new GradientDrawable();
    private OnCloseListener onCloseListener;
    private final GestureDetector gestureDetector;
    /**
     * Raw screen coordinates of the previous event. Raw values are used because getX/getY are
     * relative to this view, which moves under the finger.
     */
    private float lastRawX, lastRawY;

    public PFPE_TextArt(Context context) {
        super(context);
        float density = context.getResources().getDisplayMetrics().density;
        // 12dp serves as the text's padding and as half the close handle's side, so the 24dp
        // handle fits inside the padded top-right corner.
        int pad = (int) (12 * density);

        text = new TextView(context);
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
        text.setTextColor(Color.BLACK);
        text.setPadding(pad, pad, pad, pad);
        addView(text, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        closeHandle = new TextView(context);
        closeHandle.setText("X");
        closeHandle.setTextColor(Color.WHITE);
        closeHandle.setGravity(Gravity.CENTER);
        closeHandle.setBackgroundColor(Color.RED);
        // The view removes itself from its parent first and only then tells the listener, so the
        // listener runs after it is gone.
        closeHandle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ViewGroup) getParent()).removeView(PFPE_TextArt.this);
                if (onCloseListener != null) {
                    onCloseListener.close();
                }
            }
        });
        addView(closeHandle, new LayoutParams(pad * 2, pad * 2, Gravity.TOP | Gravity.RIGHT));

        // The border is set from the start, and the handle starts visible, so a new text shows as
        // selected until disableAll clears both.
        border.setStroke((int) (2 * density), Color.DKGRAY);
        setBackground(border);

        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // The click listener disables every text first, then this one shows as selected.
                performClick();
                setBackground(border);
                closeHandle.setVisibility(VISIBLE);
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Only an editor screen has the text dialog; in any other context a double tap
                // does nothing.
                if (getContext() instanceof PFPE_EditorActivity) {
                    ((PFPE_EditorActivity) getContext()).showTextEditDialog();
                }
                return true;
            }
        });
    }

    public void setText(String value) {
        text.setText(value);
    }

    public void setColorText(int color) {
        text.setTextColor(color);
    }

    public void setTypeface(Typeface typeface) {
        text.setTypeface(typeface);
    }

    public void setOnCloseListener(OnCloseListener onCloseListener) {
        this.onCloseListener = onCloseListener;
    }

    /** Places the text in the middle of its parent. */
    public void setLocation() {
        // Uses RelativeLayout params with CENTER_IN_PARENT, so the parent must be a
        // RelativeLayout. Later drags shift the view with setX and setY on top of this position.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        setLayoutParams(params);
    }

    /** Hides the border and the close handle. */
    public void disableAll() {
        setBackground(null);
        closeHandle.setVisibility(GONE);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        gestureDetector.onTouchEvent(event);
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            setX(getX() + event.getRawX() - lastRawX);
            setY(getY() + event.getRawY() - lastRawY);
        }
        // Stored on every action, so the first ACTION_MOVE measures from the press; a raw x of 300
        // then 320 moves the view 20px right.
        lastRawX = event.getRawX();
        lastRawY = event.getRawY();
        // Returning true for every action keeps the whole gesture coming here, including the up
        // that completes a tap.
        return true;
    }
}
