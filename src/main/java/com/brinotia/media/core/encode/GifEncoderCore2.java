package com.brinotia.media.core.encode;

import android.graphics.Bitmap;

import java.io.BufferedOutputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * GIF 编码（Java）：GIF89a，无限循环；每帧用固定 253 色调色板（第 0 色透明），LZW 压缩。
 * The encoding type and thread count are kept for the callers; every type uses this one path.
 */
public class GifEncoderCore2 {

    public enum EncodingType {
        ENCODING_TYPE_SIMPLE_FAST,
        ENCODING_TYPE_FAST,
        ENCODING_TYPE_NORMAL_LOW_MEMORY,
        ENCODING_TYPE_STABLE_HIGH_MEMORY
    }

    private static final int R_LEVELS = 6;
    private static final int G_LEVELS = 7;
    private static final int B_LEVELS = 6;

    private OutputStream out;
    private int width;
    private int height;
    private int threadCount = 1;
    private EncodingType encodingType;

    public void setThreadCount(int threadCount) {
        this.threadCount = threadCount;
    }

    public void init(int width, int height, String path, EncodingType encodingType) throws FileNotFoundException {
        this.width = width;
        this.height = height;
        this.encodingType = encodingType;
        out = new BufferedOutputStream(new FileOutputStream(path));
        try {
            out.write("GIF89a".getBytes("US-ASCII"));
            writeShort(width);
            writeShort(height);
            out.write(0x00); // no global colour table
            out.write(0);
            out.write(0);
            // Netscape extension: loop forever
            out.write(new byte[]{0x21, (byte) 0xFF, 0x0B});
            out.write("NETSCAPE2.0".getBytes("US-ASCII"));
            out.write(new byte[]{0x03, 0x01, 0x00, 0x00, 0x00});
        } catch (IOException e) {
            close();
            throw new FileNotFoundException(e.getMessage());
        }
    }

    /**
     * 编码一帧；大小不符时先缩放到编码尺寸。Returns false when the frame could not be written.
     */
    public boolean encodeFrame(Bitmap bitmap, int delayMs) {
        if (out == null || bitmap == null) {
            return false;
        }
        Bitmap frame = bitmap.getWidth() == width && bitmap.getHeight() == height
                ? bitmap : Bitmap.createScaledBitmap(bitmap, width, height, true);
        int[] pixels = new int[width * height];
        frame.getPixels(pixels, 0, width, 0, 0, width, height);
        byte[] indices = new byte[pixels.length];
        for (int i = 0; i < pixels.length; i++) {
            indices[i] = (byte) colourIndex(pixels[i]);
        }
        try {
            // graphic control: restore to background, transparent index 0
            out.write(new byte[]{0x21, (byte) 0xF9, 0x04, 0x09});
            writeShort(Math.max(0, delayMs / 10));
            out.write(0);
            out.write(0);
            // image descriptor with a 256-entry local colour table
            out.write(0x2C);
            writeShort(0);
            writeShort(0);
            writeShort(width);
            writeShort(height);
            out.write(0x87);
            out.write(palette());
            new LzwWriter(out).write(indices);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public void close() {
        if (out == null) {
            return;
        }
        try {
            out.write(0x3B);
            out.close();
        } catch (IOException ignored) {
        }
        out = null;
    }

    static int colourIndex(int argb) {
        if ((argb >>> 24) < 0x80) {
            return 0;
        }
        int r = ((argb >> 16) & 0xFF) * R_LEVELS / 256;
        int g = ((argb >> 8) & 0xFF) * G_LEVELS / 256;
        int b = (argb & 0xFF) * B_LEVELS / 256;
        return 1 + (r * G_LEVELS + g) * B_LEVELS + b;
    }

    private static byte[] palette() {
        byte[] table = new byte[256 * 3];
        for (int r = 0; r < R_LEVELS; r++) {
            for (int g = 0; g < G_LEVELS; g++) {
                for (int b = 0; b < B_LEVELS; b++) {
                    int index = 1 + (r * G_LEVELS + g) * B_LEVELS + b;
                    table[index * 3] = (byte) (r * 255 / (R_LEVELS - 1));
                    table[index * 3 + 1] = (byte) (g * 255 / (G_LEVELS - 1));
                    table[index * 3 + 2] = (byte) (b * 255 / (B_LEVELS - 1));
                }
            }
        }
        return table;
    }

    private void writeShort(int value) throws IOException {
        out.write(value & 0xFF);
        out.write((value >> 8) & 0xFF);
    }

    /**
     * GIF 的变长 LZW：8 位初始码长，码表满 4096 时发清表码
     */
    private static class LzwWriter {
        private static final int MIN_CODE_SIZE = 8;
        private static final int CLEAR = 1 << MIN_CODE_SIZE;
        private static final int END = CLEAR + 1;

        private final OutputStream out;
        private final byte[] block = new byte[255];
        private int blockSize;
        private int bitBuffer;
        private int bitCount;

        LzwWriter(OutputStream out) {
            this.out = out;
        }

        void write(byte[] indices) throws IOException {
            out.write(MIN_CODE_SIZE);
            java.util.HashMap<Integer, Integer> table = new java.util.HashMap<>();
            int codeSize = MIN_CODE_SIZE + 1;
            int nextCode = END + 1;
            writeCode(CLEAR, codeSize);
            int prefix = indices.length > 0 ? indices[0] & 0xFF : -1;
            for (int i = 1; i < indices.length; i++) {
                int k = indices[i] & 0xFF;
                int key = (prefix << 8) | k;
                Integer code = table.get(key);
                if (code != null) {
                    prefix = code;
                    continue;
                }
                writeCode(prefix, codeSize);
                if (nextCode < 4096) {
                    table.put(key, nextCode++);
                    if (nextCode > (1 << codeSize) && codeSize < 12) {
                        codeSize++;
                    }
                } else {
                    writeCode(CLEAR, codeSize);
                    table.clear();
                    codeSize = MIN_CODE_SIZE + 1;
                    nextCode = END + 1;
                }
                prefix = k;
            }
            if (prefix >= 0) {
                writeCode(prefix, codeSize);
            }
            writeCode(END, codeSize);
            if (bitCount > 0) {
                addByte(bitBuffer & 0xFF);
            }
            flushBlock();
            out.write(0);
        }

        private void writeCode(int code, int size) throws IOException {
            bitBuffer |= code << bitCount;
            bitCount += size;
            while (bitCount >= 8) {
                addByte(bitBuffer & 0xFF);
                bitBuffer >>>= 8;
                bitCount -= 8;
            }
        }

        private void addByte(int b) throws IOException {
            block[blockSize++] = (byte) b;
            if (blockSize == 255) {
                flushBlock();
            }
        }

        private void flushBlock() throws IOException {
            if (blockSize > 0) {
                out.write(blockSize);
                out.write(block, 0, blockSize);
                blockSize = 0;
            }
        }
    }
}
