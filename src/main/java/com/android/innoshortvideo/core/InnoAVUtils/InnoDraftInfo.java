/*
 * Holds the parts of an editing draft: filters, media clips and music. The lists are stored and
 * returned as given, without copying, so changes made through them are shared.
 */
package com.android.innoshortvideo.core.InnoAVUtils;

import java.util.List;

import sdk.android.innshortvideo.innimageprocess.filter.BasicFilter;

public class InnoDraftInfo {
    private List<BasicFilter> mFilters;
    private List<InnoAVMediaClipInfo> mClips;
    private InnoAVMusicInfo mMusicInfo;

    /**
     * Any argument may be null; it is stored unchanged.
     */
    public InnoDraftInfo(List<BasicFilter> filters, List<InnoAVMediaClipInfo> clips, InnoAVMusicInfo musicInfo) {
        mFilters=filters;
        mClips=clips;
        mMusicInfo=musicInfo;
    }

    public List<BasicFilter> getFilters() {
        return mFilters;
    }

    public List<InnoAVMediaClipInfo> getClips() {
        return mClips;
    }

    public InnoAVMusicInfo getMusicInfo() {
        return mMusicInfo;
    }
}
