/*
 * Stand-in for the short-video SDK's frame source base (the SDK's core is not in the tree and no
 * registry serves it): a renderer whose output texture goes to its targets, each registered at
 * its next free texture index. Targets are told about a new frame after every draw.
 */
package sdk.android.innshortvideo.innimageprocess.input;

import android.opengl.GLES20;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import sdk.android.innshortvideo.innimageprocess.gl.BaseGLRenderer;
import sdk.android.innshortvideo.innimageprocess.output.GLTextureInputRenderer;

public abstract class InputFrame extends BaseGLRenderer {

    protected final Object listLock = new Object();
    protected List<GLTextureInputRenderer> targets = new ArrayList<>();
    /** The texture index each target gave this source. */
    private final Map<GLTextureInputRenderer, Integer> targetIndices = new HashMap<>();
    protected int[] texture_out;
    protected int[] frameBuffer;
    protected boolean dirty = true;

    public void addTarget(GLTextureInputRenderer target) {
        synchronized (listLock) {
            if (target == null || targets.contains(target)) {
                return;
            }
            targets.add(target);
            int index = target.nextAvalibleTextureIndices();
            targetIndices.put(target, index);
            target.registerTextureIndices(index, this);
        }
    }

    public void removeTarget(GLTextureInputRenderer target) {
        synchronized (listLock) {
            if (targets.remove(target)) {
                target.unregisterTextureIndices(targetIndices.remove(target));
            }
        }
    }

    public void removeAllTarget() {
        synchronized (listLock) {
            for (GLTextureInputRenderer target : targets) {
                target.unregisterTextureIndices(targetIndices.get(target));
            }
            targets.clear();
            targetIndices.clear();
        }
    }

    public List<GLTextureInputRenderer> getTargets() {
        return targets;
    }

    public Object getLockObject() {
        return listLock;
    }

    public int getTextureOut() {
        return texture_out == null ? 0 : texture_out[0];
    }

    /** The frame buffer this source draws into, with its texture. */
    protected void initFBO() {
        frameBuffer = new int[1];
        texture_out = new int[1];
        GLES20.glGenFramebuffers(1, frameBuffer, 0);
        GLES20.glGenTextures(1, texture_out, 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture_out[0]);
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, getWidth(), getHeight(), 0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBuffer[0]);
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, texture_out[0], 0);
    }

    public void markAsDirty() {
        dirty = true;
    }

    @Override
    protected void drawFrame() {
        if (frameBuffer == null) {
            initFBO();
        }
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBuffer[0]);
        super.drawFrame();
        boolean newData = dirty;
        dirty = false;
        synchronized (listLock) {
            for (GLTextureInputRenderer target : new ArrayList<>(targets)) {
                target.newTextureReady(getTextureOut(), this, newData, mCurTimestampus);
            }
        }
    }

    @Override
    public void destroy() {
        super.destroy();
        texture_out = null;
        frameBuffer = null;
    }
}
