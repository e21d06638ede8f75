/*
 * Applies a colour lookup table to each incoming frame on the GPU, blending the looked-up colour
 * with the original by an adjustable strength. The lookup bitmap becomes a GL texture in
 * initWithGLContext and is stored in texture[0], while each frame's texture arrives through
 * newTextureReady as texture_in. A bitmap given later through changeLookupBitmap is only recorded,
 * then uploaded into the existing texture at the start of the next newTextureReady call.
 */
package sdk.android.innshortvideo.innimageprocess.filter.lookup;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLUtils;
import sdk.android.innshortvideo.innimageprocess.filter.BaseFilter;
import sdk.android.innshortvideo.innimageprocess.gl.TextureLoader;
import sdk.android.innshortvideo.innimageprocess.input.InputFrame;

public class LookupFilter extends BaseFilter {
    private Bitmap lookupBitmap;
    /**
     * Set by changeLookupBitmap and cleared once newTextureReady re-uploads the bitmap.
     */
    private boolean lookupBitmapChanged;
    private int lookup_texture;

    private int mAlphaHandle;
    private float mAlpha = 1.0f;

    protected LookupFilter() {
        super(2);
    }

    protected void changeLookupBitmap(Bitmap bitmap){
        // A null bitmap is ignored, so the previous table stays in use.
        if (bitmap != null) {
            this.lookupBitmap = bitmap;
            lookupBitmapChanged = true;
        }
    }

    /**
     * The value reaches the shader in passShaderValues, so it takes effect on the next draw. At 0
     * the original colour is kept and at 1 the full lookup result is used.
     */
    public void setAlpha(float alpha){
        this.mAlpha = alpha;
    }

    @Override
    public void destroy() {
        super.destroy();
        // Zero means no texture is held, so a second destroy deletes nothing.
        if (lookup_texture != 0) {
            GLES20.glDeleteTextures(1, new int[]{lookup_texture}, 0);
            lookup_texture = 0;
        }
    }

    @Override
    public void initWithGLContext() {
        super.initWithGLContext();
        lookup_texture = TextureLoader.loadTexture(lookupBitmap);
        texture[0] = lookup_texture;
    }

    @Override
    public void newTextureReady(int texture, InputFrame frame, boolean newData, long curTimestampus) {

        // A change made before initWithGLContext has created the texture is skipped here. The flag
        // stays set until a frame arrives after the texture exists.
        if(lookupBitmapChanged && lookupBitmap != null && lookup_texture > 0) {
            lookupBitmapChanged = false;
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, lookup_texture);
            GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, lookupBitmap, 0);
        }

        mCurTimestampus = curTimestampus;

        texture_in = texture;
        setWidth(frame.getWidth());
        setHeight(frame.getHeight());

        // Only new data marks the filter dirty, but onDrawFrame still runs on every call.
        if (newData) {
            markAsDirty();
        }
        onDrawFrame();
    }

    @Override
    public void initShaderHandles(){
        super.initShaderHandles();
        mAlphaHandle = GLES20.glGetUniformLocation(programHandle, "alpha");
    }

    @Override
    public void passShaderValues(){
        super.passShaderValues();
        GLES20.glUniform1f(mAlphaHandle, mAlpha);
    }

    @Override
    public String getFragmentShader() {
        // Blue selects one of 64 tiles laid out in an 8x8 grid, and red and green position the
        // sample inside that tile. For example, b=0.5 gives 31.5, so floor 31 is tile (7,3) and
        // ceil 32 is tile (0,4), and fract 0.5 mixes the two samples equally. The 0.0009765625
        // offset, half a texel of a 512-wide table, keeps samples inside each tile. Output alpha
        // is forced to 1.
        return "" +
                "#ifdef GL_ES\n" +
                "#ifdef GL_FRAGMENT_PRECISION_HIGH\n" +
                "precision highp float;\n" +
                "#else\n" +
                "precision mediump float;\n" +
                "#endif\n" +
                "#else\n" +
                "#define highp\n" +
                "#define mediump\n" +
                "#define lowp\n" +
                "#endif\n" +
                "uniform sampler2D u_Texture0;\n" +
                "uniform sampler2D u_Texture1;\n" +
                "varying vec2 v_TexCoord;\n" +
                "uniform float alpha;\n" +
                "void main(){\n" +
                "  highp vec4 texColour = texture2D(u_Texture0,v_TexCoord);\n" +
                "  highp float blueColor = texColour.b * 63.0;\n" +
                "  highp vec2 quad1;\n" +
                "  quad1.y = floor(floor(blueColor) / 8.0);\n" +
                "  quad1.x = floor(blueColor) - (quad1.y * 8.0);\n" +
                "  highp vec2 quad2;\n" +
                "  quad2.y = floor(ceil(blueColor) / 8.0);\n" +
                "  quad2.x = ceil(blueColor) - (quad2.y * 8.0);\n" +
                "  highp vec2 texPos1;\n" +
                "  texPos1.x = (quad1.x * 0.125) + 0.0009765625 + ((0.125 - 0.001953125) * texColour.r);\n" +
                "  texPos1.y = (quad1.y * 0.125) + 0.0009765625 + ((0.125 - 0.001953125) * texColour.g);\n" +
                "  highp vec2 texPos2;\n" +
                "  texPos2.x = (quad2.x * 0.125) + 0.0009765625 + ((0.125 - 0.001953125) * texColour.r);\n" +
                "  texPos2.y = (quad2.y * 0.125) + 0.0009765625 + ((0.125 - 0.001953125) * texColour.g);\n" +
                "  highp vec4 newColor1 = texture2D(u_Texture1, texPos1);\n" +
                "  highp vec4 newColor2 = texture2D(u_Texture1, texPos2);\n" +
                "  highp vec4 newColor = mix(newColor1, newColor2, fract(blueColor));\n" +
                "  newColor = mix(texColour, newColor, alpha);\n" +
                "  gl_FragColor = vec4(newColor.rgb, 1.0);\n" +
                "}\n";
    }

}
