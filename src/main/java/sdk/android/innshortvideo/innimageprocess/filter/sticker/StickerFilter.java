/*
 * Composites animated stickers over an input texture into an offscreen framebuffer with OpenGL ES
 * 2.0. loadEffect follows a chain of JSON asset files to a "parts" object and the folder that
 * holds each part's frame images. Each renderFrame call draws the external texture full screen,
 * then, for each enabled part, decodes the current frame image, uploads it as a texture and
 * alpha-blends it as a quad. The quad is placed either around a face landmark, scaled and turned
 * by a quaternion, or at fixed normalised points from the JSON. The shared vertexBuffer and the
 * bitmap/textureDirty pair are overwritten on every draw, and every GL call needs a current
 * context on the calling thread.
 */
package sdk.android.innshortvideo.innimageprocess.filter.sticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.RectF;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;

import java.io.FileDescriptor;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.Iterator;
import java.util.List;
import java.util.Scanner;

import org.json.JSONArray;
import org.json.JSONObject;

import sdk.android.innshortvideo.innimageprocess.gl.TextureLoader;
import sdk.android.innshortvideo.innimageprocess.output.GLTextureInputRenderer;

/**
 * Holds two GL programs: one samples ordinary 2D textures for stickers, the other samples an
 * external OES texture for the background.
 */
public class StickerFilter {
    public static final String TAG = "StickerFilter";
    /**
     * Must match the attribute name written in getVertexShaderSource character for character, or
     * glGetAttribLocation returns -1 and the draw gets no positions.
     */
    public static final String POSITION_ATTRIB = "a_Positon";
    public static final String TEX_COORD_ATTRIB = "a_TexCoord";

    public static final String EMPTY = "";

    protected static final String TEXTURE_UNIFORM = "u_Texture";
    public static final String TEXTURE0_UNIFORM = "u_Texture0";

    /**
     * Clip-space quad in the order bottom-left, bottom-right, top-left, top-right, so a
     * four-vertex GL_TRIANGLE_STRIP covers the whole viewport as two triangles.
     */
    private static final float[] VERTEX_COORDS = {
            -1.0f, -1.0f,
            1.0f, -1.0f,
            -1.0f, 1.0f,
            1.0f, 1.0f
    };

    protected int state;
    protected boolean ready;

    /**
     * Replaced by every uploadVertices call; sticker draws leave it holding the last part's quad
     * until renderFrame restores the full-screen quad.
     */
    protected FloatBuffer vertexBuffer;
    /**
     * Four variants built by setTexCoords, each one (s,t) pair per vertex in VERTEX_COORDS order;
     * texCoordsAlt holds the matching mirrored variants.
     */
    protected FloatBuffer[] texCoords;
    protected FloatBuffer[] texCoordsAlt;

    protected  int width, height;

    private boolean initialized;

    //Bitmap item
    private Bitmap bitmap;
    /**
     * Zero means no GL texture exists yet; refreshBitmapTexture deletes any non-zero id before
     * loading a new one.
     */
    private int bitmapTextureId;
    private int bitmapWidth, bitmapHeight;
    /**
     * Set by updateBitmap and cleared by refreshBitmapTexture, so decoding (which needs no GL
     * context) is split from the upload (which does).
     */
    private boolean textureDirty;

    //Folder Path
    private String basePath;
    /**
     * Chooses between landmark-based placement and fixed pointArray placement in renderFrame.
     */
    private boolean needsFaceDetect;

    //Bitmap params
    public int programId;
    protected int vertexShaderId, fragmentShaderId;
    protected int textureUniformLocation;
    protected int positionLocation;
    protected int texCoordLocation;

    //ExternalTexture render
    public int externalProgramId;
    public int externalVertexShaderId;
    protected int externalTextureUniformLocation;
    protected int externalPositionLocation;
    protected int externalTexCoordLocation;
    protected int externalTextureId;
    private int externalFragmentShaderId;

    /**
     * Defaults to zero in each channel, so cleared areas are fully transparent black.
     */
    private float clearRed, clearGreen, clearBlue, clearAlpha;
    /**
     * Holds fractions of the view width: left and top are the origin, right holds the width and
     * bottom the derived height, not edge coordinates.
     */
    private RectF region;
    private Rect pixelRegion;

    /**
     * Keyed by part name; starts empty, so renderFrame draws only the background until loadEffect
     * succeeds.
     */
    private JSONObject parts;
    private Context context;

    protected long nativeHandle;
    //Framebuffer
    protected int[] framebuffers, renderbuffers, outputTextures;
    protected List<GLTextureInputRenderer> inputRenderers;
    /**
     * Last mirror flag passed to renderFrame; 0 negates x in pointArray placement.
     */
    private int mirrorMode;

    /**
     * Leaves context null, so asset reads, setBitmapResource and asset-based sticker folders need
     * the other constructor.
     */
    public StickerFilter() {
        super();
        region = new RectF(0.8f, 0.8f, 0.15f, 0.15f);
        pixelRegion = new Rect();
        parts = new JSONObject();

        // Only fills a direct NIO buffer, so it runs without a GL context.
        uploadVertices(VERTEX_COORDS);
        texCoords = new FloatBuffer[4];
        texCoordsAlt = new FloatBuffer[4];

        // The arrays must exist first because setTexCoords writes into their slots; 0..1 spans the
        // whole texture.
        setTexCoords(0, 0, 1, 1);
        state = 0;
        ready = false;
    }

    public StickerFilter(Context context) {
        super();
        this.context = context;
        region = new RectF(0.8f, 0.8f, 0.15f, 0.15f);
        pixelRegion = new Rect();
        parts = new JSONObject();

        uploadVertices(VERTEX_COORDS);
        texCoords = new FloatBuffer[4];
        texCoordsAlt = new FloatBuffer[4];

        setTexCoords(0, 0, 1, 1);
        state = 0;
        ready = false;
    }

