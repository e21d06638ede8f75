/*
 * Creates one 2D texture with nearest-neighbour filtering and returns its id; a bitmap is uploaded
 * as level 0, else empty 320x240 RGBA storage is allocated. Needs a current GL context on the
 * calling thread.
 */
package sdk.android.innshortvideo.innimageprocess.gl;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLUtils;

public class TextureLoader {

    public static int loadTexture(Bitmap bitmap){
        int[] textures = new int[1];
        GLES20.glGenTextures(1, textures, 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[0]);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_NEAREST);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_NEAREST);
        if(bitmap != null){
            GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
        }else{
            // With a null pixel pointer GL reserves the storage but leaves its contents undefined.
            GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, 320, 240, 0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
        }
        new StringBuilder().append("glGetError:").append(GLES20.glGetError());
        return textures[0];
    }
}
