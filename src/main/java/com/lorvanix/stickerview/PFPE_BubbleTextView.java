package com.lorvanix.stickerview;

import android.content.Context;

/**
 * A sticker that the editor switches out of edit mode along with the others.
 */
public class PFPE_BubbleTextView extends PFPE_StickerView {

    public PFPE_BubbleTextView(Context context) {
        super(context);
    }
}
