// Stand-in for the AdMob SDK (not served by any registry): no ad network is reached.
package com.google.android.gms.ads;

/**
 * Width and height of an ad in dp; FULL_WIDTH and SMART_BANNER fit the screen.
 */
public class AdSize {
    public static final int FULL_WIDTH = -1;
    public static final AdSize SMART_BANNER = new AdSize(FULL_WIDTH, -2);

    private final int width;
    private final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
