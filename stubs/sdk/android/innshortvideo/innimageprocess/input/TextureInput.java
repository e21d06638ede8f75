/*
 * Stand-in for the short-video SDK's texture source base (the SDK's core is not in the tree and
 * no registry serves it): a frame source that draws a texture it fills itself.
 */
package sdk.android.innshortvideo.innimageprocess.input;

public abstract class TextureInput extends InputFrame {
}
