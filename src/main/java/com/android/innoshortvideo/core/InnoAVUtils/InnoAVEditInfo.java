/*
 * Groups an edit's export config, filter list and clip list, with JSON read and write entry
 * points; none of the methods here assigns the fields, so they stay null.
 */
package com.android.innoshortvideo.core.InnoAVUtils;

import java.util.ArrayList;

public class InnoAVEditInfo {

    private InnoAVExportConfig mExportConfig;
    private ArrayList<InnoAVFilterInfo> mFilters;
    private ArrayList<InnoAVMediaClipInfo> mMediaClips;

    public InnoAVEditInfo(String json) {

    }

    public void parseJson(String json) {

    }

    public void saveToJson(String path) {

    }
}
