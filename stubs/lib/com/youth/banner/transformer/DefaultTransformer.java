// Stand-in for youth Banner 1.4.x (com.youth.banner.transformer), which is not served here.
// Leaves each page as the ViewPager places it, giving the plain slide.
package com.youth.banner.transformer;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class DefaultTransformer implements ViewPager.PageTransformer {
    @Override
    public void transformPage(View page, float position) {
    }
}
