/*
 * Extends the export config so that changing the frame rate also rescales the video bitrate,
 * keeping bits per frame about the same.
 */
package com.brinotia.jb.makeexpression.util;

import com.android.innoshortvideo.core.InnoAVUtils.InnoAVExportConfig;
import com.android.innoshortvideo.core.InnoMediaTypeDef;

public class MyInnoAVExportConfig extends InnoAVExportConfig {

    public MyInnoAVExportConfig(InnoMediaTypeDef.EncodePresetLevel level) {
        super(level);
    }

    @Override
    public void setFrameRate(float fps)
    {
        float oldFPS=mVideoFPS;
        mVideoFPS=fps;

        // Scaling only runs when both an earlier frame rate and a bitrate are set; this also
        // avoids dividing by zero. Example: old fps 30, bitrate 2000000, new fps 15 gives f = 0.5
        // and a bitrate of 1000000. The int cast truncates the product.
        if(oldFPS>0&&mVideoBitrate>0)
        {
            float f=mVideoFPS/oldFPS;
            mVideoBitrate=(int)(f*mVideoBitrate);
        }
    }

}
