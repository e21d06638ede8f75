/*
 * Filter whose shader sources and uniform values can be set at run time. Each setter stores a
 * value by name in a map for its type. initShaderHandles looks up a location for every name in
 * every map and keeps them in one shared uniformLocations map; passShaderValues uploads every
 * stored value on each call. A name new to a map triggers reInitialize() before it is stored, and
 * changing a shader source always does. Each name must have a location by the time
 * passShaderValues runs.
 */
package sdk.android.innshortvideo.innimageprocess.filter;

import android.graphics.PointF;
import android.opengl.GLES20;

import java.util.HashMap;
import java.util.Map;

public class ShaderParamFilter extends BasicFilter {
    /**
     * Keyed by name only, so a name used in two type maps shares one location entry.
     */
    private Map<String, Integer>    uniformLocations = new HashMap<>();

    private Map<String,Integer>     intUniforms = new HashMap<>();
    private Map<String,Float>       floatUniforms = new HashMap<>();
    private Map<String, PointF>     vec2Uniforms = new HashMap<>();
    private Map<String, float[]>    vec3Uniforms = new HashMap<>();
    private Map<String, float[]>    vec4Uniforms = new HashMap<>();
    private Map<String, float[]>    mat3Uniforms = new HashMap<>();
    private Map<String, float[]>    mat4Uniforms = new HashMap<>();
    private Map<String, float[]>    floatArrayUniforms = new HashMap<>();
    private String  fragmentShaderSource;
    private String  vertexShaderSource;

    public ShaderParamFilter(){
        // The super getters are called explicitly, because the overrides below would return the
        // still-null fields.
        setFragmentShader(super.getFragmentShader());
        setVertexShader(super.getVertexShader());
    }

    public void setIntUniform(String name, int value) {
        // Only the first value for a name calls reInitialize(); updating an existing name just
        // replaces its value.
        if (!intUniforms.containsKey(name)) {
            reInitialize();
        }
        intUniforms.put(name, value);
    }

    public void setFloatUniform(String name, float value) {
        if (!floatUniforms.containsKey(name)) {
            reInitialize();
        }
        floatUniforms.put(name, value);
    }

    public void setVec2Uniform(String name, PointF value) {
        if (!vec2Uniforms.containsKey(name)) {
            reInitialize();
        }
        vec2Uniforms.put(name, value);
    }

    /**
     * The array is stored by reference, so later changes to it show up at the next
     * passShaderValues. It needs at least three elements.
     */
    public void setVec3Uniform(String name, float[] values) {
        if (!vec3Uniforms.containsKey(name)) {
            reInitialize();
        }
        vec3Uniforms.put(name, values);
    }

    public void setVec4Uniform(String name, float[] values) {
        if (!vec4Uniforms.containsKey(name)) {
            reInitialize();
        }
        vec4Uniforms.put(name, values);
    }

    /**
     * Expects nine floats in column order, uploaded without transpose as one 3x3 matrix.
     */
    public void setMat3Uniform(String name, float[] values) {
        if (!mat3Uniforms.containsKey(name)) {
            reInitialize();
        }
        mat3Uniforms.put(name, values);
    }

    /**
     * Expects sixteen floats, uploaded as one 4x4 matrix.
     */
    public void setMat4Uniform(String name, float[] values) {
        if (!mat4Uniforms.containsKey(name)) {
            reInitialize();
        }
        mat4Uniforms.put(name, values);
    }

    /**
     * The whole array length is uploaded as the element count, so five floats fill a float[5]
     * uniform.
     */
    public void setFloatArrayUniform(String name, float[] values) {
        if (!floatArrayUniforms.containsKey(name)) {
            reInitialize();
        }
        floatArrayUniforms.put(name, values);
    }

    public void setFragmentShader(String fragmentShader) {
        this.fragmentShaderSource = fragmentShader;
        reInitialize();
    }

    public void setVertexShader(String vertexShader) {
        this.vertexShaderSource = vertexShader;
        reInitialize();
    }

    @Override
    public String getFragmentShader() {
        return fragmentShaderSource;
    }

    @Override
    public String getVertexShader() {
        return vertexShaderSource;
    }

    @Override
    public void passShaderValues() {
        // Parent values are set first, then every stored uniform is re-sent, whether or not it
        // changed.
        super.passShaderValues();

        for (String u : intUniforms.keySet()) {
            // A name with no entry in uniformLocations unboxes null and throws. A location of -1
            // from GL makes the upload a no-op.
            GLES20.glUniform1i(uniformLocations.get(u), intUniforms.get(u));
        }

        for (String u : floatUniforms.keySet()) {
            GLES20.glUniform1f(uniformLocations.get(u), floatUniforms.get(u));
        }

        for (String u : vec2Uniforms.keySet()) {
            GLES20.glUniform2f(uniformLocations.get(u), vec2Uniforms.get(u).x, vec2Uniforms.get(u).y);
        }

        for (String u : vec3Uniforms.keySet()) {
            GLES20.glUniform3f(uniformLocations.get(u),
                    vec3Uniforms.get(u)[0], vec3Uniforms.get(u)[1], vec3Uniforms.get(u)[2]);
        }

        for (String u : vec4Uniforms.keySet()) {
            GLES20.glUniform4f(uniformLocations.get(u),
                    vec4Uniforms.get(u)[0], vec4Uniforms.get(u)[1], vec4Uniforms.get(u)[2],
                    vec4Uniforms.get(u)[3]);
        }

        for (String u : mat3Uniforms.keySet()) {
            GLES20.glUniformMatrix3fv(uniformLocations.get(u), 1, false, mat3Uniforms.get(u), 0);
        }

        for (String u : mat4Uniforms.keySet()) {
            GLES20.glUniformMatrix4fv(uniformLocations.get(u), 1, false, mat4Uniforms.get(u), 0);
        }

        for (String u : floatArrayUniforms.keySet()) {
            GLES20.glUniform1fv(uniformLocations.get(u),
                    floatArrayUniforms.get(u).length, floatArrayUniforms.get(u), 0);
        }
    }

    @Override
    public void initShaderHandles() {
        // Locations are read from programHandle after the parent's setup; names not active in the
        // shader get -1 from GL.
        super.initShaderHandles();

        for (String u : intUniforms.keySet()) {
            uniformLocations.put(u, GLES20.glGetUniformLocation(programHandle, u));
        }
        for (String u : floatUniforms.keySet()) {
            uniformLocations.put(u, GLES20.glGetUniformLocation(programHandle, u));
        }
        for (String u : vec2Uniforms.keySet()) {
            uniformLocations.put(u, GLES20.glGetUniformLocation(programHandle, u));
        }
        for (String u : vec3Uniforms.keySet()) {
            uniformLocations.put(u, GLES20.glGetUniformLocation(programHandle, u));
        }
        for (String u : vec4Uniforms.keySet()) {
            uniformLocations.put(u, GLES20.glGetUniformLocation(programHandle, u));
        }
        for (String u : mat3Uniforms.keySet()) {
            uniformLocations.put(u, GLES20.glGetUniformLocation(programHandle, u));
        }
        for (String u : mat4Uniforms.keySet()) {
            uniformLocations.put(u, GLES20.glGetUniformLocation(programHandle, u));
        }
        for (String u : floatArrayUniforms.keySet()) {
            uniformLocations.put(u, GLES20.glGetUniformLocation(programHandle, u));
        }
    }
}
