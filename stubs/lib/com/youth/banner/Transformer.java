// Stand-in for youth Banner 1.4.x (com.youth.banner), which is not served here. Page animations
// for Banner.setBannerAnimation.
package com.youth.banner;

import androidx.viewpager.widget.ViewPager;

import com.youth.banner.transformer.DefaultTransformer;

/**
 * Only Default exists; the library offers many more animations.
 */
public class Transformer {
    /** The plain ViewPager slide. */
    public static final Class<? extends ViewPager.PageTransformer> Default = DefaultTransformer.class;

    private Transformer() {
    }
}
