/*
 * Callback that passes a width, height and start point to its implementer.
 */
package com.lorvanix.djeditor;

public interface PFPE_GetRectPointListener {
    void onGetPoints(int width, int height, float startX, float startY);
}
