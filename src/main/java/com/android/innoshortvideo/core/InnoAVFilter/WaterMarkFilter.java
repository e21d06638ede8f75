/*
 * Composites bitmap watermarks over the frame. passShaderValues draws the input quad, then turns
 * on blending with ONE and ONE_MINUS_SRC_ALPHA. For each watermark whose time window contains the
 * current millisecond, it uploads the bitmap into one shared texture and draws it into a viewport
 * rectangle placed from the mark's position and width. afterDraw disables blending again once the
 * frame is done.
 */
package com.android.innoshortvideo.core.InnoAVFilter;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLUtils;

import com.android.innoshortvideo.core.InnoAVUtils.InnoWaterMarkInfo;

import java.util.ArrayList;
import java.util.List;

import sdk.android.innshortvideo.innimageprocess.filter.BaseFilter;

public class WaterMarkFilter extends BaseFilter {

    /**
     * One texture serves every watermark and is re-uploaded for each one; it is -1 until
     * passShaderValues first runs and again after destroy.
     */
    private int mStickerTexture = -1;
    private List<InnoWaterMarkInfo> mStickerInfos = new ArrayList<>();

    public WaterMarkFilter() {
        super(1);
    }

    /**
     * Entries are copied into the field's own list, so later changes to the caller's list are not
     * seen.
     */
    public void setWaterMarks(List<InnoWaterMarkInfo> infos) {
        mStickerInfos.clear();
        mStickerInfos.addAll(infos);
    }

    @Override
    public void afterDraw() {
        super.afterDraw();
        GLES20.glDisable(GLES20.GL_BLEND);
    }

    /**
     * The texture is created only once, but markAsDirty runs on every call.
     */
    private void loadTexture() {
        if (mStickerTexture == -1) {
            int[] textures = new int[1];
            GLES20.glGenTextures(1, textures, 0);

            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[0]);

            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER,GLES20.GL_LINEAR);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER,GLES20.GL_LINEAR);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);

            mStickerTexture = textures[0];
        }
        markAsDirty();
    }

    @Override
    public void passShaderValues() {
        loadTexture();
        super.passShaderValues();
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        int dstFactor = GLES20.GL_ONE_MINUS_SRC_ALPHA;
        int srcFactor = GLES20.GL_ONE;
        GLES20.glBlendFunc(srcFactor, dstFactor);
        GLES20.glEnable(GLES20.GL_BLEND);
        for (int i = 0; i < mStickerInfos.size(); i++) {
            InnoWaterMarkInfo info = mStickerInfos.get(i);
            // A negative bound skips the mark, which is the opposite of the lookup and engine
            // filters, where it means always on. Otherwise the mark shows only for current
            // milliseconds in [start, end).
            if (info.getStartTime() < 0 || info.getEndTime() < 0 || (super.mCurTimestampus / 1000) < info.getStartTime() ||
                    (super.mCurTimestampus / 1000) >= info.getEndTime()) {
                continue;
            }
            Bitmap bitmap = info.getBitmap();
            if (bitmap == null || bitmap.isRecycled()) {
                continue;
            }
            GLES20.glClear(19798);

            float x = info.getX();
            // Mark positions count y from the top, while a GL viewport counts from the bottom, so
            // y is flipped. Example: y = 0.25 on a 1280-high output puts the mark's top edge at
            // 0.75 * 1280 = 960.
            float y = 1 - info.getY();
            float dstWidth = info.getWidth() * 1.0f;
            // The height follows the bitmap's aspect ratio: the mark's width times bitmap height
            // over bitmap width.
            float dstHeight = info.getWidth() * bitmap.getHeight() / bitmap.getWidth();
            // Both sizes are scaled by the output width, which keeps the aspect ratio. Without a
            // known output size, the raw values are used.
            if (getWidth() > 0 && getHeight() > 0) {
                x *= getWidth();
                y *= getHeight();
                dstWidth *= getWidth();
                dstHeight *= getWidth();
            }
            // The viewport's bottom edge is y - dstHeight, so the mark hangs down from its
            // requested top edge.
            GLES20.glViewport((int) x, (int) (y - dstHeight), (int) dstWidth, (int) dstHeight);
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mStickerTexture);
            // Each visible bitmap is uploaded again every frame, overwriting whatever the shared
            // texture held.
            GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
            textureVertices_mirror[2].position(0);
            GLES20.glVertexAttribPointer(texCoordHandle, 2, GLES20.GL_FLOAT,
                    false, 2 * 4, textureVertices_mirror[2]);
            GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        }
    }

    @Override
    public void destroy() {
        super.destroy();
        // Resetting to -1 lets loadTexture create a new texture if the filter is used again.
        if (mStickerTexture != -1) {
            GLES20.glDeleteTextures(1, new int[] {mStickerTexture}, 0);
            mStickerTexture = -1;
        }
    }
}
