package com.lorvanix.djeditor;

/**
 * One picture of a sticker picker: where it is loaded from, and whether it is shown in full.
 */
public class PFPE_FrameCrown {
    public String FramePath;
    public boolean IsAvailable;

    public PFPE_FrameCrown(String framePath, boolean isAvailable) {
        FramePath = framePath;
        IsAvailable = isAvailable;
    }
}
