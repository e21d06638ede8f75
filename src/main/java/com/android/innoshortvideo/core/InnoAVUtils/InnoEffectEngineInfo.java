/*
 * Loads an effect description in JSON, either from an absolute file path or from the app's assets,
 * and turns it into EngineInfoClass records whose resource names are resolved against a resource
 * directory. The two public entry points differ only in the layout they choose. parseEffectInfo
 * uses the older flat layout through parseEffectObject, which recurses into nested "effect_array"
 * entries. parseEffectInfo2 uses the newer layout with "album" and "model" sections through
 * parseEffectObject2. Once the text has been read, the result, or null if the JSON fails, is
 * stored in mInfo for getEffectInfo.
 */
package com.android.innoshortvideo.core.InnoAVUtils;

import android.content.Context;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InnoEffectEngineInfo {


    /**
     * In the older layout mStartTime is always 0 and mEndTime holds the segment length; in the
     * newer layout both come directly from a [start, end] pair.
     */
    public class ClipTimePoint {
        public int mStartTime;
        public int mEndTime;
    }

    public class Rect {
        public int mLeft;
        public int mTop;
        public int mRight;
        public int mBottom;
    }
    public class ModelInfo {
        public String mModelVideo;
        public int mStartTime;
        public int mEndTime;
        public int mFilterType;
    }
    /**
     * Each parser fills only the fields its layout has, so the others keep their defaults (null
     * arrays, zero counts, false flags); mEffectArray holds nested entries parsed by the same
     * older-layout rules.
     */
    public class EngineInfoClass {
        public String mVersion;
        public int mPicCount = 0;
        public int mDuration;
        public ClipTimePoint[] mClipTimePoints = null;
        /**
         * Holds the raw boundary timestamps, so it has one more element than mClipTimePoints.
         */
        public long[] mEffectTimePoints = null;
        public String[] mMaterialPaths = null;
        public int[] mMaterialTypes = null;
        public int mFilterType;
        public boolean mFaceDetect;
        public String mBgm = null;
        public int mLocateMethod = 0;
        public int[] mReferencesIndexes = null;
        public int[] mCenterIndexes = null;
        public Rect mMaterialRect = null;
        public ModelInfo[] mModelInfos;
        public List<EngineInfoClass> mEffectArray = null;
    }
    /**
     * Result of the last parse that got past reading the file; returned by getEffectInfo.
     */
    private EngineInfoClass mInfo;


    /**
     * Parses the newer layout: version, face detection flag, background music, the "album" timing
     * block and the "model" video list, resolving file names against path.
     */
    private EngineInfoClass parseEffectObject2(JSONObject obejct, String path) {//解析新版本资源的json对象
        if (obejct == null)
            return null;
        EngineInfoClass info = new EngineInfoClass();
        info.mVersion = obejct.optString("version");
        info.mFaceDetect = obejct.optBoolean("face_detect");
        String bgm = obejct.optString("bgm");
        // optString gives an empty string for a missing key, so an absent "bgm" leaves mBgm null;
        // otherwise, for example, path "/sdcard/fx" and "a.mp3" give "/sdcard/fx/a.mp3".
        if (bgm!= null && bgm.length() > 0) {
            File bgmFile = new File(path,bgm);
            info.mBgm = bgmFile.getPath();
        }
        JSONObject albumObject = obejct.optJSONObject("album");
        if (albumObject != null) {
            info.mDuration = albumObject.optInt("duration");
            info.mPicCount = albumObject.optInt("image_count");
            JSONArray timeStampsArray = albumObject.optJSONArray("time_stamps");
            // Each time_stamps element is a pair, e.g. [[0,1500],[1500,3000]] yields two clips,
            // 0–1500 and 1500–3000.
            info.mClipTimePoints = new ClipTimePoint[timeStampsArray.length()];
            for (int i = 0; i < timeStampsArray.length(); i++) {
                JSONArray timeArray = timeStampsArray.optJSONArray(i);
                info.mClipTimePoints[i] = new ClipTimePoint();
                info.mClipTimePoints[i].mStartTime = timeArray.optInt(0);
                info.mClipTimePoints[i].mEndTime = timeArray.optInt(1);
            }
        }
        JSONArray modelsArray = obejct.optJSONArray("model");
        if(modelsArray != null) {
            info.mModelInfos = new ModelInfo[modelsArray.length()];
            for(int i=0; i<modelsArray.length(); i++) {
                JSONObject modelItem = modelsArray.optJSONObject(i);
                String videoPath = modelItem.optString("v_path");
                // Entries with an empty or missing "v_path" leave their array slot null, so
                // callers must check each element of mModelInfos.
                if(videoPath!=null && videoPath.length()>0) {
                    info.mModelInfos[i] = new ModelInfo();
                    File videoFile = new File(path, videoPath);
                    info.mModelInfos[i].mModelVideo = videoFile.getPath();
                    info.mModelInfos[i].mStartTime = modelItem.optInt("s_time");
                    info.mModelInfos[i].mEndTime = modelItem.optInt("e_time");
                    info.mModelInfos[i].mFilterType = modelItem.optInt("filter_type");
                }
            }
        }
        return info;
    }
    /**
     * Parses the older layout, where "time_stamps" is a list of boundaries rather than pairs, and
     * recurses into "effect_array" with the same resource directory.
     */
    private EngineInfoClass parseEffectObject(JSONObject object, String path) {
        if (object == null)
            return null;
        EngineInfoClass info = new EngineInfoClass();
        JSONArray timeStampsArray = object.optJSONArray("time_stamps");
        // At least two boundaries are needed to form a segment; with fewer, both time arrays stay
        // null.
        if (timeStampsArray != null && timeStampsArray.length() > 1) {
            info.mClipTimePoints = new ClipTimePoint[timeStampsArray.length() - 1];
            info.mEffectTimePoints = new long[timeStampsArray.length()];
            // Example: [0, 1000, 2500] gives mEffectTimePoints {0, 1000, 2500} and clips ending at
            // 1000 and 1500, each starting at 0, so every clip carries only its own duration.
            for (int i = 0; i < timeStampsArray.length() - 1; i++) {
                info.mEffectTimePoints[i] = timeStampsArray.optInt(i);
                info.mClipTimePoints[i] = new ClipTimePoint();
                info.mClipTimePoints[i].mStartTime = 0;
                info.mClipTimePoints[i].mEndTime = timeStampsArray.optInt(i + 1) - timeStampsArray.optInt(i);
            }
            if (timeStampsArray.length() > 1) {
                // The loop stops one short of the end, so the final boundary is copied here.
                info.mEffectTimePoints[timeStampsArray.length() - 1] = timeStampsArray.optInt(timeStampsArray.length() - 1);
            }
        } else {
            info.mClipTimePoints = null;
            info.mEffectTimePoints = null;
        }
        JSONArray materialPathsArray = object.optJSONArray("material_path");
        if (materialPathsArray != null && materialPathsArray.length() > 0) {
            info.mMaterialPaths = new String[materialPathsArray.length()];
            for (int i = 0; i < materialPathsArray.length(); i++) {
                // Each material name is joined to path the same way as the background music file.
                File materialFile = new File(path, materialPathsArray.optString(i));
                info.mMaterialPaths[i] = materialFile.getPath();
            }
        }
        JSONArray materialTypeArray = object.optJSONArray("material_type");
        if (materialTypeArray != null && materialTypeArray.length() > 0) {
            info.mMaterialTypes = new int[materialTypeArray.length()];
            for (int i = 0; i < materialTypeArray.length(); i++)
                info.mMaterialTypes[i] = materialTypeArray.optInt(i);
        }
        info.mFaceDetect = object.optBoolean("face_detect");
        info.mPicCount = object.optInt("image_count");
        info.mFilterType = object.optInt("filter_type");
        String bgm = object.optString("bgm");
        if (bgm != null && bgm.length() > 0) {
            File bgmFile = new File(path, bgm);
            info.mBgm = bgmFile.getPath();
        }
        // A missing key yields 0, the same as the field's initial value.
        info.mLocateMethod = object.optInt("locate_method");
        JSONArray referArray = object.optJSONArray("references_indexes");
        if (referArray != null && referArray.length() > 0) {
            info.mReferencesIndexes = new int[referArray.length()];
            for (int i = 0; i < referArray.length(); i++)
                info.mReferencesIndexes[i] = referArray.optInt(i);
        }
        JSONArray centerIndexesArray = object.optJSONArray("center_indexes");
        if (centerIndexesArray != null && centerIndexesArray.length() > 0) {
            info.mCenterIndexes = new int[centerIndexesArray.length()];
            for (int i = 0; i < centerIndexesArray.length(); i++)
                info.mCenterIndexes[i] = centerIndexesArray.optInt(i);
        } else {
            info.mCenterIndexes = null;
        }
        JSONObject materialRectObject = object.optJSONObject("material_rect");
        if (materialRectObject != null) {
            // Missing edges default to 0 through optInt.
            info.mMaterialRect = new Rect();
            info.mMaterialRect.mLeft = materialRectObject.optInt("left");
            info.mMaterialRect.mTop = materialRectObject.optInt("top");
            info.mMaterialRect.mRight = materialRectObject.optInt("right");
            info.mMaterialRect.mBottom = materialRectObject.optInt("bottom");
        }

        JSONArray EffectArray = object.optJSONArray("effect_array");
        if (EffectArray != null && EffectArray.length() > 0) {
            info.mEffectArray = new ArrayList<>();
            for (int i = 0; i < EffectArray.length(); i++) {
                // A non-object element makes optJSONObject return null, so the recursive call
                // returns null and a null entry is added to mEffectArray.
                JSONObject effectObject = EffectArray.optJSONObject(i);
                EngineInfoClass engineInfo = parseEffectObject(effectObject,path);
                info.mEffectArray.add(engineInfo);

            }
        }
        return info;
    }


    /**
     * The JSON is read from path, and file names inside it are resolved against resourceDir.
     * newLayout picks the newer (true) or older (false) layout.
     */
    private EngineInfoClass parseEftInfo(Context context ,String path,String resourceDir,boolean newLayout) {
        // Returns early without changing mInfo.
        if (context == null || path == null) {
            return null;
        }
        String json;
        JSONObject rootObejct;
        EngineInfoClass info = null;
        try {
            // A leading slash marks an absolute filesystem path; anything else is treated as a
            // name inside the app's assets.
            if (path.startsWith("/")) {
                File inputFile = new File(path);
                if (!inputFile.exists()) {
                    return null;
                } else {
                    // Lines are joined without separators, which JSON parsing tolerates because
                    // line breaks are only whitespace between tokens.
                    BufferedReader reader = new BufferedReader(new FileReader(inputFile));
                    StringBuilder buffer = new StringBuilder();
                    String input = reader.readLine();
                    while (input != null) {
                        buffer.append(input);
                        input = reader.readLine();
                    }
                    json = buffer.toString();
                    reader.close();
                }
            } else {
                InputStream inputStream = context.getAssets().open(path);
                // The buffer is sized from available() and filled by one read call, then decoded
                // as UTF-8.
                byte[] bytes = new byte[inputStream.available()];
                inputStream.read(bytes);
                inputStream.close();
                json = new String(bytes, Charset.forName("UTF-8"));
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } catch (NullPointerException e) {
            e.printStackTrace();
            return null;
        }
        try {
            // A JSONException or NullPointerException during parsing leaves info null, which still
            // reaches mInfo below.
            rootObejct = new JSONObject(json);
            if (newLayout == false)
                info = parseEffectObject(rootObejct,resourceDir);
            else {
                info =  parseEffectObject2(rootObejct,resourceDir);//解析新版本

            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

        // Overwritten even when parsing failed, so getEffectInfo returns null after a malformed
        // file rather than the previous result.
        mInfo = info;
        return info;
    }

    /**
     * Older-layout entry point; path may be absolute or an asset name.
     */
    public EngineInfoClass parseEffectInfo(Context context, String path ,String resourceDir) {
        if (path == null) {
            return null;
        }
        return parseEftInfo(context, path,resourceDir,false);
    }

    /**
     * Newer-layout entry point with the same path rules as parseEffectInfo.
     */
    public EngineInfoClass parseEffectInfo2(Context context, String path,String resourceDir) {
        if (path == null) {
            return null;
        }
        return parseEftInfo(context, path,resourceDir,true);
    }

    /**
     * Null until a parse has got past reading its input.
     */
    public EngineInfoClass getEffectInfo() {
        return mInfo;
    }
}
