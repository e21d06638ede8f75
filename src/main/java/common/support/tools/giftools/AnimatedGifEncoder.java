package common.support.tools.giftools;

/**
 * Writes frames as an animated GIF: start(out), setRepeat, setDelay, addFrame, finish. The
 * encoding is Glide's gif encoder.
 */
public class AnimatedGifEncoder extends com.bumptech.glide.gifencoder.AnimatedGifEncoder {
}
