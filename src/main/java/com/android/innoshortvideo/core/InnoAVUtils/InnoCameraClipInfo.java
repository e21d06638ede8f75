/*
 * Saves a recording session to record_clip.json in a directory and restores it. The session holds
 * the recorded clips (path and duration), the camera settings and the export settings.
 * writeClipsInfo turns the three parts into one JSON object and writes enum settings as their id
 * numbers. parseClipsInfo reads that file back, fills in defaults for missing keys, and maps each
 * stored number to an enum constant by its position in values(). A missing section leaves the
 * matching field null.
 */
package com.android.innoshortvideo.core.InnoAVUtils;

import android.content.Context;

import com.android.innoshortvideo.core.InnoMediaTypeDef;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InnoCameraClipInfo
{
    /**
     * One recorded clip. mDuration is written as a long but read back with optInt.
     */
    public static class CameraClipClass
    {
        public String mPath;
        public long mDuration;

        public CameraClipClass() {

        }

        public CameraClipClass(String path,long duration) {
            this.mDuration=duration;
            this.mPath=path;
        }

    }

    /**
     * File name used for both reading and writing, resolved inside the given directory.
     */
    public static String RECORD_INFO_FILE = "record_clip.json";
    /**
     * These three fields stay null until set, or when the JSON lacks that section. writeClipsInfo
     * refuses to save unless all three are present and the clip list is non-empty.
     */
    private ArrayList<CameraClipClass> mClipList;
    private InnoAVExportConfig mExportConfig;
    private InnoAVCameraConfig mCameraConfig;

    public ArrayList<CameraClipClass> getClipList() {
        return mClipList;
    }

    public void setClipList(ArrayList<CameraClipClass> mClipList) {
        this.mClipList = mClipList;
    }

    public InnoAVExportConfig getExportConfig() {
        return mExportConfig;
    }

    public void setExportConfig(InnoAVExportConfig mExportConfig) {
        this.mExportConfig = mExportConfig;
    }

    public void setCameraConfig(InnoAVCameraConfig mCameraConfig) {
        this.mCameraConfig = mCameraConfig;
    }

    public InnoAVCameraConfig getCameraConfig() {
        return mCameraConfig;
    }

    /**
     * Returns null for null arguments, a missing file, read errors, malformed JSON or a
     * NullPointerException while parsing. Otherwise it returns an object whose missing sections
     * are left null.
     */
    public static InnoCameraClipInfo parseClipsInfo(Context context,String inputDir)
    {
        if(context==null||inputDir==null)
        {
            return null;
        }

        String resultJsonStr=null;
        try
        {
            File file= new File(inputDir,RECORD_INFO_FILE);
            // A directory with the record file's name counts as no record.
            if(!file.exists()||file.isDirectory())
            {
                return null;
            }

            FileReader fileReader = new FileReader(file);
            BufferedReader bufreader = new BufferedReader(fileReader);
            // Lines are joined without separators. The JSON text still parses, because line breaks
            // only matter as whitespace between tokens.
            String line = bufreader.readLine();
            StringBuilder sb = new StringBuilder();
            while(line!=null)
            {
                sb.append(line);
                line = bufreader.readLine();
            }
            resultJsonStr = sb.toString();
            bufreader.close();
        }catch (FileNotFoundException e)
        {
            e.printStackTrace();
            return null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }catch (NullPointerException e)
        {
            e.printStackTrace();
            return null;
        }
        InnoCameraClipInfo infoClass = new InnoCameraClipInfo();
        try
        {
            JSONObject jsonObj = new JSONObject(resultJsonStr);

            JSONArray jsonClipLists = jsonObj.optJSONArray("camera_clips");
            // A missing or empty "camera_clips" array leaves the clip list null. writeClipsInfo
            // would then refuse to save this object again.
            if(jsonClipLists!=null&&jsonClipLists.length()>0)
            {
                ArrayList<CameraClipClass> mClipList = new ArrayList<>();
                for(int i=0;i<jsonClipLists.length();++i)
                {
                    // optJSONObject gives null for an entry that is not an object. The following
                    // optString then throws a NullPointerException, which is caught below, so the
                    // whole parse returns null.
                    JSONObject JObjClips=jsonClipLists.optJSONObject(i);
                    CameraClipClass clipTmp = new CameraClipClass();
                    clipTmp.mPath=JObjClips.optString("path");
                    clipTmp.mDuration=JObjClips.optInt("duration");
                    mClipList.add(clipTmp);
                }
                infoClass.setClipList(mClipList);
            }
            JSONObject JObjCameraC=jsonObj.optJSONObject("camera_config");
            if(JObjCameraC!=null)
            {
                InnoAVCameraConfig cameraConfig = new InnoAVCameraConfig();
                // Defaults for missing keys: auto focus on, front camera, 25 fps, camera type
                // position 0 and resolution position 1.
                cameraConfig.setAutoFocus(JObjCameraC.optBoolean("auto_focus",true));
                cameraConfig.setFrontCamera(JObjCameraC.optBoolean("front_camera",true));
                cameraConfig.setFps(JObjCameraC.optInt("camera_fps",25));
                int tmpID = JObjCameraC.optInt("camera_type",0);
                // The stored number is used as a position in values(). A value out of range throws
                // ArrayIndexOutOfBoundsException, which is not among the caught types and reaches
                // the caller.
                cameraConfig.setCameraType(InnoMediaTypeDef.CameraType.values()[tmpID]);
                tmpID = JObjCameraC.optInt("video_res",1);
                cameraConfig.setVideoSize(InnoMediaTypeDef.VideoReslution.values()[tmpID]);
                infoClass.setCameraConfig(cameraConfig);

            }


            JSONObject JObjExportC=jsonObj.optJSONObject("export_config");
            if(JObjExportC!=null)
            {
                int tmpID = 0;
                InnoAVExportConfig exportConfig = new InnoAVExportConfig();
                // "out_type" has no explicit default, so a missing key selects position 0.
                tmpID = JObjExportC.optInt("out_type");
                exportConfig.mOutType= InnoMediaTypeDef.OutType.values()[tmpID];
                tmpID = JObjExportC.optInt("encode_res",1);
                exportConfig.mEncodeRes= InnoMediaTypeDef.VideoReslution.values()[tmpID];
                // A missing "out_path" leaves the output path null.
                exportConfig.mOutPath=JObjExportC.optString("out_path",null);
                exportConfig.mVideoFPS=JObjExportC.optInt("video_fps",25);
                exportConfig.mVideoBitrate=JObjExportC.optInt("video_bt",1500);
                exportConfig.mVideoEncodeGop=JObjExportC.optInt("video_gop",3);

                exportConfig.width=JObjExportC.optInt("video_width",540);
                exportConfig.height=JObjExportC.optInt("video_height",960);
                tmpID = JObjExportC.optInt("audio_samplerate",0);
                exportConfig.mASampleRate = InnoMediaTypeDef.AEncodeSampleRate.values()[tmpID];
                tmpID = JObjExportC.optInt("audio_channel",0);
                exportConfig.mASampleChannelCnt = InnoMediaTypeDef.AEncodeChannel.values()[tmpID];
                tmpID = JObjExportC.optInt("audio_encodetype",0);
                exportConfig.mAEncodeType=InnoMediaTypeDef.AEncodeType.values()[tmpID];
                tmpID = JObjExportC.optInt("audio_bitrate",0);
                exportConfig.mABitRate=InnoMediaTypeDef.AEncodeBitRate.values()[tmpID];
                tmpID = JObjExportC.optInt("gif_encode_type", 0);
                exportConfig.mGifEncodeType=InnoMediaTypeDef.GifEncodeType.values()[tmpID];
                // A missing sample-bit key gives 0, and a missing "audio_mute" gives false.
                exportConfig.mSampleBits = JObjExportC.optInt("audio_sample_bit");
                exportConfig.mAudioMute=JObjExportC.optBoolean("audio_mute");
                tmpID = JObjExportC.optInt("video_encode",0);
                exportConfig.mVEncoder=InnoMediaTypeDef.VideoEncoder.values()[tmpID];
                // A missing encode mode falls back to position 2 of VideoEncodeMode.values().
                tmpID = JObjExportC.optInt("video_encode_mode",2);
                exportConfig.mEncodeMode=InnoMediaTypeDef.VideoEncodeMode.values()[tmpID];
                infoClass.setExportConfig(exportConfig);
            }

            return infoClass;
        }catch (JSONException e)
        {
            e.printStackTrace();
            return null;
        }catch (NullPointerException e)
        {
            e.printStackTrace();
            return null;
        }

    }
    /**
     * Returns true only after the whole JSON has been written. It returns false for null
     * arguments, an empty clip list, a missing config, or any JSON or file error.
     */
    public static boolean writeClipsInfo(String outputDir,InnoCameraClipInfo cameraInfo)
    {
        if(cameraInfo==null||outputDir==null)
        {
            return false;
        }

        ArrayList<CameraClipClass> clipList = cameraInfo.getClipList();
        InnoAVCameraConfig cameraConfig = cameraInfo.getCameraConfig();
        InnoAVExportConfig exportConfig = cameraInfo.getExportConfig();
        if(clipList==null||clipList.size()==0||cameraConfig==null||exportConfig==null)
        {
            return false;
        }
        String targetPath = outputDir+"/"+RECORD_INFO_FILE;
        // replace any existing record file
        InnoMediaUtils.deleteDirOrFile(targetPath);
        try {
            FileOutputStream fos = new FileOutputStream(targetPath);
            JSONObject jsonAll = new JSONObject();

            JSONObject jsonCameraConfig = new JSONObject();
            jsonCameraConfig.put("auto_focus",cameraConfig.getAutoFocus());
            jsonCameraConfig.put("front_camera",cameraConfig.getFrontCamera());
            jsonCameraConfig.put("camera_fps",cameraConfig.getFps());
            // parseClipsInfo reads each written id back as a position in values(). A record
            // round-trips correctly only while each enum's id equals its constant's position.
            jsonCameraConfig.put("video_res",cameraConfig.getVideoSize().id);
            jsonCameraConfig.put("camera_type", cameraConfig.getCameraType().id);
            jsonAll.put("camera_config",jsonCameraConfig);

            JSONObject jsonExportConfig = new JSONObject();
            jsonExportConfig.put("out_type",exportConfig.getOutType().id);
            jsonExportConfig.put("encode_res",exportConfig.mEncodeRes.id);
            jsonExportConfig.put("out_path",exportConfig.mOutPath);
            jsonExportConfig.put("video_fps",exportConfig.mVideoFPS);
            jsonExportConfig.put("video_bt",exportConfig.mVideoBitrate);
            jsonExportConfig.put("video_gop",exportConfig.mVideoEncodeGop);
            jsonExportConfig.put("video_width",exportConfig.width);
            jsonExportConfig.put("video_height",exportConfig.height);
            jsonExportConfig.put("audio_samplerate",exportConfig.mASampleRate.id);
            jsonExportConfig.put("audio_channel",exportConfig.mASampleChannelCnt.id);
            jsonExportConfig.put("audio_encodetype", exportConfig.mAEncodeType.id);
            jsonExportConfig.put("audio_bitrate", exportConfig.mABitRate.id);
            jsonExportConfig.put("gif_encode_type", exportConfig.mGifEncodeType.id);
            jsonExportConfig.put("audio_sample_bit", exportConfig.mSampleBits);
            jsonExportConfig.put("audio_mute", exportConfig.mAudioMute);
            jsonExportConfig.put("video_encode", exportConfig.mVEncoder.id);
            jsonExportConfig.put("video_encode_mode", exportConfig.mEncodeMode.id);

            jsonAll.put("export_config", jsonExportConfig);


            JSONArray jarry = new JSONArray();
            for(CameraClipClass clipsTmp:clipList)
            {
                JSONObject JSONTmp = new JSONObject();
                JSONTmp.put("path", clipsTmp.mPath);
                JSONTmp.put("duration", clipsTmp.mDuration);
                jarry.put(JSONTmp);
            }
            jsonAll.put("camera_clips", jarry);
            // getBytes() uses the default charset. The FileReader in parseClipsInfo also uses the
            // default charset, so writing and reading match on the same device.
            fos.write(jsonAll.toString().getBytes());
            fos.flush();
            fos.close();
        } catch (FileNotFoundException e)
        {
            e.printStackTrace();
            return false;
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }
}
