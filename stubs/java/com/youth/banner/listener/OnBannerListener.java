// Stand-in for youth Banner 1.4.x's OnBannerListener; position is the 0-based index in the images list.
package com.youth.banner.listener;

public interface OnBannerListener {

    void OnBannerClick(int position);
}
