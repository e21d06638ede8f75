/*
 * Wraps a native rendering engine behind a GL filter, holding the native handle that nCreate
 * returns. newTextureReady is the per-frame path. It tracks timestamps to get a frame delta,
 * resets the engine when time goes back, and feeds face keypoints through runDetecter. It then
 * renders either the input alone or the input plus video materials decoded by one grabber per
 * EffectModel. The engine's output texture is stored in textureResult, and onDrawFrame draws it
 * through passShaderValues. destroy frees GL textures, grabbers and the native instance.
 */
package sdk.android.innshortvideo.innimageprocess.filter.engine;

import android.opengl.GLES20;

import com.brinotia.media.core.graber.VideoFrameGraber;

import java.util.ArrayList;
import java.util.List;

import sdk.android.innshortvideo.innimageprocess.filter.BasicFilter;
import sdk.android.innshortvideo.innimageprocess.input.FaceDetectResult;
import sdk.android.innshortvideo.innimageprocess.input.InputFrame;
import sdk.android.innshortvideo.innimageprocess.input.LandMark;

public class EngineFilter extends BasicFilter {

    static {
        // If either library is missing, System.loadLibrary throws UnsatisfiedLinkError during
        // class initialization and the class cannot be used.
        System.loadLibrary("c++_shared");
        System.loadLibrary("alita-engine");
    }

    private final String TAG = "EngineFilter";

    /**
     * 支持的滤镜效果
     */
    public enum InnoEngineEffectType {
        // 针对美妆
        InnoEngineEffect_SMOOTH(0),                                                                         // 磨皮
        InnoEngineEffect_TWINKLE(1),                                                                        // 美白
        // 针对画面的通用滤镜效果
        InnoEngineEffect_GHOSTING(2),                                                                       // 残影
        InnoEngineEffect_SHARPEN(3),                                                                        // 锐化
        InnoEngineEffect_BOKEN(4),                                                                          // 顶点
        InnoEngineEffect_SKYBOX(5),                                                                         // 天空盒
        // 色彩模式
        InnoEngineEffect_INVERTCOLORS(101),                                                                 // 反色效果
        InnoEngineEffect_FIVECOLORS(102),                                                                   // 五色效果
        // 其他
        InnoEngineEffect_RANDOMSHAKE(103),                                                                  // 抖动效果
        // JSON
        InnoEngineEffect_JSON(10001),                                                                       // JSON 转场效果
        // NONE
        InnoEngineEffect_NONE(20001);                                                                       // 不使用引擎效果
        /**
         * The ids are not contiguous: the groups start at 0, 101, 10001 and 20001.
         */
        public final int id;
        InnoEngineEffectType(int id) {
            this.id = id;
        }
    }
    protected InnoEngineEffectType mType;

    /**
     * 素材属性
     */
    public class EffectModel {
        // 素材
        public String mPath;
        /**
         * Passed as filter_type to nAddMaterialTexture for this model's texture on every frame.
         */
        public int mFilterType;

        // 视频
        public VideoFrameGraber mGraber;
        public boolean mIsVideo;
        /**
         * A value of 0 means no GL texture has been made yet; newTextureReady checks only the
         * first model's value before allocating textures for all of them.
         */
        public int mVideoTexture;

        // 图片
        public int mStartTime;
        public int mEndTime;
    }

    /**
     * 素材队列，对应 Engine 内素材顺序
     */
    public ArrayList<EffectModel> mModels;

    // 内部变量
    protected long nativeInstance;                                                      // Native 实例句柄

    // 时间戳
    final protected long UNVAILD_TIMESTAMP = -1234567;                                  // 默认时间戳起始
    protected long mFirstTimeStampUs = UNVAILD_TIMESTAMP;                               // 开始时间戳，输入时间戳不大于该值时重置引擎
    protected long mLastTimeStampUs = UNVAILD_TIMESTAMP;                                // 前一帧时间戳，用于计算当前帧与上一帧的差值，传递给 Engine

    // 最终纹理
    protected int textureResult;

    // 中间纹理句柄，用作参数传递和做一次外部绘制，类似美颜连调等操作
    protected int[] textureMiddle;

    // 统计时间戳
    private long mTotalEffectCost = 0;


