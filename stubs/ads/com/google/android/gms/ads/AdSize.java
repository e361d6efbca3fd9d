/*
 * Stand-in for the Mobile Ads SDK's ad size, which cannot be had here: a banner's width and height
 * in dp.
 */
package com.google.android.gms.ads;

public class AdSize {

    public static final AdSize BANNER = new AdSize(320, 50);

    final int width;
    final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
