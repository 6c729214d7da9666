// Stand-in for youth Banner 1.4.x (com.youth.banner.listener), which is not served here. Told
// which page of the banner was clicked.
package com.youth.banner.listener;

public interface OnBannerListener {
    /** position is the index of the clicked image in the list given to setImages. */
    void OnBannerClick(int position);
}