    /**
     * Reads effectPath/config.json, takes effect.Link[0].path, reads content.json in that folder
     * for requirement.faceDetect and content.path, then reads that file's "parts". Example:
     * effectPath "stickers/cat" and link path "filter/" give "stickers/cat/filter/content.json".
     * Any failure is printed and ends the load.
     */
    public void loadEffect(String effectPath){
        basePath = effectPath;
        String filterPath, contentPath;
        JSONObject configJson = null,contentJSon = null,partsJson;
        try {
            filterPath = effectPath + "/config.json";
            configJson = readJsonAsset(filterPath);
            // readJsonAsset returns null on failure, so a missing or invalid config throws here
            // and lands in the catch below.
            JSONArray links = configJson.getJSONObject("effect").getJSONArray("Link");
            JSONObject link = links.getJSONObject(0);

            String filterLinkPath = link.getString("path");
            // The link path must end with a separator, because "content.json" is appended with no
            // slash of its own.
            effectPath += "/" + filterLinkPath;

            contentPath = effectPath + "content.json";

            JSONObject contentConfig = readJsonAsset(contentPath);
            // If "requirement" is absent, optJSONObject gives null and the next line throws, which
            // ends the load.
            JSONObject requirmentConfig = contentConfig.optJSONObject("requirement");

            needsFaceDetect = requirmentConfig.optBoolean("faceDetect");

            String contentJsonPath = contentConfig.getJSONObject("content").getString("path");
            // content.path is resolved against the linked folder, not the original effect path.
            contentJsonPath = effectPath + contentJsonPath;
            contentJSon = readJsonAsset(contentJsonPath);
            partsJson = contentJSon.getJSONObject("parts");

            // Runs before parts is replaced, so the hook still sees the previous parts.
            onPartsLoaded();

            // parts changes only after every read has succeeded; basePath was already set to the
            // argument at the top, so a failed load leaves the old parts under the new path.
            parts = partsJson;
            basePath = effectPath;

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the whole stream as one string, or null for an empty stream; the stream is closed
     * when reading finishes.
     */
    private static String readStream(InputStream stream) {
        String str = null;
        try {
            // "\\A" makes the whole stream a single token
            Scanner sc = new Scanner(stream, "UTF-8").useDelimiter("\\A");
            if (sc.hasNext()) {
                str = sc.next();
            }
            stream.close();
        }catch (IOException e) {
            e.printStackTrace();
        }

        return str;
    }

    /**
     * Opens path relative to the app's assets; a missing file, unreadable stream or invalid JSON
     * is printed and yields null.
     */
    private JSONObject readJsonAsset(String path) {
        try {
            String jsonStr = readStream(context.getAssets().open(path));
            return new JSONObject(jsonStr);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Keeps at most one sticker texture alive by deleting the previous id before TextureLoader
     * creates the next; must run with the GL context current.
     */
    private void refreshBitmapTexture() {
        if (this.bitmapTextureId != 0) {
            int[] textures = new int[] { this.bitmapTextureId };
            GLES20.glDeleteTextures(1, textures, 0);
        }

        this.bitmapTextureId = TextureLoader.loadTexture(bitmap);
        this.textureDirty = false;
    }

    /**
     * A null bitmap keeps the previous one but still marks the texture dirty, so the old image is
     * uploaded again. Height follows aspect ratio: right 0.15 with a 200x100 bitmap gives bottom
     * 0.075.
     */
    private void updateBitmap(Bitmap bitmap) {
        if (bitmap != null) {
            this.bitmap = bitmap;
            this.bitmapWidth = bitmap.getWidth();
            this.bitmapHeight = bitmap.getHeight();
            this.region.bottom = this.region.right * (float) this.bitmapHeight / (float) this.bitmapWidth;
        }
        this.textureDirty = true;
    }

    /**
     * x and y are fractions of the view size and width is a fraction of the view width; height
     * comes from the bitmap aspect ratio. Before any bitmap is set, both sizes are 0, and the
     * float division makes bottom NaN.
     */
    public void setRegion(float x, float y, float width) {
        region.left = x;
        region.right = width;
        region.top = y;
        region.bottom = width * (float) bitmapHeight / (float) bitmapWidth;

        int viewWidth = this.getWidth();
        int viewHeight = this.getHeight();

        // Skips the pixel conversion until a size is set, which avoids dividing by a zero height.
        if (viewWidth > 0 && viewHeight > 0) {
            // Example with a 1000x2000 view, square bitmap, left 0.8, top 0.1, width 0.15: left
            // 800, right 150, bottom 150, top 2000*(1 - 150/2000 - 0.1) = 1650, which measures
            // from the bottom edge as GL does.
            pixelRegion.left = (int) (region.left * getWidth());
            pixelRegion.right = (int) (region.right * getWidth());
            pixelRegion.bottom = (int) (region.bottom * getWidth());

            pixelRegion.top = (int) (getHeight() * (1 - ((region.bottom * getWidth()) / getHeight()) - region.top));
        }
    }

    public void setBitmap(Bitmap bitmap) {
        updateBitmap(bitmap);
    }

    public void setBitmapResource(int resourceId) {
        // inScaled false keeps the decoded pixel size independent of screen density; a failed
        // decode gives null, which updateBitmap ignores.
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inScaled = false;
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resourceId, opts);
        updateBitmap(bitmap);
    }

    public void setBitmapFromFileDescriptor(FileDescriptor fd) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inScaled = false;
        Bitmap bitmap = BitmapFactory.decodeFileDescriptor(fd, null, opts);
        updateBitmap(bitmap);
    }

    public void setBitmapFromStream(InputStream is) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inScaled = false;
        Bitmap bitmap = BitmapFactory.decodeStream(is, null, opts);
        updateBitmap(bitmap);
    }

    public void setBitmapFromFile(String filePath) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inScaled = false;
        Bitmap bitmap = BitmapFactory.decodeFile(filePath, opts);
        updateBitmap(bitmap);
    }

