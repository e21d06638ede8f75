/*
 * Configures a native effect engine, addressed through the inherited nativeInstance handle, and
 * limits it to a millisecond time window. Effects come from a single type via addEffectType or
 * from an effect description parsed by InnoEffectEngineInfo. setEnginePath clears the native
 * effect and material lists, then pushes the parsed tree into native calls. setEnginePath2 builds
 * one video frame grabber per model in mModels and passes the JSON path to native code. Every
 * reset path puts mFirstTimeStampUs and mLastTimeStampUs back to -1234567L.
 */
package com.android.innoshortvideo.core.InnoAVFilter;

import android.content.Context;

import com.android.innoshortvideo.core.InnoAVUtils.InnoEffectEngineInfo;
import com.brinotia.media.core.graber.VideoFrameGraber;

import java.util.ArrayList;

import sdk.android.innshortvideo.innimageprocess.filter.engine.EngineFilter;
import sdk.android.innshortvideo.innimageprocess.helper.ProcessQueue;

public class InnoEngineFilter extends EngineFilter implements IFilterProperty {

    private long mStartTimeMs = 0;
    /**
     * With the defaults of 0 and Long.MAX_VALUE, timeout() is false for any non-negative current
     * timestamp.
     */
    private long mEndTimeMs = Long.MAX_VALUE;
    private String mEffectPath;
    private String mRootPath;
    /**
     * Replaced by the parsed version in setEffectInfo2; "1.0" is what getJsonVersion returns
     * before that.
     */
    private String mJsonVersion ="1.0";

    public InnoEngineFilter() {
        super();
        initialize();
    }
    private void initialize() {
        nInitialize(nativeInstance);
    }
    public void setResourceFolder(String path) {
        nSetResourceFolder(nativeInstance, path);
    }
    public void addEffectType(InnoEngineEffectType type) {
        // The JSON type is set only by the parsing paths, so passing it here changes nothing, not
        // even mType.
        if (type == InnoEngineEffectType.InnoEngineEffect_JSON){
            return;
        }
        // This tests the type passed in. Adding NONE clears the native effect list and material
        // paths; any other type is added to them.
        if (type == InnoEngineEffectType.InnoEngineEffect_NONE) {
            nClearEffectType(nativeInstance);
            nClearMaterialPath(nativeInstance);
            mEffectPath = null;
            mRootPath = null;
            // Same sentinel value as the two setEnginePath methods use.
            mLastTimeStampUs = -1234567L;
            mFirstTimeStampUs = -1234567L;
        }else {
            nAddEffectType(nativeInstance, type.id);
        }
        // Stored for getEffectType, including when the type is NONE.
        mType = type;
    }
    /**
     * Adds one parsed node to the native engine, then recurses into its children, so nested
     * effects are added depth-first after their parent. Nothing is cleared here, so calls
     * accumulate; setEnginePath clears first. mType ends as JSON.
     */
    private void setEffectInfo(InnoEffectEngineInfo.EngineInfoClass info) {
        nAddEffectType(nativeInstance, info.mFilterType);
        mType = InnoEngineEffectType.InnoEngineEffect_JSON;

        // The same index reads both arrays, so mMaterialTypes needs at least as many entries as
        // mMaterialPaths.
        if (info.mMaterialPaths != null && info.mMaterialPaths.length > 0 &&
                info.mMaterialTypes != null && info.mMaterialTypes.length > 0) {
            for (int i = 0; i < info.mMaterialPaths.length; ++i) {
                nAddMaterialPath(nativeInstance, info.mMaterialPaths[i], info.mMaterialTypes[i]);
            }
        }
        // Time points and locate method are sent for every node; the index, rect and child lists
        // below are optional.
        nSetTimeStamps(nativeInstance, info.mEffectTimePoints);
        nSetLocateMethod(nativeInstance,info.mLocateMethod);
        if (info.mCenterIndexes != null) {
            for (int centerIndex: info.mCenterIndexes) {
                nAddCenterIndex(nativeInstance, centerIndex);
            }
        }
        if (info.mReferencesIndexes != null) {
            for (int referencesIndex:info.mReferencesIndexes){
                nAddReferencesIndex(nativeInstance, referencesIndex);
            }
        }
        if (info.mMaterialRect != null) {
            nSetMaterialRect(nativeInstance, info.mMaterialRect.mLeft, info.mMaterialRect.mTop, info.mMaterialRect.mRight, info.mMaterialRect.mBottom);
        }

        if (info.mEffectArray != null && info.mEffectArray.size() > 0) {
            for (InnoEffectEngineInfo.EngineInfoClass effectInfo :
                    info.mEffectArray) {
                setEffectInfo(effectInfo);
            }
        }
    }

