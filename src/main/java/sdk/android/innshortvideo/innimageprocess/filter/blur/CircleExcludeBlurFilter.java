/*
 * Builds a GLSL fragment shader that keeps a circle sharp and blurs the rest of the frame. It
 * samples a sharp texture on unit 0 and a blurred texture on unit 1, and mixes them by each
 * pixel's distance from u_ExcludeCirclePoint. The constructor passes every setting on to
 * BlurFilter unchanged.
 */
package sdk.android.innshortvideo.innimageprocess.filter.blur;

import android.graphics.PointF;

public class CircleExcludeBlurFilter extends BlurFilter {


    public CircleExcludeBlurFilter(float scale, float blurSize, PointF focusPoint, float focusRadius, float aspectRatio) {
        super(scale, blurSize, focusPoint, focusRadius, aspectRatio);
    }

    @Override
    public String getFragmentShader() {
        final String fragStr = "precision mediump float;\n" +
                "uniform sampler2D u_Texture0;\n" +
                "uniform sampler2D u_Texture1;\n" +
                "varying vec2 v_TexCoord;\n" +
                "uniform float u_BlurSize;\n" +
                "uniform float u_AspectRatio;\n" +
                "uniform vec2 u_ExcludeCirclePoint;\n" +
                "uniform float u_ExcludeCircleRadius;\n" +
                "void main(){\n" +
                "   vec4 sharpImageColor = texture2D(u_Texture0, v_TexCoord);\n" +
                "   vec4 blurredImageColor = texture2D(u_Texture1, v_TexCoord);\n" +
                "   vec2 texCoordAfterAspect = vec2(v_TexCoord.x, v_TexCoord.y * u_AspectRatio + 0.5 - 0.5 * u_AspectRatio);\n" +
                "   float distanceFromCenter = distance(u_ExcludeCirclePoint, texCoordAfterAspect);\n" +
                "   gl_FragColor = mix(sharpImageColor, blurredImageColor, smoothstep(u_ExcludeCircleRadius - u_BlurSize, u_ExcludeCircleRadius, distanceFromCenter));\n" +
                "}\n";
        return fragStr;
    }
}
