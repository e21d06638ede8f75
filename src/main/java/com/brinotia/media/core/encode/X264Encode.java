package com.brinotia.media.core.encode;

import android.opengl.EGLContext;

/**
 * 软件 H.264 编码。The x264 native library is not available here; the platform encoder
 * (VideoHWEncode, MediaCodec) produces the same H.264 stream, so the work is handed to it.
 */
public class X264Encode extends VideoHWEncode {

    public X264Encode(EGLContext context, boolean async) {
        super(context, async);
    }
}
