package com.android.innoshortvideo.core;

/**
 * 短视频 SDK 的类型定义。Every enum carries an id (its position) that drafts store and read back
 * through values()[id].
 */
public class InnoMediaTypeDef {

    /** 会话类型 */
    public enum SessionType {
        CAMERA_RECORD, MEDIA_EDIT;
        public final int id = ordinal();
    }

    /** 数据源类型 */
    public enum SourceType {
        SRC_VIDEO, SRC_ALBUM, SRC_GIF;
        public final int id = ordinal();
    }

    /** 预览渲染方式：拉伸、保持比例完整显示、保持比例铺满 */
    public enum RenderMode {
        STRETCH, PRESERVE_AR_FIT, PRESERVE_AR_FILL;
        public final int id = ordinal();
    }

    public enum RenderRotation {
        PORTRAIT, LANDSCAPE;
        public final int id = ordinal();
    }

    /** 摄像头的美颜方案：普通、FaceUnity、MNN 人脸检测 */
    public enum CameraType {
        COMMON, FU, MNN;
        public final int id = ordinal();
    }

    public enum Flash {
        OFF, ON;
        public final int id = ordinal();
    }

    /** 输出：文件、推流、GIF */
    public enum OutType {
        FILE, PUSH, GIF;
        public final int id = ordinal();
    }

    /** 分辨率档位（宽_高） */
    public enum VideoReslution {
        R_360_640(360, 640), R_540_960(540, 960), R_720_1280(720, 1280), R_960_540(960, 540),
        R_1280_720(1280, 720), R_400_400(400, 400);
        public final int id = ordinal();
        public final int width;
        public final int height;

        VideoReslution(int width, int height) {
            this.width = width;
            this.height = height;
        }
    }

    public enum VideoEncoder {
        HW_ENCODER, SW_ENCODER;
        public final int id = ordinal();
    }

    /** 编码画面与源比例不同时：完整显示或铺满 */
    public enum VideoEncodeMode {
        ENC_AR_FIT, ENC_AR_FILL;
        public final int id = ordinal();
    }

    /** 预设编码档位 */
    public enum EncodePresetLevel {
        PRESET_720P_FILE, PRESET_540P_FILE, PRESET_360P_FILE,
        PRESET_720P_PUSHER, PRESET_540P_PUSHER, PRESET_360P_PUSHER,
        PRESET_720P_ALBUM, PRESET_540P_ALBUM, PRESET_360P_ALBUM,
        PRESET_400_400_GIF;
        public final int id = ordinal();
    }

    public enum AEncodeType {
        ENC_AAC;
        public final int id = ordinal();
    }

    public enum AEncodeSampleRate {
        SR_44K(44100), SR_48K(48000), SR_32K(32000), SR_16K(16000);
        public final int id = ordinal();
        public final int rate;

        AEncodeSampleRate(int rate) {
            this.rate = rate;
        }
    }

    public enum AEncodeChannel {
        Mono(1), Stereo(2);
        public final int id = ordinal();
        public final int count;

        AEncodeChannel(int count) {
            this.count = count;
        }
    }

    public enum AEncodeBitRate {
        BR_64K(64000), BR_128K(128000), BR_256K(256000);
        public final int id = ordinal();
        public final int bitRate;

        AEncodeBitRate(int bitRate) {
            this.bitRate = bitRate;
        }
    }

    /** GIF 编码方式，与 GifEncoderCore2.EncodingType 一一对应 */
    public enum GifEncodeType {
        ENCODING_TYPE_SIMPLE_FAST, ENCODING_TYPE_FAST, ENCODING_TYPE_NORMAL_LOW_MEMORY, ENCODING_TYPE_STABLE_HIGH_MEMORY;
        public final int id = ordinal();
    }

    public enum InnoLogLevel {
        VERBOSE, DEBUG, INFO, WARN, ERROR, NONE;
        public final int id = ordinal();
    }
}
