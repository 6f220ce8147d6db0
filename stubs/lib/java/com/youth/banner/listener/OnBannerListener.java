// Stand-in for the Banner 1.x library (com.youth.banner:banner), which no public registry serves.
package com.youth.banner.listener;

public interface OnBannerListener {
    void OnBannerClick(int position);
}
