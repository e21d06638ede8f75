package com.brinotia.media.core.encode;

/**
 * 编码输出的帧类型：编码参数（SPS/PPS）、关键帧、普通帧
 */
public enum FrameType {
    CONFIG,
    IDR,
    NORMAL
}
