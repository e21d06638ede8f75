/* Stand-in for the CSJ ad network SDK (com.bykv.vk.openvk), which no registry serves. Ads are not rebuilt: init succeeds and every load reports "no ad". */
package com.bykv.vk.openvk;

import android.graphics.Bitmap;

import java.util.List;

public interface TTVfObject {
    String getTitle();

    String getDescription();

    Bitmap getAdLogo();

    int getInteractionType();

    List<TTImage> getImageList();

    int getImageMode();
}
