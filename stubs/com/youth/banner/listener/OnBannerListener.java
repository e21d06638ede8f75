// Stand-in for Banner 1.4.x (com.youth.banner, served only in the AndroidX 2.x line): told which
// page was tapped.
package com.youth.banner.listener;

public interface OnBannerListener {
    void OnBannerClick(int position);
}
