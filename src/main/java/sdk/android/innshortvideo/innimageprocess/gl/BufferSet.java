/*
 * Groups three int arrays named for vertex, index and texture-coordinate buffers.
 */
package sdk.android.innshortvideo.innimageprocess.gl;

public class BufferSet {
    private int[] vertexBuffer;
    private int[] indexBuffer;
    private int[] texCoordBuffer;

    public BufferSet(int vertexCount, int textureCount){
    }
}
