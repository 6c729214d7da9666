// Stand-in for youth Banner 1.4.x (com.youth.banner), which is not served here. Constants for the
// banner's indicator.
package com.youth.banner;

/**
 * Only two of the library's constants exist here.
 */
public class BannerConfig {
    /** Banner style: no indicator. */
    public static final int NOT_INDICATOR = 0;
    /** Indicator gravity: right edge. */
    public static final int RIGHT = 7;

    private BannerConfig() {
    }
}
