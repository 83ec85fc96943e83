package com.lorvanix.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.lorvanix.djeditor.PFPE_GetRectPointListener;

import java.util.ArrayList;

/**
 * The finger traces a line round the part to cut. Each time the finger lifts, the points traced
 * since the last reset are closed into the outline that Crop cuts along, and its bounds go
 * to the listener.
 */
public class PFPE_DrawerView extends View {

    /** True while no finger is tracing, so the line may be reset. */
    public boolean fingerUp = true;
    /** The points traced since the last reset, in order. */
    public ArrayList<Float> pre_arX = new ArrayList<>();
    public ArrayList<Float> pre_arY = new ArrayList<>();
    /** The strokes finished since the last reset. */
    public Path pre_path = new Path();
    /** The stroke under the finger. */
    public Path path = new Path();
    /** The closed outline through pre_arX and pre_arY. */
    public Path outline = new Path();
    private PFPE_GetRectPointListener listener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public PFPE_DrawerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.RED);
        paint.setStrokeWidth(3 * context.getResources().getDisplayMetrics().density);
    }

    public void setGetRectPointListener(PFPE_GetRectPointListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawPath(pre_path, paint);
        canvas.drawPath(path, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (action != MotionEvent.ACTION_DOWN && action != MotionEvent.ACTION_MOVE && action != MotionEvent.ACTION_UP) {
            return true;
        }
        pre_arX.add(event.getX());
        pre_arY.add(event.getY());
        if (action == MotionEvent.ACTION_DOWN) {
            fingerUp = false;
            path.moveTo(event.getX(), event.getY());
        } else {
            path.lineTo(event.getX(), event.getY());
        }
        if (action == MotionEvent.ACTION_UP) {
            pre_path.addPath(path);
            path.reset();
            closeOutline();
            fingerUp = true;
        }
        invalidate();
        return true;
    }

    private void closeOutline() {
        outline.reset();
        outline.moveTo(pre_arX.get(0), pre_arY.get(0));
        for (int i = 1; i < pre_arX.size(); i++) {
            outline.lineTo(pre_arX.get(i), pre_arY.get(i));
        }
        outline.close();
        if (listener != null) {
            RectF bounds = new RectF();
            outline.computeBounds(bounds, true);
            listener.onGetPoints((int) bounds.width(), (int) bounds.height(), bounds.left, bounds.top);
        }
    }
}
