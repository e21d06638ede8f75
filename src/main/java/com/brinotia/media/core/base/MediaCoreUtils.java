package com.brinotia.media.core.base;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class MediaCoreUtils {

    private static final int[] AAC_SAMPLE_RATES = {
            96000, 88200, 64000, 48000, 44100, 32000, 24000, 22050, 16000, 12000, 11025, 8000, 7350
    };

    /**
     * AAC 采样率序号，未知时按 44100 处理
     */
    public static int getAudioFrequencyIndex(int sampleRate) {
        for (int i = 0; i < AAC_SAMPLE_RATES.length; i++) {
            if (AAC_SAMPLE_RATES[i] == sampleRate) {
                return i;
            }
        }
        return 4;
    }

    /**
     * 在 packet 开头写 7 字节 ADTS 头（AAC LC），packet 长度即整帧长度
     */
    public static void addADTStoPacket(byte[] packet, int sampleRate, int channelCount) {
        int profile = 2;
        int freqIdx = getAudioFrequencyIndex(sampleRate);
        int packetLen = packet.length;
        packet[0] = (byte) 0xFF;
        packet[1] = (byte) 0xF1;
        packet[2] = (byte) (((profile - 1) << 6) + (freqIdx << 2) + (channelCount >> 2));
        packet[3] = (byte) (((channelCount & 3) << 6) + (packetLen >> 11));
        packet[4] = (byte) ((packetLen & 0x7FF) >> 3);
        packet[5] = (byte) (((packetLen & 7) << 5) + 0x1F);
        packet[6] = (byte) 0xFC;
    }

    public static boolean copyFile(String srcPath, String dstPath) {
        File src = new File(srcPath);
        if (!src.isFile()) {
            return false;
        }
        try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(dstPath)) {
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
