package com.brinotia.media.core.decode;

import android.graphics.Bitmap;

import com.bumptech.glide.gifdecoder.GifDecoder;
import com.bumptech.glide.gifdecoder.GifHeader;
import com.bumptech.glide.gifdecoder.GifHeaderParser;
import com.bumptech.glide.gifdecoder.StandardGifDecoder;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.ByteBuffer;

/**
 * GIF 逐帧解码（Java）：读出整份文件，交给 Glide 的 GIF 解码器，每次 next 给出一帧和它的显示时长
 */
public class GifDecoder2 {

    private int mWidth;
    private int mHeight;

    /**
     * Null when the file can't be read or holds no frame.
     */
    public GifImageIterator loadUsingIterator(String path) {
        byte[] data = readFile(path);
        if (data == null) {
            return null;
        }
        GifHeader header = new GifHeaderParser().setData(data).parseHeader();
        if (header.getStatus() != GifDecoder.STATUS_OK || header.getNumFrames() <= 0) {
            return null;
        }
        final StandardGifDecoder decoder = new StandardGifDecoder(new BitmapProvider(), header, ByteBuffer.wrap(data));
        mWidth = decoder.getWidth();
        mHeight = decoder.getHeight();
        return new GifImageIterator() {
            private int index;

            @Override
            public boolean hasNext() {
                return index < decoder.getFrameCount();
            }

            @Override
            public GifImage next() {
                decoder.advance();
                Bitmap frame = decoder.getNextFrame();
                int delay = decoder.getDelay(index++);
                return new GifImage(frame == null ? null : frame.copy(Bitmap.Config.ARGB_8888, false), delay);
            }

            @Override
            public void close() {
                decoder.clear();
            }
        };
    }

    public int width() {
        return mWidth;
    }

    public int height() {
        return mHeight;
    }

    private static byte[] readFile(String path) {
        File file = new File(path);
        if (!file.isFile()) {
            return null;
        }
        byte[] data = new byte[(int) file.length()];
        try (InputStream in = new FileInputStream(file)) {
            int offset = 0;
            int len;
            while (offset < data.length && (len = in.read(data, offset, data.length - offset)) > 0) {
                offset += len;
            }
            return data;
        } catch (Exception e) {
            return null;
        }
    }

    private static class BitmapProvider implements GifDecoder.BitmapProvider {
        @Override
        public Bitmap obtain(int width, int height, Bitmap.Config config) {
            return Bitmap.createBitmap(width, height, config);
        }

        @Override
        public void release(Bitmap bitmap) {
        }

        @Override
        public byte[] obtainByteArray(int size) {
            return new byte[size];
        }

        @Override
        public void release(byte[] bytes) {
        }

        @Override
        public int[] obtainIntArray(int size) {
            return new int[size];
        }

        @Override
        public void release(int[] array) {
        }
    }
}
