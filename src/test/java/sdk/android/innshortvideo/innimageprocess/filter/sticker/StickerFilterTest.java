package sdk.android.innshortvideo.innimageprocess.filter.sticker;

import static org.junit.Assert.assertArrayEquals;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** Each sticker part of a loaded effect is drawn as a quad over the camera frame. */
@RunWith(RobolectricTestRunner.class)
public class StickerFilterTest {

    /** Draws one frame of 400x800 with a single part and gives the quad the part was drawn with. */
    private static float[] drawnQuad(boolean faceDetect, String part) throws Exception {
        StickerFilter filter = new StickerFilter(RuntimeEnvironment.getApplication());
        ReflectionHelpers.setField(filter, "parts", new JSONObject().put("hat", new JSONObject(part)));
        ReflectionHelpers.setField(filter, "basePath", "/no-such-effect/");
        ReflectionHelpers.setField(filter, "needsFaceDetect", faceDetect);
        filter.renderFrame(null, 1, 0, 400, 800, 0, new float[]{100, 200}, new float[]{0, 0, 0, 1}, 1);
        float[] quad = new float[8];
        filter.vertexBuffer.position(0);
        filter.vertexBuffer.get(quad);
        return quad;
    }

    @Test
    public void faceStickerWithoutScaleIsPlacedAtTheLandmark() throws Exception {
        float[] quad = drawnQuad(true, "{enable:true,frameCount:1,position:{index:0},height:40,width:20}");
        assertArrayEquals(new float[]{-0.55f, -0.45f, -0.45f, -0.45f, -0.55f, -0.55f, -0.45f, -0.55f}, quad, 1e-5f);
    }

    @Test
    public void fixedStickerKeepsItsFractionalCorners() throws Exception {
        float[] quad = drawnQuad(false, "{enable:true,frameCount:1,position:{pointArray:[0.25,0.5,0.75,0.5,0.25,1,0.75,1]}}");
        assertArrayEquals(new float[]{0, 0.5f, 0, -0.5f, 1, 0.5f, 1, -0.5f}, quad, 1e-5f);
    }
}
