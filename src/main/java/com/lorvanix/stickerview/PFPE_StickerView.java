/*
 * Draws one bitmap through a Matrix that touch gestures change in place. A drag on an opaque pixel
 * moves it; in edit mode, a drag from the bottom-right handle scales and rotates it about its
 * centre, and a tap on the top-left handle reports a delete. Because the view spans its parent, an
 * ACTION_DOWN on empty space returns false so the touch can reach the views beneath. The listener
 * is told about each press so the host can raise the sticker and switch it into edit mode.
 */
package com.lorvanix.stickerview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

/**
 * A picture that fills its parent's area but only answers touches on its own pixels and, in edit
 * mode, on its two handles: delete at the top-left corner, scale and rotate at the bottom-right.
 * A finger on the picture moves it.
 */
public class PFPE_StickerView extends View {

    /**
     * onDeleteClick fires on a tap of the delete handle, onTop on every press on the picture, and
     * onEdit only on such a press while not in edit mode.
     */
    public interface OperationListener {
        void onDeleteClick();

        void onEdit(PFPE_StickerView stickerView);

        void onTop(PFPE_StickerView stickerView);
    }

    private static final int NONE = 0, MOVE = 1, SCALE_ROTATE = 2;

    private Bitmap mBitmap;
    private final Matrix matrix = new Matrix();
    /**
     * False until place() has centred the current bitmap; setImageBitmap clears it so a new bitmap
     * is centred again, now or at the next onSizeChanged.
     */
    private boolean placed;
    private boolean isInEdit;
    private OperationListener operationListener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Paint editPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * 12dp in pixels. Handles are drawn at this radius but hit-tested at 1.5 times it, so at
     * density 3 the circle has radius 36px and a touch within 54px of the corner counts.
     */
    private final float handleRadius;
    private int mode = NONE;
    /**
     * Previous finger position, plus its distance and its angle in degrees from the picture's
     * centre, used as the base for the next move step.
     */
    private float lastX, lastY, lastDistance, lastAngle;

    public PFPE_StickerView(Context context) {
        super(context);
        handleRadius = 12 * context.getResources().getDisplayMetrics().density;
        editPaint.setStrokeWidth(2);
    }

    public void setImageBitmap(Bitmap bitmap) {
        mBitmap = bitmap;
        placed = false;
        place();
        invalidate();
    }

    public void setInEdit(boolean isInEdit) {
        this.isInEdit = isInEdit;
        invalidate();
    }

    public void setOperationListener(OperationListener operationListener) {
        this.operationListener = operationListener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        place();
    }

    /** Centres the picture once the view has a size, shrunk to fit inside the handles' margin. */
    private void place() {
        if (placed || mBitmap == null || getWidth() == 0) {
            return;
        }
        float room = 2 * handleRadius;
        // The scale never exceeds 1. On a 1080x1920 view with 36px handles, a 2000x1000 bitmap
        // gets min(1008/2000, 1848/1000) = 0.504 and is then shifted by (36, 708) to centre it.
        float scale = Math.min(1f, Math.min((getWidth() - room) / mBitmap.getWidth(),
                (getHeight() - room) / mBitmap.getHeight()));
        matrix.setScale(scale, scale);
        matrix.postTranslate((getWidth() - mBitmap.getWidth() * scale) / 2,
                (getHeight() - mBitmap.getHeight() * scale) / 2);
        placed = true;
    }

