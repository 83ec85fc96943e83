package com.lorvanix.textsticker;

import android.content.Context;

/**
 * A canvas item that the editor deselects along with the texts.
 */
public class PFPE_ClipArt extends PFPE_TextArt {

    public PFPE_ClipArt(Context context) {
        super(context);
    }
}
