package com.fennetec.share;

import com.jk.lgxs.PlatformType;

/**
 * What a share hands to ShareDialog's share-info listeners: the chosen platform and the share
 * word, the text that goes with a shared page (none for an image).
 */
public class BaseShareInfo {
    private final PlatformType platform;
    private final String shareWord;

    public BaseShareInfo(PlatformType platform, String shareWord) {
        this.platform = platform;
        this.shareWord = shareWord;
    }

    public PlatformType getPlatform() {
        return platform;
    }

    public String getShareWord() {
        return shareWord;
    }
}
