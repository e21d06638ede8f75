package com.android.innoshortvideo.core.InnoAVUtils;

import android.content.Context;

import com.android.innoshortvideo.core.InnoMediaTypeDef;
import com.brinotia.media.core.MediaCoreContants;
import com.brinotia.media.core.encode.GifEncoderCore2;

import java.io.File;

/**
 * SDK 类型与编码参数之间的换算，以及录制文件的路径
 */
public class InnoMediaUtils {

    private static final String RECORD_DIR = "inno_record";

    public static InnoSize caculateVideoSize(InnoMediaTypeDef.VideoReslution resolution) {
        return new InnoSize(resolution.width, resolution.height);
    }

    /** 码率（bps）：每像素每帧的比特数乘以像素数和帧率 */
    public static double cacluteVideoBitRate(InnoSize size, float fps) {
        return size.getWidth() * size.getHeight() * fps * 0.15;
    }

    public static double cacluteVideoBitRateForAlbum(InnoSize size, float fps) {
        return size.getWidth() * size.getHeight() * fps * 0.2;
    }

    public static double cacluteVideoBitRatePusher(InnoSize size, float fps) {
        return size.getWidth() * size.getHeight() * fps * 0.1;
    }

    public static double cacluteVideoBitRateGif(InnoSize size, float fps) {
        return size.getWidth() * size.getHeight() * fps * 0.25;
    }

    public static int getAudioEncodeSampleRate(InnoMediaTypeDef.AEncodeSampleRate sampleRate) {
        return sampleRate.rate;
    }

    public static int getAudioEncodeChannel(InnoMediaTypeDef.AEncodeChannel channel) {
        return channel.count;
    }

    /** kbps */
    public static int getAudioEncodeBitRate(InnoMediaTypeDef.AEncodeBitRate bitRate) {
        return bitRate.bitRate / 1000;
    }

    public static int getOutputType(InnoMediaTypeDef.OutType outType) {
        switch (outType) {
            case PUSH:
                return MediaCoreContants.OUTPUT_PUSHER;
            case GIF:
                return MediaCoreContants.OUTPUT_GIF;
            default:
                return MediaCoreContants.OUTPUT_WRITE_FILE;
        }
    }

    public static int getEncodeMode(InnoMediaTypeDef.VideoEncodeMode mode) {
        return mode == InnoMediaTypeDef.VideoEncodeMode.ENC_AR_FILL
                ? MediaCoreContants.ENCODE_MODE_AR_FILL : MediaCoreContants.ENCODE_MODE_AR_FIT;
    }

    /** 源画面的填充方式，取值同渲染模式：1 完整显示，2 铺满 */
    public static int getSrcRenderMode(InnoMediaTypeDef.VideoEncodeMode mode) {
        return getEncodeMode(mode);
    }

    /** 0 拉伸，1 保持比例完整显示，2 保持比例铺满 */
    public static int getRenderMode(InnoMediaTypeDef.RenderMode mode) {
        return mode.id;
    }

    /** 旋转档位（0..3，每档 90 度） */
    public static int getRenderRation(InnoMediaTypeDef.RenderRotation rotation) {
        return rotation == InnoMediaTypeDef.RenderRotation.LANDSCAPE ? 1 : 0;
    }

    public static GifEncoderCore2.EncodingType getGifEncodeType(InnoMediaTypeDef.GifEncodeType type) {
        return GifEncoderCore2.EncodingType.values()[type.id];
    }

    /** 录制片段的新路径：目录下以时间命名的 mp4 */
    public static String getRecordPath(Context context, String recordPath) {
        File dir = new File(recordPath);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return new File(dir, System.currentTimeMillis() + ".mp4").getAbsolutePath();
    }

    public static String getInternalRecordPath(Context context) {
        return getRecordPath(context, new File(context.getFilesDir(), RECORD_DIR).getAbsolutePath());
    }

    public static void deleteInternalRecordPath(Context context) {
        deleteDirOrFile(new File(context.getFilesDir(), RECORD_DIR).getAbsolutePath());
    }

    public static void deleteDirOrFile(String path) {
        if (path == null) {
            return;
        }
        delete(new File(path));
    }

    private static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }
}
