/* Stand-in for the ad-aggregation SDK (com.dorvanor.sdk) whose fragment the tree holds; the SDK is not rebuilt: its loaders reach the ad networks' stand-ins and get "no ad". */
package com.dorvanor.sdk;

import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/** One loaded feed ad. */
public interface BDAdvanceFeedItem {
    void destroy();

    String getTitle();

    String getDescription();

    String getIcon();

    int getImageMode();

    String getSdkTag();

    List<String> getImageList();

    void resume();

    View getAdView();

    void registerViewForInteraction(ViewGroup container, List<View> clickViews, BDAdvanceFeedListener.AdInteractionListener listener);
}
