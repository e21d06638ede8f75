/*
 * Static helpers for GLES 2.0 setup. createProgram compiles a vertex and a fragment shader through
 * createShader, links them, and returns the program id or -1. getConfig builds an EGL attribute
 * list for 8-bit RGBA ES2 surfaces, optionally with a 16-bit depth buffer and the recordable flag,
 * and returns the first matching EGLConfig or null.
 */
package com.brinotia.media.core.glutils;

import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLDisplay;
import android.opengl.GLES20;
import android.os.Build;

public class OpenGLHelper {

    private static final int EGL_RECORDABLE_ANDROID = 0x3142;

    /**
     * Returns the compiled shader name, or -1 when GL_COMPILE_STATUS reports failure; callers see
     * only -1 and never the info log text.
     */
    private static int createShader(String shaderCode, int type) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, shaderCode);
        GLES20.glCompileShader(shader);

        int[] status = new int[1];
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, status, 0);

        if (status[0] == 0) {
            GLES20.glGetShaderInfoLog(shader);
            return -1;
        }
        return shader;
    }

    public static int createProgram(String vertexShader, String fragmentShader) {
        int program = -1;
        // If either source is null, all GL work is skipped and -1 is returned from the initial
        // value.
        if (vertexShader != null && fragmentShader != null) {
            int vertexSahder = createShader(vertexShader, GLES20.GL_VERTEX_SHADER);
            if (vertexSahder == -1) {
                return -1;
            }
            int fragmentShaders = createShader(fragmentShader, GLES20.GL_FRAGMENT_SHADER);
            if (fragmentShaders == -1) {
                return -1;
            }

            program = GLES20.glCreateProgram();
            GLES20.glAttachShader(program, vertexSahder);
            GLES20.glAttachShader(program, fragmentShaders);
            GLES20.glLinkProgram(program);
            int[] linkStatus = new int[1];
            GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, linkStatus, 0);

            // glDeleteShader will only work on a shader if both:
            // 1) GPU would like to perform no more operations with the shader object,
            // 2) the shader object is not attached any program object.
            // VertexShader and FragmentShader must be detached first in orders to
            // be deleted .
            GLES20.glDeleteShader(vertexSahder);
            GLES20.glDeleteShader(fragmentShaders);
            // The shaders are already flagged for deletion on both paths; on link failure the
            // program is deleted too, and that frees the attached shaders as well.
            if (linkStatus[0] != GLES20.GL_TRUE) {
                GLES20.glDeleteProgram(program);
                return -1;
            }
        }

        return program;
    }

    public static EGLConfig getConfig(boolean withDepthBuffer, boolean forRecording,EGLDisplay eglDisplay) {
        int renderableType = EGL14.EGL_OPENGL_ES2_BIT;
        // slots from index 10 on are filled with optional depth / recordable attributes
        int[] attribList = {
                EGL14.EGL_RENDERABLE_TYPE, renderableType,
                EGL14.EGL_RED_SIZE, 8, EGL14.EGL_GREEN_SIZE, 8, EGL14.EGL_BLUE_SIZE, 8,
                EGL14.EGL_ALPHA_SIZE, 8,
                EGL14.EGL_NONE, EGL14.EGL_NONE, EGL14.EGL_NONE, EGL14.EGL_NONE,
                EGL14.EGL_NONE, EGL14.EGL_NONE, EGL14.EGL_NONE
        };
        // length is the last index (16), and the loop below resets every slot from offset onward
        // to EGL_NONE so the list stays terminated. With depth only, offset ends at 12 and slots
        // 12 to 16 become EGL_NONE; with both options it ends at 14.
        int length = attribList.length - 1;
        int offset = 10;
        if (withDepthBuffer) {
            attribList[offset++] = EGL14.EGL_DEPTH_SIZE;
            attribList[offset++] = 16;
        }
        // The recordable attribute is added only from API 18 on, so forRecording has no effect on
        // older devices.
        if (forRecording && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            attribList[offset++] = EGL_RECORDABLE_ANDROID;
            attribList[offset++] = 1;
        }
        for (int i = length; i >= offset; i--) {
            attribList[i] = EGL14.EGL_NONE;
        }
        EGLConfig[] configs = new EGLConfig[1];
        int[] numConfigs = new int[1];
        // Only one config is asked for; a false return gives null, and a successful call with zero
        // matches also leaves configs[0] null.
        if (!EGL14.eglChooseConfig(eglDisplay, attribList, 0, configs, 0, configs.length,
                numConfigs, 0)) {
            return null;
        }
        return configs[0];
    }

}