    /**
     * Default Effect Init
     */
    public EngineFilter() {
        // Every native call takes this handle as its first argument; destroy releases it only when
        // it is positive.
        nativeInstance = nCreate();
        mType = InnoEngineEffectType.InnoEngineEffect_NONE;
    }



    @Override
    protected void finalize() {
        // The inner finally makes super.finalize run even when nFinalize throws.
        try {
            try {
                nFinalize(nativeInstance);
            } finally {
                super.finalize();
            }
        } catch (Throwable thrown) {
            // sneakyThrow never returns; the throw keyword only satisfies the compiler.
            throw sneakyThrow(thrown);
        }
    }

    // 不声明受检异常地重新抛出
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast is erased at runtime, and T is inferred as RuntimeException at the call site,
        // so a checked Throwable passes through without a throws clause.
        throw (T) thrown;
    }


    @Override
    public void newTextureReady(int textureId, InputFrame sourceFrame, boolean refreshData, long landmark) {
        long deltatime;
        //  引擎设置
        {
            // 设置时间戳
            if(mFirstTimeStampUs == UNVAILD_TIMESTAMP) {
                mFirstTimeStampUs = landmark;
            }
            if(mLastTimeStampUs == UNVAILD_TIMESTAMP) {
                // 第一次进入时，前一帧时间戳等于起始时间戳，避免出现负值
                mLastTimeStampUs = landmark;
            }
            // This also holds on the very first frame, because mFirstTimeStampUs was just set to
            // landmark, so the engine restarts and the delta is 0. Example: frames at 1000 and
            // then 1033 give deltas 0 and 33. A later frame at 500 resets both stamps to 500,
            // restarts the engine and gives a delta of 0.
            if(landmark <= mFirstTimeStampUs) {
                // 重置时重新设置时间戳
                mLastTimeStampUs = landmark;
                mFirstTimeStampUs = landmark;

                // 将状态设置为未初始化状态
                nRestartFilter(nativeInstance);
            }
            deltatime = landmark - mLastTimeStampUs;
            mLastTimeStampUs = landmark;

            // runDetecter uses this to look up faces, and the material grabbers use it divided by
            // 1000.
            mCurTimestampus = landmark;

            // 刷新当前输入纹理句柄
            this.texture_in = textureId;

            // 设置当前输入帧宽高，这里再次添加因为输入画面大小可能动态变化，比如摄像头多种分辨率
            setWidth(sourceFrame.getWidth());
            setHeight(sourceFrame.getHeight());

            // 初始化中间纹理
            if (textureMiddle == null) {
                // Generated once and kept across frames; handleSizeChange and destroy delete it,
                // so the next frame creates a fresh name.
                textureMiddle = new int[1];
                GLES20.glGenTextures(1, textureMiddle, 0);
            }
        }

        //  人脸检测以适应引擎
        if (!runDetecter()) return;

        // If runDetecter returned false above, none of this runs: textureResult keeps the previous
        // frame's value, but the timestamps have already advanced. The delta sent next is scaled
        // by 1/1000, so a step of 33000 arrives as 33.0.
        if(refreshData) {
            this.markAsDirty();
        }

        // 设置 delta time
        nUpdateFrameDelta(nativeInstance, deltatime / 1000.0f);

        //  camera 引擎
        if(mModels == null || mModels.size() == 0) {
            //  普通 Engine 滤镜效果
            long timecost = System.currentTimeMillis();
            // The engine reads texture_in, renders into textureMiddle[0] and returns the texture
            // to display. The last argument is always 1.0f, because the real delta was already
            // sent through nUpdateFrameDelta.
            textureResult = nRenderToTexture(nativeInstance, this.texture_in, textureMiddle[0], getWidth(), getHeight(), 1.0f);
            timecost = System.currentTimeMillis() - timecost;
            // Adds up wall-clock milliseconds spent in the plain render path.
            mTotalEffectCost += timecost;

        } else if(mModels != null && mModels.size() != 0) {

            // 创建 Engine 加载素材的纹理
            if(mModels != null && mModels.get(0).mVideoTexture == 0) {
                // The engine's effect list is replaced with the single type 2002 before the
                // material textures are created.
                nClearEffectType(nativeInstance);
                nAddEffectType(nativeInstance, 2002);
                int[] temp_texture = new int[mModels.size()];
                // One texture per model, in list order, each set as its grabber's target so that
                // decoded frames land there.
                GLES20.glGenTextures(mModels.size(), temp_texture, 0);
                for(int i = 0;i < mModels.size();++i) {
                    mModels.get(i).mVideoTexture = temp_texture[i];
                    mModels.get(i).mGraber.setTargetTexture(mModels.get(i).mVideoTexture);
                }
            }

            //  Engine 原有的纹理均插入新的
            nClearMaterialTexture(nativeInstance);
            // The engine's material list is cleared and rebuilt every frame, so its order always
            // matches mModels.
            for(EffectModel m : mModels) {
                // The timestamp is divided by 1000 and cast to int, so each grabber refreshes its
                // texture for the current time before the engine reads it.
                m.mGraber.getFrameAtTime((int)(mCurTimestampus / 1000));
                nAddMaterialTexture(nativeInstance, m.mVideoTexture, m.mFilterType);
            }


            // 渲染最终纹理
            textureResult = nRenderToTexture(nativeInstance, this.texture_in, textureMiddle[0], getWidth(), getHeight(), 1.0f);
        }

        //  更新顶点属性等信息
        onDrawFrame();
    }

    @Override
    public void onDrawFrame() {
        super.onDrawFrame();
    }

    @Override
    public void handleSizeChange() {
        // After the FBO is rebuilt, the middle texture is deleted so that newTextureReady
        // regenerates it on the next frame.
        initFBO();

        if(textureMiddle != null) {
            GLES20.glDeleteTextures(1, textureMiddle, 0);
            textureMiddle = null;
        }
    }


    @Override
    public void passShaderValues() {
        renderVertices.position(0);
        // Client-side buffers are read from their current position, hence position(0); the stride
        // of 8 is two floats of 4 bytes each.
        GLES20.glVertexAttribPointer(positionHandle, 2, GLES20.GL_FLOAT, false, 8, renderVertices);
        GLES20.glEnableVertexAttribArray(positionHandle);

        // The rotation index picks a coordinate set, and mirror switches to the flipped variant of
        // the same rotation.
        if (mirror) {
            textureVertices_mirror[curRotation].position(0);
            GLES20.glVertexAttribPointer(texCoordHandle, 2, GLES20.GL_FLOAT, false, 8, textureVertices_mirror[curRotation]);
        } else {
            textureVertices[curRotation].position(0);
            GLES20.glVertexAttribPointer(texCoordHandle, 2, GLES20.GL_FLOAT, false, 8, textureVertices[curRotation]);
        }
        GLES20.glEnableVertexAttribArray(texCoordHandle);

        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        // The quad samples the engine's result rather than texture_in, so the drawn output is the
        // engine's rendering.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureResult);
        GLES20.glUniform1i(textureHandle, 0);
    }

    @Override
    public void destroy() {
        if(textureMiddle != null) {
            GLES20.glDeleteTextures(1, textureMiddle, 0);
            textureMiddle = null;
        }

        if(mModels != null && mModels.size() != 0) {
            for(EffectModel model : mModels) {
                // glDeleteTextures takes an array, so each model's single texture id is wrapped in
                // one.
                int[] temp = new int[]{model.mVideoTexture};
                model.mGraber.release();
                model.mGraber = null;
                GLES20.glDeleteTextures(1, temp, 0);
            }
            mModels.clear();
        }

        // Engine 释放
        if(nativeInstance > 0) {
            // Called only after all GL textures and grabbers have been released, and before the
            // base class tears down its own state.
            nRelease(nativeInstance);
        }
        super.destroy();
    }


    /**
     * Each native method acts on the instance identified by the handle passed first.
     */
    protected native long nCreate();
    protected native void nFinalize(long nativeInstance);

    protected native void nInitialize(long nativeInstance);

    protected native void nRelease(long nativeInstance);

    //  资源加载
    protected native void nSetResourceFolder(long nativeInstance, String folder);                                         /*   资源目录   */

    //  引擎效果类型
    protected native void nAddEffectType(long nativeInstance, int type);                                                  /*   添加引擎效果       */
    protected native void nClearEffectType(long nativeInstance);                                                          /*   清空引擎效果   */

    //  素材来源
    protected native void nAddMaterialTexture(long nativeInstance, int texture, int filter_type);                         /*   素材纹理句柄       */
    protected native void nClearMaterialTexture(long nativeInstance);                                                     /*   清空素材纹理         */
    protected native void nAddMaterialPath(long nativeInstance, String path, int filter_type);                            /*   素材路径           */
    protected native void nClearMaterialPath(long nativeInstance);                                                        /*   清空素材路径         */
    protected native void nSetMaterialRect(long nativeInstance, int x, int y, int w, int h);                            /*   设置渲染位置 */

    //  引擎参数
    protected native void nAddReferencesIndex(long nativeInstance, int idx);                                              /*   直封参照帧索引       */
    protected native void nAddCenterIndex(long nativeInstance, int idx);                                                  /*   顶点帧索引         */
    protected native void nSetSmoothDegree(long nativeInstance, float degree);                                            /*   磨皮         */
    protected native void nSetSharpenDegree(long nativeInstance, float degree);                                            /*   锐化         */


    //  检测器设置
    protected native boolean nNeedFaceDetection(long nativeInstance);                                                           /*   引擎是否需要人脸检测信息    */

    //  脸部关键点
    protected native void nSetLocateMethod(long nativeInstance, int method);                                              /*   关键点定位算法     */
    protected native void nUpdateFaceInfo(long nativeInstance, int faceCount, int imageWidth, int imageHeight, float[] keypoints, float[] extpoints, int orientation);                          /*   更新人脸关键点     */

    //  时间戳
    protected native void nUpdateFrameDelta(long nativeInstance, float delta);                                           /* 帧与帧 time delta */
    protected native void nSetTimeStamps(long nativeInstance, long[] timestamps);                                   /*  每帧信息*/

    //  解析 JSON 参数
    protected native void nParsingJSONPath(long nativeInstance, String path);                                                   /*   解析 JSON 文件       */
    //  初始化参数
    protected native void nRestartFilter(long nativeInstance);

    //  渲染到纹理
    protected native int nRenderToTexture(long nativeInstance, int input_texture, int output_texture, int w, int h, float frame_delta);

    //    引擎是否需要人脸检测信息
    protected boolean runDetecter() {
        // When the engine asks for faces, the faces recorded for mCurTimestampus are fetched from
        // the LandMark singleton. With none found, the engine is told there are zero faces and the
        // frame still renders.
        if(nNeedFaceDetection(nativeInstance)) {
            LandMark ldManager = LandMark.getInstance();
            List<FaceDetectResult> ldList = ldManager.getFaceInfo(mCurTimestampus);

            if (ldList == null || ldList.isEmpty()) {
                nUpdateFaceInfo(nativeInstance, 0, getWidth(), getHeight(), null, null, -1);
                return true;
            }

            int faceNum = ldList.size();
            // Sized for 106 points per face, two floats each; for example, 2 faces need 424
            // floats. pidx carries on across faces, so their points are packed one after another.
            float[] keypoints = new float[faceNum * 106 * 2];
            int pidx = 0;
            for (FaceDetectResult face : ldList) {
                // A size mismatch makes newTextureReady skip rendering this frame, and it returns
                // before nUpdateFaceInfo and before the faces are recycled.
                if (face.getImageWidth() != getWidth() || face.getImageHeight() != getHeight()) {
                    // 人脸尺寸与当前帧尺寸不一致
                    return false;
                }
                float[] data = face.getKeyPoints();
                for (int i = 0; i < data.length/2; i++) {
                    float x = view2EngineX(data[i*2], width);
                    // x passes through unchanged while y is flipped against the height; for
                    // example, with height 720, y=100 becomes 620.
                    float y = view2EngineY(data[i*2+1], height);
                    keypoints[2*pidx] = x;
                    keypoints[2*pidx+1] = y;
                    ++pidx;
                } // for-i
            } // for-face

            // This uses the width and height fields rather than the getters, with no extra points
            // and orientation -1.
            nUpdateFaceInfo(nativeInstance, faceNum, width, height, keypoints, null, -1);

            //  用完后回收人脸数据
            for (FaceDetectResult ld : ldList) {
                // Faces are recycled only after their points have been copied into keypoints and
                // sent to the engine.
                ldManager.recycle(ld);
            } // for-ld

        } else {
            // Even when the engine wants no detection, it is told there are zero faces on every
            // frame.
            nUpdateFaceInfo(nativeInstance, 0, getWidth(), getHeight(), null, null, -1);
        }   // else
        return true;
    }

    private float view2EngineX(float x, int width) {
        return x;
    }

    private float view2EngineY(float y, int height) {
        return height - y;
    }



}
