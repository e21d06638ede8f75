package common.support.tools.giftools;

import android.graphics.Bitmap;

import com.bumptech.glide.gifdecoder.StandardGifDecoder;

import java.io.InputStream;

/**
 * Reads a GIF into its frames. The decoding is done by Glide's gif decoder; read returns its
 * status, 0 when the GIF was read.
 */
public class GifDecoder {

    private final StandardGifDecoder decoder = new StandardGifDecoder(new com.bumptech.glide.gifdecoder.GifDecoder.BitmapProvider() {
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
    });

    private Bitmap[] frames;

    public int read(InputStream is) {
        frames = null;
        return decoder.read(is, 0);
    }

    public int getFrameCount() {
        return decoder.getFrameCount();
    }

    /**
     * 解出全部帧
     */
    public Bitmap[] getFrames() {
        if (frames == null) {
            frames = new Bitmap[decoder.getFrameCount()];
            decoder.resetFrameIndex();
            for (int i = 0; i < frames.length; i++) {
                decoder.advance();
                frames[i] = decoder.getNextFrame();
            }
        }
        return frames;
    }

    public Bitmap getFrame(int index) {
        Bitmap[] all = getFrames();
        return index >= 0 && index < all.length ? all[index] : null;
    }
}
