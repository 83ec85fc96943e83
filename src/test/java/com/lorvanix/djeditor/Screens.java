package com.lorvanix.djeditor;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import static org.robolectric.Shadows.shadowOf;
import static android.os.Looper.getMainLooper;

/** Helpers for the screen tests: fingers on views, pictures of views. */
class Screens {

    /** A finger that goes down on the first point, moves through the others and lifts on the last. */
    static void trace(View view, float... xy) {
        long down = SystemClock.uptimeMillis();
        for (int i = 0; i <= xy.length; i += 2) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == xy.length ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            int at = Math.min(i, xy.length - 2);
            MotionEvent event = MotionEvent.obtain(down, down + i * 10, action, xy[at], xy[at + 1], 0);
            view.dispatchTouchEvent(event);
            event.recycle();
        }
        shadowOf(getMainLooper()).idle();
    }

    static void tap(View view, float x, float y) {
        trace(view, x, y, x, y);
    }

    static Bitmap shot(View view) {
        Bitmap picture = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(picture));
        return picture;
    }

    static Bitmap picture(int width, int height, int color) {
        Bitmap picture = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        picture.eraseColor(color);
        return picture;
    }
}
