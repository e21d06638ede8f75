package com.brinotia.media.core.base;

import java.io.ByteArrayOutputStream;

/**
 * 变速不变调（16 位小端 PCM，交错声道）：重叠相加（OLA），每帧 1024 个采样点、汉宁窗，
 * 分析步长为输出步长乘以速度。Bytes go in with writeBytesToStream and come out with
 * readBytesFromStream as they become ready.
 */
public class Sonic {

    private static final int FRAME = 1024;
    private static final int HOP = FRAME / 2;

    private final int channels;
    private float speed = 1F;
    private final float[] window = new float[FRAME];
    /** 待处理的输入（每声道一列） */
    private short[] input = new short[0];
    private int inputFrames;
    private double readPosition;
    /** 重叠相加的尾巴 */
    private final float[] overlap;
    private final ByteArrayOutputStream output = new ByteArrayOutputStream();
    private byte[] pendingOutput = new byte[0];
    private int pendingOffset;

    public Sonic(int sampleRate, int channels) {
        this.channels = Math.max(1, channels);
        overlap = new float[HOP * this.channels];
        for (int i = 0; i < FRAME; i++) {
            window[i] = (float) (0.5 - 0.5 * Math.cos(2 * Math.PI * i / FRAME));
        }
    }

    public void setSpeed(float speed) {
        this.speed = speed > 0 ? speed : 1F;
    }

    public void writeBytesToStream(byte[] buffer, int len) {
        int frames = len / 2 / channels;
        if (inputFrames + frames > input.length / channels) {
            short[] grown = new short[(inputFrames + frames) * channels * 2];
            System.arraycopy(input, 0, grown, 0, inputFrames * channels);
            input = grown;
        }
        for (int i = 0; i < frames * channels; i++) {
            input[inputFrames * channels + i] = (short) ((buffer[2 * i] & 0xFF) | (buffer[2 * i + 1] << 8));
        }
        inputFrames += frames;
        process();
    }

    /**
     * Copies up to len ready bytes into buffer and returns how many were copied.
     */
    public int readBytesFromStream(byte[] buffer, int len) {
        if (pendingOffset >= pendingOutput.length) {
            pendingOutput = output.toByteArray();
            pendingOffset = 0;
            output.reset();
        }
        int count = Math.min(len, Math.min(buffer.length, pendingOutput.length - pendingOffset));
        System.arraycopy(pendingOutput, pendingOffset, buffer, 0, count);
        pendingOffset += count;
        return count;
    }

    private void process() {
        float[] frame = new float[FRAME * channels];
        while ((int) readPosition + FRAME <= inputFrames) {
            int start = (int) readPosition;
            for (int i = 0; i < FRAME; i++) {
                for (int c = 0; c < channels; c++) {
                    frame[i * channels + c] = input[(start + i) * channels + c] * window[i];
                }
            }
            // first half overlaps the tail of the previous frame; together the windows sum to 1
            for (int i = 0; i < HOP * channels; i++) {
                writeSample(frame[i] + overlap[i]);
            }
            System.arraycopy(frame, HOP * channels, overlap, 0, HOP * channels);
            readPosition += HOP * speed;
        }
        int consumed = Math.min((int) readPosition, inputFrames);
        if (consumed > 0) {
            System.arraycopy(input, consumed * channels, input, 0, (inputFrames - consumed) * channels);
            inputFrames -= consumed;
            readPosition -= consumed;
        }
    }

    private void writeSample(float value) {
        int sample = Math.max(Short.MIN_VALUE, Math.min(Short.MAX_VALUE, Math.round(value)));
        output.write(sample & 0xFF);
        output.write((sample >> 8) & 0xFF);
    }
}
