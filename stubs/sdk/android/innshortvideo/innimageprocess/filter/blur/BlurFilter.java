/*
 * Stand-in for the short-video SDK's blur filter (the SDK's core is not in the tree and no
 * registry serves it): the sharp image and its blurred copy as two inputs, with the blur and
 * focus parameters passed to the shader.
 */
package sdk.android.innshortvideo.innimageprocess.filter.blur;

import android.graphics.PointF;
import android.opengl.GLES20;

import sdk.android.innshortvideo.innimageprocess.filter.BaseFilter;

public class BlurFilter extends BaseFilter {

    protected float scale;
    protected float blurSize;
    protected PointF focusPoint;
    protected float focusRadius;
    protected float aspectRatio;

    public BlurFilter(float scale, float blurSize, PointF focusPoint, float focusRadius, float aspectRatio) {
        super(2);
        this.scale = scale;
        this.blurSize = blurSize;
        this.focusPoint = focusPoint;
        this.focusRadius = focusRadius;
        this.aspectRatio = aspectRatio;
    }

    @Override
    protected void passShaderValues() {
        super.passShaderValues();
        GLES20.glUniform1f(GLES20.glGetUniformLocation(programHandle, "u_BlurSize"), blurSize);
        GLES20.glUniform1f(GLES20.glGetUniformLocation(programHandle, "u_AspectRatio"), aspectRatio);
        GLES20.glUniform2f(GLES20.glGetUniformLocation(programHandle, "u_ExcludeCirclePoint"), focusPoint.x, focusPoint.y);
        GLES20.glUniform1f(GLES20.glGetUniformLocation(programHandle, "u_ExcludeCircleRadius"), focusRadius);
    }
}