    /**
     * Always returns true, even when an argument is null or parsing fails. With a null argument
     * the native lists are cleared but mType is left unchanged. When parsing fails, mType becomes
     * NONE and both paths stay null.
     */
    public boolean setEnginePath(Context context, String effectRootPath, String resourceSaveRootPath) {
        nClearEffectType(nativeInstance);
        nClearMaterialPath(nativeInstance);
        mEffectPath = null;
        mRootPath = null;
        if (context != null && effectRootPath != null && resourceSaveRootPath != null) {
            InnoEffectEngineInfo parser = new InnoEffectEngineInfo();
            InnoEffectEngineInfo.EngineInfoClass info = parser.parseEffectInfo(context, effectRootPath, resourceSaveRootPath);
            if (info != null) {
                setEffectInfo(info);
                mEffectPath = effectRootPath;
                mRootPath = resourceSaveRootPath;
            } else {
                mType = InnoEngineEffectType.InnoEngineEffect_NONE;
            }
        }
        // Reset happens on every call, whatever the outcome of parsing.
        mLastTimeStampUs = -1234567L;
        mFirstTimeStampUs = -1234567L;
        return true;
    }


    /**
     * Replaces mModels with one model per entry of info.mModelInfos, which must be non-null.
     * Before the field is reassigned, the old models' grabbers are released and the old list is
     * cleared inside runSyncOnVideoProcessContext. Each new model gets a VideoFrameGraber
     * initialised with its video path and is marked as video. Returns true in every case.
     */
    private boolean setEffectInfo2(InnoEffectEngineInfo.EngineInfoClass info) {

        mType = InnoEngineEffectType.InnoEngineEffect_JSON;
        mJsonVersion = info.mVersion;
        if (mModels != null && mModels.size() != 0) {
            runSyncOnVideoProcessContext(new ProcessQueue.ExecuteBlock() {
                @Override
                public void execute() {
                    for (EffectModel model : mModels){
                        if (model.mGraber != null)
                            model.mGraber.release();
                    }

                    mModels.clear();
                }
            });
        }

        // Capacity matches the model count; add(i, model) appends, because i always equals the
        // current size.
        mModels = new ArrayList<EffectModel>(info.mModelInfos.length);

        for (int i = 0; i < info.mModelInfos.length; ++i) {

            EffectModel model = new EffectModel();

            VideoFrameGraber gtaber = new VideoFrameGraber();
            gtaber.init(info.mModelInfos[i].mModelVideo);

            model.mGraber = gtaber;
            model.mStartTime = info.mModelInfos[i].mStartTime;
            model.mEndTime = info.mModelInfos[i].mEndTime;
            model.mFilterType = info.mModelInfos[i].mFilterType;
            model.mIsVideo = true;
            model.mPath = info.mModelInfos[i].mModelVideo;
            mModels.add(i, model);
        }
        return true;
    }

    /**
     * Unlike setEnginePath, this does not clear the native effect types or material paths. On
     * success, nParsingJSONPath receives the root path only after mModels is rebuilt. Always
     * returns true.
     */
    public boolean setEnginePath2(Context context, String effectRootPath, String resourceSaveRootPath) {
        mEffectPath = null;
        mRootPath = null;
        if (context != null && effectRootPath != null && resourceSaveRootPath != null) {
            InnoEffectEngineInfo parser = new InnoEffectEngineInfo();
            InnoEffectEngineInfo.EngineInfoClass info = parser.parseEffectInfo2(context, effectRootPath, resourceSaveRootPath);
            if (info != null) {
                setEffectInfo2(info);
                mEffectPath = effectRootPath;
                mRootPath = resourceSaveRootPath;
                nParsingJSONPath(nativeInstance, effectRootPath);
            } else {
                mType = InnoEngineEffectType.InnoEngineEffect_NONE;
            }
        }
        mLastTimeStampUs = -1234567L;
        mFirstTimeStampUs = -1234567L;
        return true;
    }

    public void release(){

    }


    public String getEffectPath() {
        return mEffectPath;
    }

    public String getRootPath() {
        return mRootPath;
    }

    public int getEffectType() {
        return mType.id;
    }


    public String getJsonVersion() {return mJsonVersion;}

    public void setSmoothDegree(float degree) {
        nSetSmoothDegree(nativeInstance, degree);
    }

    /**
     * Forwards to the native sharpen setting.
     */
    public void setSharenDegree(float degree) {
        nSetSharpenDegree(nativeInstance, degree);
    }

    public void restartFilter() {
        nRestartFilter(nativeInstance);
    }

    public void updateFrameDelta(float delta) {
        nUpdateFrameDelta(nativeInstance, delta);
    }

    @Override
    public void setStartTime(long time) {
        this.mStartTimeMs = time;
    }

    @Override
    public void setEndTime(long time) {
        this.mEndTimeMs = time;
    }

    @Override
    public long getStartTime() {
        return mStartTimeMs;
    }

    @Override
    public long getEndTime() {
        return mEndTimeMs;
    }

    @Override
    public boolean timeout() {

        // A negative start or end disables the window, so the filter never times out. Otherwise
        // the microsecond timestamp is divided down to milliseconds and tested against the
        // half-open range [start, end). Example: start 1000, end 3000. A timestamp of 2999999 µs
        // gives 2999 ms, inside the range, so false; 3000000 µs gives 3000, so true.
        if (mStartTimeMs < 0 || mEndTimeMs < 0) {
            return false;
        } else {
            return (super.mCurTimestampus / 1000) < mStartTimeMs
                    || (super.mCurTimestampus / 1000) >= mEndTimeMs;
        }
    }
}