    /** The picture's corners on the view: top-left, top-right, bottom-right, bottom-left. */
    private float[] corners() {
        float[] pts = {0, 0, mBitmap.getWidth(), 0, mBitmap.getWidth(), mBitmap.getHeight(), 0, mBitmap.getHeight()};
        matrix.mapPoints(pts);
        return pts;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mBitmap == null) {
            return;
        }
        canvas.drawBitmap(mBitmap, matrix, paint);
        if (isInEdit) {
            float[] c = corners();
            editPaint.setColor(Color.WHITE);
            for (int i = 0; i < 8; i += 2) {
                // (i + 2) % 8 wraps the last edge from bottom-left back to top-left, closing the
                // frame.
                canvas.drawLine(c[i], c[i + 1], c[(i + 2) % 8], c[(i + 3) % 8], editPaint);
            }
            editPaint.setColor(Color.RED);
            canvas.drawCircle(c[0], c[1], handleRadius, editPaint);
            editPaint.setColor(Color.BLUE);
            canvas.drawCircle(c[4], c[5], handleRadius, editPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mBitmap == null) {
            return false;
        }
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                float[] c = corners();
                // A tap on the delete handle consumes the press but leaves mode at NONE, so the
                // moves that follow change nothing.
                if (isInEdit && Math.hypot(x - c[0], y - c[1]) <= handleRadius * 1.5) {
                    if (operationListener != null) {
                        operationListener.onDeleteClick();
                    }
                    return true;
                }
                if (isInEdit && Math.hypot(x - c[4], y - c[5]) <= handleRadius * 1.5) {
                    mode = SCALE_ROTATE;
                    float[] centre = centre();
                    lastDistance = distanceFromCentre(x, y, centre);
                    lastAngle = angleFromCentre(x, y, centre);
                } else if (isOnPicture(x, y)) {
                    mode = MOVE;
                    if (operationListener != null) {
                        operationListener.onTop(this);
                        if (!isInEdit) {
                            operationListener.onEdit(this);
                        }
                    }
                } else {
                    // Not claiming the press lets the parent offer it to the views below, since
                    // this view covers the whole parent.
                    return false;
                }
                lastX = x;
                lastY = y;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mode == MOVE) {
                    matrix.postTranslate(x - lastX, y - lastY);
                } else if (mode == SCALE_ROTATE) {
                    float[] centre = centre();
                    float distance = distanceFromCentre(x, y, centre);
                    float angle = angleFromCentre(x, y, centre);
                    // Guards the division when the finger was exactly on the centre. Going from
                    // 100px to 150px away from the centre scales by 1.5.
                    if (lastDistance > 0) {
                        matrix.postScale(distance / lastDistance, distance / lastDistance, centre[0], centre[1]);
                    }
                    // atan2 jumps between 180 and -180 degrees. A step from 179 to -179 gives
                    // -358, which turns the picture the same as +2.
                    matrix.postRotate(angle - lastAngle, centre[0], centre[1]);
                    lastDistance = distance;
                    lastAngle = angle;
                }
                lastX = x;
                lastY = y;
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mode = NONE;
                return true;
        }
        // Other actions, such as a second finger, are claimed only while a gesture is running.
        return mode != NONE;
    }

    /** True where the picture has a pixel that is not fully transparent. */
    private boolean isOnPicture(float x, float y) {
        Matrix inverse = new Matrix();
        matrix.invert(inverse);
        float[] p = {x, y};
        inverse.mapPoints(p);
        // The bounds test uses the float values because the int cast truncates toward zero, which
        // would let points just left of or above the bitmap map to column or row 0.
        int px = (int) p[0], py = (int) p[1];
        return p[0] >= 0 && p[1] >= 0 && px < mBitmap.getWidth() && py < mBitmap.getHeight()
                && Color.alpha(mBitmap.getPixel(px, py)) != 0;
    }

    private float[] centre() {
        float[] c = {mBitmap.getWidth() / 2f, mBitmap.getHeight() / 2f};
        // Mapped through the current matrix, so the centre follows every move, scale and rotation.
        matrix.mapPoints(c);
        return c;
    }

    private static float distanceFromCentre(float x, float y, float[] c) {
        return (float) Math.hypot(x - c[0], y - c[1]);
    }

    private static float angleFromCentre(float x, float y, float[] c) {
        return (float) Math.toDegrees(Math.atan2(y - c[1], x - c[0]));
    }
}