    /**
     * Framebuffer storage and the viewport are sized from these, so they must be set before
     * allocateFramebuffer runs.
     */
    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getWidth() {
        return this.width;
    }

    public int getHeight() {
        return this.height;
    }

    /**
     * Same conversion as in setRegion but without its size check, so it expects a non-zero height.
     */
    protected void updatePixelRegion() {
        pixelRegion.left = (int) (region.left * getWidth());
        pixelRegion.right = (int) (region.right * getWidth());
        pixelRegion.bottom = (int) (region.bottom * getWidth());

        pixelRegion.top = (int) (getHeight() * (1 - ((region.bottom * getWidth()) / getHeight()) - region.top));
    }

    /**
     * Called at the end of renderFrame so the blending enabled by the bind methods does not carry
     * into later GL work.
     */
    protected void disableBlend() {
        GLES20.glDisable(GLES20.GL_BLEND);
    }

    /**
     * Expects programId to be in use and vertexBuffer to hold the quad. Binds the sticker to unit
     * 0 with stride 8, two floats per vertex. texCoordsAlt[2] with the default 0..1 range gives
     * (0,1),(1,1),(0,0),(1,0), so the image is flipped vertically against texCoords[0].
     */
    protected void bindBitmapTexture() {
        if (this.bitmap != null) {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, this.bitmapTextureId);

            GLES20.glUniform1i(this.textureUniformLocation, 0);

            GLES20.glVertexAttribPointer(this.positionLocation, 2, GLES20.GL_FLOAT, false, 8, this.vertexBuffer);
            GLES20.glEnableVertexAttribArray(this.positionLocation);

            if(this.mirrorMode==0) {
                this.texCoordsAlt[2].position(0);
                GLES20.glVertexAttribPointer(this.texCoordLocation, 2, GLES20.GL_FLOAT, false, 8, this.texCoordsAlt[2]);
            }
            else {
                this.texCoordsAlt[2].position(0);
                GLES20.glVertexAttribPointer(this.texCoordLocation, 2, GLES20.GL_FLOAT, false, 8, this.texCoordsAlt[2]);
            }
            GLES20.glEnableVertexAttribArray(this.texCoordLocation);

            // Standard alpha blending, so transparent sticker pixels let the background show
            // through.
            GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
            GLES20.glEnable(GLES20.GL_BLEND);
        }
    }

    /**
     * Draws nothing until an external texture id above zero is known. It uses the attribute slots
     * fetched for programId; both programs bind a_Positon to 0 and a_TexCoord to 1 before linking,
     * so those slots match.
     */
    protected void bindExternalTexture() {
        if (this.externalTextureId > 0) {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, this.externalTextureId);

            GLES20.glUniform1i(this.textureUniformLocation, 0);

            GLES20.glVertexAttribPointer(this.positionLocation, 2, GLES20.GL_FLOAT, false, 8, this.vertexBuffer);
            GLES20.glEnableVertexAttribArray(this.positionLocation);

            if(this.mirrorMode==0) {
                // With the default range texCoords[0] is 0,0,1,0,0,1,1,1, so t grows toward the
                // top vertices.
                this.texCoords[0].position(0);
                GLES20.glVertexAttribPointer(this.texCoordLocation, 2, GLES20.GL_FLOAT, false, 8, this.texCoords[0]);
            }
            else {
                this.texCoords[0].position(0);
                GLES20.glVertexAttribPointer(this.texCoordLocation, 2, GLES20.GL_FLOAT, false, 8, this.texCoords[0]);
            }
            GLES20.glEnableVertexAttribArray(this.texCoordLocation);

            GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
            GLES20.glEnable(GLES20.GL_BLEND);
        }
    }

    /**
     * glBindAttribLocation only takes effect at link time, so initProgram calls this after
     * attaching shaders and before glLinkProgram.
     */
    protected void bindAttribLocations() {
        GLES20.glBindAttribLocation(this.programId, 0, POSITION_ATTRIB);
        GLES20.glBindAttribLocation(this.programId, 1, TEX_COORD_ATTRIB);
    }

    /**
     * Must follow a successful link; a name the linker dropped gives -1.
     */
    protected void fetchLocations() {
        this.textureUniformLocation = GLES20.glGetUniformLocation(this.programId, TEXTURE0_UNIFORM);
        this.positionLocation = GLES20.glGetAttribLocation(this.programId, POSITION_ATTRIB);
        this.texCoordLocation = GLES20.glGetAttribLocation(this.programId, TEX_COORD_ATTRIB);
    }

    /**
     * Allocates a new direct buffer in native byte order, 4 bytes per float, on every call; the
     * position is reset to 0 so glVertexAttribPointer reads from the first vertex.
     */
    protected void uploadVertices(float[] vertices) {
        this.vertexBuffer = ByteBuffer.allocateDirect(vertices.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        this.vertexBuffer.put(vertices).position(0);
    }

    /**
     * Builds eight buffers, an orientation set and its mirror; only texCoords[0] and
     * texCoordsAlt[2] are read by the bind methods. texCoordsAlt[0] swaps left and right,
     * mirroring texCoords[0] horizontally.
     */
    public void setTexCoords(float left, float top, float right, float bottom) {
        float[] coords = new float[] { left, top, right, top, left, bottom, right, bottom };
        this.texCoords[0] = ByteBuffer.allocateDirect(coords.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        this.texCoords[0].put(coords).position(0);

        float[] coordsAlt = new float[] { right, top, left, top, right, bottom, left, bottom };
        this.texCoordsAlt[0] = ByteBuffer.allocateDirect(coordsAlt.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        this.texCoordsAlt[0].put(coordsAlt).position(0);

        float[] coords270 = new float[] { right, top, right, bottom, left, top, left, bottom };
        this.texCoords[1] = ByteBuffer.allocateDirect(coords270.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        this.texCoords[1].put(coords270).position(0);

        float[] coordsAlt270 = new float[] { right, bottom, right, top, left, bottom, left, top };
        this.texCoordsAlt[1] = ByteBuffer.allocateDirect(coordsAlt270.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        this.texCoordsAlt[1].put(coordsAlt270).position(0);

        float[] coords90 = new float[] { right, bottom, left, bottom, bottom, top, left, top };
        this.texCoords[2] = ByteBuffer.allocateDirect(coords90.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        this.texCoords[2].put(coords90).position(0);

        float[] coordsAlt90 = new float[] { left, bottom, right, bottom, left, top, right, top };
        this.texCoordsAlt[2] = ByteBuffer.allocateDirect(coordsAlt90.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        this.texCoordsAlt[2].put(coordsAlt90).position(0);

        float[] coords180 = new float[] { left, top, left, bottom, bottom, top, bottom, bottom };
        this.texCoords[3] = ByteBuffer.allocateDirect(coords180.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        this.texCoords[3].put(coords180).position(0);

        float[] coordsAlt180 = new float[] { left, bottom, left, top, right, right, right, top };
        this.texCoordsAlt[3] = ByteBuffer.allocateDirect(coordsAlt180.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        this.texCoordsAlt[3].put(coordsAlt180).position(0);
    }
    /**
     * rotations drives frame selection, marks holds landmark x,y pairs in pixels, rotationVector
     * is an (x,y,z,w) quaternion, and width and height normalise landmark positions. Returns the
     * output texture id, or -1 if none was allocated.
     */
    public int renderFrame(byte[] imageData, int textureId, int textureTarget, int width, int height, int rotations, float[] marks, float[] rotationVector, int mirror) {
        this.mirrorMode=mirror;
        // Compiles both programs and fixes the output size only on the first call or after
        // release; later width and height values affect only landmark normalisation, not the
        // framebuffer.
        if (!this.initialized) {
            this.initProgram();
            this.initExternalProgram();
            this.setWidth(width);
            this.setHeight(height);

            this.initialized = true;
        }

        if (this.textureDirty) {
            this.refreshBitmapTexture();
        }
        // allocateFramebufferAlt starts with releaseFramebuffer, so the objects it creates replace
        // those from allocateFramebuffer and are the ones drawn into and returned.
        if (this.framebuffers == null) {
            this.allocateFramebuffer();
            this.allocateFramebufferAlt();
        }
        GLES20.glBindFramebuffer(36160, this.framebuffers[0]);
        // Takes the first positive texture id and keeps it; later calls with a different textureId
        // keep drawing the stored one.
        if (this.externalTextureId <= 0) {
            this.externalTextureId = textureId;
        }
        GLES20.glViewport(0, 0, this.getWidth(), this.getHeight());
        GLES20.glClearColor(this.getClearRed(), this.getClearGreen(), this.getClearBlue(), this.getClearAlpha());
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);

        GLES20.glUseProgram(this.externalProgramId);
        // Restores the full-screen quad, because the previous frame's sticker draws left
        // vertexBuffer holding a sticker's quad.
        this.uploadVertices(VERTEX_COORDS);
        this.bindExternalTexture();
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);

        GLES20.glUseProgram(this.programId);

        try {
            // Parts are drawn in key iteration order, so later parts blend over earlier ones.
            Iterator<String> keys = this.parts.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // A value that is not an object gives null, and the next line then throws, which
                // stops all remaining parts for this frame.
                JSONObject part = this.parts.optJSONObject(key);
                float[] vertices;
                if (!part.getBoolean("enable")) continue;
                int frameCount = part.getInt("frameCount");
                if (frameCount <= 0) continue;
                String basePartPath = basePath + key;
                // the frame counter picks the image of the part's animation
                int frameIndex = rotations % frameCount;
                // Pads to three digits below 100: index 7 gives key_007.png and 42 gives
                // key_042.png, while 100 and above give four digits such as key_0100.png.
                String imageName = frameIndex < 10 ? key + "_00" + frameIndex + ".png" : key + "_0" + frameIndex + ".png";
                String imagePath = basePartPath + '/' + imageName;

                // Each enabled part decodes its image and marks the texture dirty, so the sticker
                // texture is recreated once per enabled part per frame.
                if (basePath.charAt(0) == '/') {
                    this.setBitmapFromFile(imagePath);
                } else {
                    // try-with-resources closes the asset stream once decoding finishes.
                    try (InputStream partStream = this.context.getAssets().open(imagePath)) {
                        this.setBitmapFromStream(partStream);
                    }
                }

                if (this.needsFaceDetect) {
                    // Anchor landmark: its x and y are read from marks[2*index] and
                    // marks[2*index+1]; an index past the array throws and ends the loop.
                    int index = part.getJSONObject("position").getInt("index");

                    float xFaceOffset = marks[index * 2];
                    float yFaceOffset = marks[index * 2 + 1];

                    // getLong drops any fraction of the JSON size. x gets "height" and y gets
                    // "width" here, and placement swaps the axes back, so the quad is "width" wide
                    // and "height" tall on screen.
                    float xOriOffset = Float.parseFloat(String.valueOf(part.getLong("height")));
                    float yOriOffset = Float.parseFloat(String.valueOf(part.getLong("width")));

                    int yy = 0;

                    // Optional scaling by the distance between two landmarks relative to frame
                    // height. Example: size 200 with points 300 px apart and height 1000 gives
                    // 200*300/1000 = 60 px.
                    JSONObject scaleEntry = part.optJSONObject("scale");
                    JSONObject scale = scaleEntry == null ? null : scaleEntry.optJSONObject("scaleX");
                    if (scale != null) {
                        int indexA = scale.getJSONObject("pointA").getInt("index");
                        int indexB = scale.getJSONObject("pointB").getInt("index");
                        float pasX2 = marks[indexA * 2];
                        float pasY2 = marks[indexA * 2 + 1];
                        float pasX3 = marks[indexB * 2];
                        float pasY3 = marks[indexB * 2 + 1];
                        float ssx = (float)Math.sqrt((pasX3 - pasX2) * (pasX3 - pasX2) + (pasY3 - pasY2) * (pasY3 - pasY2));
                        xOriOffset = xOriOffset * ssx / (float)height;
                        yOriOffset = yOriOffset * ssx / (float)height;
                    }

                    // Corner offsets centred on the origin so that rotation turns the quad about
                    // the landmark.
                    float[] vertexFLT1 = new float[]{-xOriOffset / 2.0f, -yOriOffset / 2.0f, 0.0f};
                    float[] vertexFLT2 = new float[]{xOriOffset / 2.0f, -yOriOffset / 2.0f, (float)0};
                    float[] vertexFLT3 = new float[]{-xOriOffset / 2.0f, yOriOffset / 2.0f, (float)0};
                    float[] vertexFLT4 = new float[]{xOriOffset / 2.0f, yOriOffset / 2.0f, (float)0};

                    // rotationVector must have four values: invertQuaternion reads it directly,
                    // and a null vector throws there.
                    vertexFLT1 = this.rotateVector(rotationVector, vertexFLT1);
                    vertexFLT2 = this.rotateVector(rotationVector, vertexFLT2);
                    vertexFLT3 = this.rotateVector(rotationVector, vertexFLT3);
                    vertexFLT4 = this.rotateVector(rotationVector, vertexFLT4);

                    // Maps rotated offsets to pixels by swapping axes: screen x = anchor x +
                    // rotated y and screen y = anchor y - rotated x. Corners are written in the
                    // order 1, 3, 2, 4 so the strip pairs the two corners from +x before the two
                    // from -x.
                    float[] newVertexes = new float[8];
                    newVertexes[0] = xFaceOffset + vertexFLT1[1];
                    newVertexes[1] = yFaceOffset - vertexFLT1[0];
                    newVertexes[4] = xFaceOffset + vertexFLT2[1];
                    newVertexes[5] = yFaceOffset - vertexFLT2[0];
                    newVertexes[2] = xFaceOffset + vertexFLT3[1];
                    newVertexes[3] = yFaceOffset - vertexFLT3[0];
                    newVertexes[6] = xFaceOffset + vertexFLT4[1];
                    newVertexes[7] = yFaceOffset - vertexFLT4[0];


                    // Pixel to clip space: 2*p/size - 1, so with width 720, x 0 gives -1, 360
                    // gives 0 and 720 gives 1; y uses height the same way.
                    for(int i = 0;  i < 4; i++) {
                        int xx = 2* i;
                        yy = 2 * i + 1;
                        newVertexes[xx] = 2 * newVertexes[xx] / (float)width - 1.0F;
                        newVertexes[yy] = 2 * newVertexes[yy] / (float)height - 1.0F;
                    }
                    vertices = newVertexes;
                }
                else {
                    // Expects at least eight normalised numbers as four pairs; each pair's second
                    // value sets screen x and its first sets screen y. Example: pair (0.25, 0.75)
                    // with mirror 0 gives x = -(1.5 - 1) = -0.5 and y = -(0.5 - 1) = 0.5; a
                    // non-zero mirror makes x 0.5.
                    JSONArray pointArray = part.getJSONObject("position").getJSONArray("pointArray");
                    if (pointArray == null || pointArray.length() < 8) continue;
                    float[] plainVertices = new float[8];
                    int flipMultiplier = this.mirrorMode == 0 ? -1 : 1;
                    for (int i = 0; i < 4; ++i) {
                        plainVertices[i * 2] = (float)(flipMultiplier * (pointArray.getDouble(i * 2 + 1) * 2 - 1));
                        plainVertices[i * 2 + 1] = (float)((pointArray.getDouble(i * 2) * 2 - 1) * -1);
                    }
                    vertices = plainVertices;
                }
                // Replaces the shared vertexBuffer that bindBitmapTexture points the position
                // attribute at.
                this.uploadVertices(vertices);
                // The image decoded above set textureDirty, so the new frame is uploaded before it
                // is bound.
                if (this.textureDirty) {
                    this.refreshBitmapTexture();
                }
                this.bindBitmapTexture();
                GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        this.disableBlend();
        // Unbinds the offscreen target so later drawing by other code goes to the default
        // framebuffer.
        GLES20.glBindFramebuffer(36160, 0);
        return getOutputTexture();
    }

    /**
     * Computes q * (v, 0) * q^-1. Because q^-1 divides by the squared norm, any non-zero
     * quaternion gives a pure rotation. Example: q = (0, 0, sin45, cos45) turns (1,0,0) into
     * (0,1,0); the fourth component of the result is close to 0 and is ignored by callers.
     */
    public float[] rotateVector(float[] rotationVector, float[] vector) {
        float[] vectorQuat = new float[] { vector[0], vector[1], vector[2], (float)0};
        float[] rotatedQuat = this.multiplyQuaternions(rotationVector, vectorQuat);
        return this.multiplyQuaternions(rotatedQuat, this.invertQuaternion(rotationVector));
    }

    /**
     * Hamilton product with w stored last. A null or short input returns the zero quaternion
     * instead of throwing.
     */
    public float[] multiplyQuaternions(float[] qVecF, float[] qVecS) {
        if (qVecF == null || qVecS == null || qVecF.length < 4 || qVecS.length < 4) {
            return new float[4];
        }
        float x = qVecF[3] * qVecS[0] + qVecF[0] * qVecS[3] + qVecF[1] * qVecS[2] - qVecF[2] * qVecS[1];
        float y = qVecF[3] * qVecS[1] + qVecF[1] * qVecS[3] + qVecF[2] * qVecS[0] - qVecF[0] * qVecS[2];
        float z = qVecF[3] * qVecS[2] + qVecF[2] * qVecS[3] + qVecF[0] * qVecS[1] - qVecF[1] * qVecS[0];
        float w = qVecF[3] * qVecS[3] - qVecF[0] * qVecS[0] - qVecF[1] * qVecS[1] - qVecF[2] * qVecS[2];
        return new float[]{x, y, z, w};
    }

    /**
     * Conjugate divided by squared norm: (0,0,0,2) becomes (0,0,0,0.5). A zero quaternion gives an
     * infinite factor, which turns its components into NaN.
     */
    public float[] invertQuaternion(float[] qVec) {
        float preDet = 1.0F / (qVec[0] * qVec[0] + qVec[1] * qVec[1] + qVec[2] * qVec[2] + qVec[3] * qVec[3]);
        return new float[] { -qVec[0] * preDet, -qVec[1] * preDet, -qVec[2] * preDet, qVec[3] * preDet };
    }

    /**
     * Creates one framebuffer, one colour texture sized from getWidth and getHeight with no
     * initial pixels, and one renderbuffer, then attaches both. Any previous set is released
     * first, so repeated calls do not accumulate GL objects.
     */
    protected void allocateFramebuffer() {
        this.releaseFramebuffer();
        this.framebuffers = new int[1];
        this.outputTextures = new int[1];
        this.renderbuffers = new int[1];
        GLES20.glGenFramebuffers(1, this.framebuffers, 0);
        GLES20.glGenRenderbuffers(1, this.renderbuffers, 0);
        GLES20.glGenTextures(1, this.outputTextures, 0);
        GLES20.glBindFramebuffer(36160, this.framebuffers[0]);

        GLES20.glActiveTexture(33984);
        GLES20.glBindTexture(3553, this.outputTextures[0]);

        GLES20.glTexImage2D(3553, 0, 6408, this.getWidth(), this.getHeight(), 0, 6408, 5121, null);

        GLES20.glTexParameteri(3553, 10242, 33071);
        GLES20.glTexParameteri(3553, 10243, 33071);
        GLES20.glTexParameteri(3553, 10240, 9729);
        GLES20.glTexParameteri(3553, 10241, 9729);

        GLES20.glFramebufferTexture2D(36160, 36064, 3553, this.outputTextures[0], 0);
        GLES20.glBindRenderbuffer(36161, this.renderbuffers[0]);

        GLES20.glRenderbufferStorage(36161, 33189, this.getWidth(), this.getHeight());
        GLES20.glFramebufferRenderbuffer(36160, 36096, 36161, this.renderbuffers[0]);

        GLES20.glCheckFramebufferStatus(36160);
    }

    /**
     * -1 signals that no framebuffer has been allocated yet.
     */
    public int getOutputTexture() {
        return this.outputTextures != null ? this.outputTextures[0] : -1;
    }

    /**
     * Compiles the vertex and 2D fragment shaders, binds attribute slots, links and fetches
     * locations. Any compile or link failure throws RuntimeException; compile errors carry the
     * shader info log, while a link failure has no log in its message.
     */
    protected void initProgram() {
        String vertexShader = this.getVertexShaderSource();
        String fragmentShader = this.getFragmentShaderSource();
        String errorMsg = "none";

        this.vertexShaderId = GLES20.glCreateShader(35633);
        int[] glStatusVar = new int[1];
        if (this.vertexShaderId == 0) {
            throw new RuntimeException((Object)this + ": Could not create vertex shader. Reason: " + GLES20.glGetError());
        }
        if (this.vertexShaderId >= 0) {
            GLES20.glShaderSource(this.vertexShaderId, vertexShader);
            GLES20.glCompileShader(this.vertexShaderId);
            GLES20.glGetShaderiv(this.vertexShaderId, 35713, glStatusVar, 0);
            if (glStatusVar[0] == 0) {
                errorMsg = GLES20.glGetShaderInfoLog(this.vertexShaderId);
                GLES20.glDeleteShader(this.vertexShaderId);
                this.vertexShaderId = 0;
            }
        }
        if (this.vertexShaderId == 0) {
            throw new RuntimeException((Object)this + ": Could not create vertex shader. Reason: " + errorMsg);
        }
        // Shaders are kept attached and tracked so release can delete them later.
        this.fragmentShaderId = GLES20.glCreateShader(35632);
        if (this.fragmentShaderId != 0) {
            GLES20.glShaderSource(this.fragmentShaderId, fragmentShader);
            GLES20.glCompileShader(this.fragmentShaderId);
            glStatusVar = new int[1];
            GLES20.glGetShaderiv(this.fragmentShaderId, 35713, glStatusVar, 0);
            if (glStatusVar[0] == 0) {
                errorMsg = GLES20.glGetShaderInfoLog(this.fragmentShaderId);
                GLES20.glDeleteShader(this.fragmentShaderId);
                this.fragmentShaderId = 0;
            }
        }
        if (this.fragmentShaderId == 0) {
            throw new RuntimeException((Object)this + ": Could not create fragment shader. Reason: " + errorMsg);
        }
        this.programId = GLES20.glCreateProgram();
        if (this.programId != 0) {
            GLES20.glAttachShader(this.programId, this.vertexShaderId);
            GLES20.glAttachShader(this.programId, this.fragmentShaderId);
            // Must come between attach and link, or the fixed slots 0 and 1 are not applied.
            this.bindAttribLocations();
            GLES20.glLinkProgram(this.programId);
            glStatusVar = new int[1];
            GLES20.glGetProgramiv(this.programId, 35714, glStatusVar, 0);
            if (glStatusVar[0] == 0) {
                GLES20.glDeleteProgram(this.programId);
                this.programId = 0;
            }
        }
        if (this.programId == 0) {
            throw new RuntimeException("Could not create program.");
        }
        this.fetchLocations();
    }

    /**
     * Repeats allocateFramebuffer step for step; because it releases first, calling both leaves a
     * single set of objects.
     */
    protected void allocateFramebufferAlt() {
        this.releaseFramebuffer();
        this.framebuffers = new int[1];
        this.outputTextures = new int[1];
        this.renderbuffers = new int[1];
        GLES20.glGenFramebuffers(1, this.framebuffers, 0);
        GLES20.glGenRenderbuffers(1, this.renderbuffers, 0);
        GLES20.glGenTextures(1, this.outputTextures, 0);
        GLES20.glBindFramebuffer(36160, this.framebuffers[0]);

        GLES20.glActiveTexture(33984);
        GLES20.glBindTexture(3553, this.outputTextures[0]);

        GLES20.glTexImage2D(3553, 0, 6408, this.getWidth(), this.getHeight(), 0, 6408, 5121, null);

        GLES20.glTexParameteri(3553, 10242, 33071);
        GLES20.glTexParameteri(3553, 10243, 33071);
        GLES20.glTexParameteri(3553, 10240, 9729);
        GLES20.glTexParameteri(3553, 10241, 9729);

        GLES20.glFramebufferTexture2D(36160, 36064, 3553, this.outputTextures[0], 0);
        GLES20.glBindRenderbuffer(36161, this.renderbuffers[0]);

        GLES20.glRenderbufferStorage(36161, 33189, this.getWidth(), this.getHeight());
        GLES20.glFramebufferRenderbuffer(36160, 36096, 36161, this.renderbuffers[0]);

        GLES20.glCheckFramebufferStatus(36160);
    }

    /**
     * Each array is nulled after deletion, so a second call does nothing, and renderFrame
     * reallocates when it sees framebuffers as null.
     */
    protected void releaseFramebuffer() {
        if (this.framebuffers != null) {
            GLES20.glDeleteFramebuffers(1, this.framebuffers, 0);
            this.framebuffers = null;
        }
        if (this.outputTextures != null) {
            GLES20.glDeleteTextures(1, this.outputTextures, 0);
            this.outputTextures = null;
        }
        if (this.renderbuffers != null) {
            GLES20.glDeleteRenderbuffers(1, this.renderbuffers, 0);
            this.renderbuffers = null;
        }
    }

    /**
     * Queries the same names as fetchLocations, against externalProgramId.
     */
    protected void fetchExternalLocations() {
        this.externalTextureUniformLocation = GLES20.glGetUniformLocation(this.externalProgramId, TEXTURE0_UNIFORM);

        this.externalPositionLocation = GLES20.glGetAttribLocation(this.externalProgramId, POSITION_ATTRIB);
        this.externalTexCoordLocation = GLES20.glGetAttribLocation(this.externalProgramId, TEX_COORD_ATTRIB);
    }

    protected void bindExternalAttribLocations() {
        GLES20.glBindAttribLocation(this.externalProgramId, 0, POSITION_ATTRIB);
        GLES20.glBindAttribLocation(this.externalProgramId, 1, TEX_COORD_ATTRIB);
    }

    /**
     * Builds the program for the background pass from the same vertex shader and a fragment shader
     * that samples through samplerExternalOES, as textures bound to the external OES target
     * require. Failures throw like initProgram.
     */
    protected void initExternalProgram() {
        String vertexShader = this.getVertexShaderSource();
        String fragmentShader = this.getExternalFragmentShaderSource();
        String errorMsg = "none";

        this.externalVertexShaderId = GLES20.glCreateShader(35633);
        int[] glStatusVar = new int[1];
        if (this.externalVertexShaderId == 0) {
            throw new RuntimeException((Object)this + ": Could not create vertex shader. Reason: " + GLES20.glGetError());
        }
        if (this.externalVertexShaderId >= 0) {
            GLES20.glShaderSource(this.externalVertexShaderId, vertexShader);
            GLES20.glCompileShader(this.externalVertexShaderId);
            GLES20.glGetShaderiv(this.externalVertexShaderId, 35713, glStatusVar, 0);
            if (glStatusVar[0] == 0) {
                errorMsg = GLES20.glGetShaderInfoLog(this.externalVertexShaderId);
                GLES20.glDeleteShader(this.externalVertexShaderId);
                this.externalVertexShaderId = 0;
            }
        }
        if (this.externalVertexShaderId == 0) {
            throw new RuntimeException((Object)this + ": Could not create vertex shader. Reason: " + errorMsg);
        }
        this.externalFragmentShaderId = GLES20.glCreateShader(35632);
        if (this.externalFragmentShaderId != 0) {
            GLES20.glShaderSource(this.externalFragmentShaderId, fragmentShader);
            GLES20.glCompileShader(this.externalFragmentShaderId);
            glStatusVar = new int[1];
            GLES20.glGetShaderiv(this.externalFragmentShaderId, 35713, glStatusVar, 0);
            if (glStatusVar[0] == 0) {
                errorMsg = GLES20.glGetShaderInfoLog(this.externalFragmentShaderId);
                GLES20.glDeleteShader(this.externalFragmentShaderId);
                this.externalFragmentShaderId = 0;
            }
        }
        if (this.externalFragmentShaderId == 0) {
            throw new RuntimeException((Object)this + ": Could not create fragment shader. Reason: " + errorMsg);
        }
        this.externalProgramId = GLES20.glCreateProgram();
        if (this.externalProgramId != 0) {
            GLES20.glAttachShader(this.externalProgramId, this.externalVertexShaderId);
            GLES20.glAttachShader(this.externalProgramId, this.externalFragmentShaderId);
            this.bindExternalAttribLocations();
            GLES20.glLinkProgram(this.externalProgramId);
            glStatusVar = new int[1];
            GLES20.glGetProgramiv(this.externalProgramId, 35714, glStatusVar, 0);
            if (glStatusVar[0] == 0) {
                GLES20.glDeleteProgram(this.externalProgramId);
                this.externalProgramId = 0;
            }
        }
        if (this.externalProgramId == 0) {
            throw new RuntimeException("Could not create program.");
        }
        this.fetchExternalLocations();
    }

    /**
     * Draws the current sticker bitmap over the whole viewport of the currently bound framebuffer,
     * using whatever vertexBuffer holds. It returns early only for a negative external id, so 0
     * still draws, and it needs initProgram to have run.
     */
    protected void drawToScreen() {
        if (this.textureDirty) {
            this.refreshBitmapTexture();
        }
        if (this.externalTextureId < 0) { return;}
        GLES20.glViewport(0, 0, this.getWidth(), this.getHeight());
        GLES20.glClearColor(this.getClearRed(), this.getClearGreen(), this.getClearBlue(), this.getClearAlpha());
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);

        GLES20.glUseProgram(this.programId);
        this.bindBitmapTexture();
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
    }

    public float getClearRed() {
        return clearRed;
    }

    public void setClearRed(float clearRed) {
        this.clearRed = clearRed;
    }

    public float getClearGreen() {
        return clearGreen;
    }

    public void setClearGreen(float clearGreen) {
        this.clearGreen = clearGreen;
    }

    public float getClearBlue() {
        return clearBlue;
    }

    public void setClearBlue(float clearBlue) {
        this.clearBlue = clearBlue;
    }

    public float getClearAlpha() {
        return clearAlpha;
    }

    public void setClearAlpha(float clearAlpha) {
        this.clearAlpha = clearAlpha;
    }

    /**
     * Deletes both programs and the shaders it tracks and clears initialized, so the next
     * renderFrame recompiles. Framebuffers stay allocated, so they are reused at their original
     * size.
     */
    public void release() {
        this.initialized = false;
        if (this.programId != 0) {
            GLES20.glDeleteProgram(this.programId);
            this.programId = 0;
        }
        if (this.vertexShaderId != 0) {
            GLES20.glDeleteShader(this.vertexShaderId);
            this.vertexShaderId = 0;
        }
        if (this.fragmentShaderId != 0) {
            GLES20.glDeleteShader(this.fragmentShaderId);
            this.fragmentShaderId = 0;
        }
        if (this.externalFragmentShaderId != 0) {
            GLES20.glDeleteShader(this.externalFragmentShaderId);
            this.externalFragmentShaderId = 0;
        }
        if (this.externalProgramId != 0) {
            GLES20.glDeleteProgram(this.externalProgramId);
            this.externalProgramId = 0;
        }
    }

    /**
     * Empty hook that loadEffect runs before the new parts are stored.
     */
    private void onPartsLoaded() { }

    /**
     * Pass-through vertex shader; the two-component position data fills the vec4 attribute, and GL
     * supplies 0 for z and 1 for w.
     */
    protected String getVertexShaderSource() {

        String sb = "attribute " + "vec4 a_Positon" + ";\n" +
                "attribute " + "vec2 a_TexCoord" + ";\n" +
                "varying " + "vec2 v_TexCoord" + ";\n" +
                "void main() {\n" +
                "  v_TexCoord = " + "a_TexCoord" + ";\n" +
                "   gl_Position = " + "a_Positon" + ";\n" +
                "}\n";

        return sb;
    }

    /**
     * Samples the uniform that fetchLocations finds through TEXTURE0_UNIFORM.
     */
    protected String getFragmentShaderSource() {
        String sb = "precision mediump float;\n" +
                "uniform sampler2D " + "u_Texture0" + ";\n" +
                "varying " + "vec2 v_TexCoord" + ";\n" +
                "void main(){\n" +
                "   gl_FragColor = texture2D(" + "u_Texture0" + "," + "v_TexCoord" + ");\n" +
                "}\n";
        return sb;
    }

    /**
     * The #extension line has to come before any other statement, which is why it opens the
     * source.
     */
    protected String getExternalFragmentShaderSource() {
        String sb = "#extension GL_OES_EGL_image_external : require\n" +
                "precision mediump float;\n" +
                "uniform samplerExternalOES " + "u_Texture0" + ";\n" +
                "varying " + "vec2 v_TexCoord" + ";\n" +
                "void main() {\n" +
                "   gl_FragColor = texture2D(" + "u_Texture0" + ", " + "v_TexCoord" + ");\n" +
                "}\n";
        return sb;
    }

}
