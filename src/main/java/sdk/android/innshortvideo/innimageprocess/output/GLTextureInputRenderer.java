package sdk.android.innshortvideo.innimageprocess.output;

import sdk.android.innshortvideo.innimageprocess.input.InputFrame;

public interface GLTextureInputRenderer {

    /**
     * Input slot for the next registered source; the view renderer below always returns 0 and
     * keeps no slots.
     */
    public int nextAvalibleTextureIndices();

    public void registerTextureIndices(int texture_in, InputFrame outputFrame);


    public void unregisterTextureIndices(int texture_in);

    /**
     * 新生成纹理
     *
     * @param texture_out    输出纹理
     * @param outputFrame    输出帧
     * @param isBeauty 是否使用脸部识别和美颜
     * @param timestamp 所添加的时间戳
     */
    public void newTextureReady(int texture_out, InputFrame outputFrame, boolean isBeauty, long timestamp);




}
