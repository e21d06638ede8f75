/*
 * Sends live-stream push events (start, success, failure, stop, stall counts and periodic encoder
 * and network statistics) to a DataTracker topic. Each public method first builds a string map
 * whose "userId" comes from parseUserIdFromUrl on the stream URL. It then builds an event with its
 * own event name, the shared INNO_TOPIC, page "default" and platform "android", and calls track().
 * UpLoadDatas carries the configured encoder settings together with an RTMPStaticData snapshot for
 * pushStatics. A separate helper samples a process's CPU share from /proc over a short interval.
 */
package com.android.innoshortvideo.core.InnoAVUtils;

import com.brinotia.media.core.muxer.RTMPStaticData;
import com.norvarel.platform.datatracker.DataTracker;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.math.BigDecimal;
import java.util.HashMap;

public class InnoAVStaticsUpload {

    /**
     * Event names passed to DataTracker.event(); every method here sends its event under the same
     * INNO_TOPIC.
     */
    public static String INNO_PUSH_START="livestream_push_start";
    public static String INNO_PUSH_START_SUCCESS="livestream_push_start_success";
    public static String INNO_PUSH_START_FAILED="livestream_push_start_failed";
    public static String INNO_PUSH_STOP="livestream_push_stop";
    public static String INNO_PUSH_STATS="livestream_push_stats";
    public static String INNO_PUSH_NETWORK_BLOCK="livestream_push_videoblock_stats";
    public static String INNO_TOPIC="log_av_media_pushandplay";


    /**
     * Input for pushStatics: the caller fills in target encoder settings and must set
     * mRtmpStaticData, because pushStatics reads its fields with no null check.
     */
    public static class UpLoadDatas {
        public int mAudioSampleRate;
        public int mAudioSetBitRate;
        public String mVideoEncodeFormat;
        public int mEncoderVideoWidth;
        public int mEncoderVideoHeight;
        public float mVideoFps;
        public int mVideoSetBitRate;


        public RTMPStaticData mRtmpStaticData;
    }

    /**
     * liveCoverImage is recorded under the "version" key. parseUserIdFromUrl runs before the try,
     * so a malformed stream_name throws to the caller instead of being swallowed.
     */
    public static void pushStart(String stream_name,String liveCoverImage){

        HashMap<String,String> extendInfo=new HashMap<String,String>();
        extendInfo.put("userId",parseUserIdFromUrl(stream_name));
        extendInfo.put("version",liveCoverImage);

        // Any exception while building or sending the event is caught and dropped, so a failed
        // report leaves no trace and never interrupts the push; the other event methods behave the
        // same way.
        try{
            DataTracker dataTracker = DataTracker.newInnoEvent()
                    .event(INNO_PUSH_START)
                    .topic(INNO_TOPIC)
                    .page("default")
                    .extendInfo(extendInfo)
                    .platform("android");
            dataTracker.track();
        }catch (Exception e){

        }
    }

    public static void pushStop(String stream_name){

        HashMap<String,String> extendInfo=new HashMap<String,String>();
        extendInfo.put("userId",parseUserIdFromUrl(stream_name));

        try{
            DataTracker dataTracker = DataTracker.newInnoEvent()
                    .event(INNO_PUSH_STOP)
                    .topic(INNO_TOPIC)
                    .page("default")
                    .extendInfo(extendInfo)
                    .platform("android");
            dataTracker.track();
        }catch (Exception e){

        }
    }

    /**
     * Numbers are turned into text with String.valueOf, e.g. blockRate 0.25f becomes "0.25" and
     * lowFpsNumbers 3 becomes "3".
     */
    public static void pushNetWorkFreeze(String stream_name,int lowFpsNumbers,int gatherNumbers,float blockRate){

        HashMap<String,String> extendInfo=new HashMap<String,String>();
        extendInfo.put("userId",parseUserIdFromUrl(stream_name));
        extendInfo.put("lowFpsNumbers",String.valueOf(lowFpsNumbers));
        extendInfo.put("gatherNumbers",String.valueOf(gatherNumbers));
        extendInfo.put("blockRate",String.valueOf(blockRate));
        try{
            DataTracker dataTracker = DataTracker.newInnoEvent()
                    .event(INNO_PUSH_NETWORK_BLOCK)
                    .topic(INNO_TOPIC)
                    .page("default")
                    .extendInfo(extendInfo)
                    .platform("android");
            dataTracker.track();
        }catch (Exception e){

        }

    }

    /**
     * Mixes target values set by the caller (sample rate and bitrates from UpLoadDatas) with
     * measured values from mRtmpStaticData. Each value is turned into text with +"", so a null
     * String field such as mVideoEncodeFormat is sent as the text "null".
     */
    public static void pushStatics(String stream_name,UpLoadDatas upLoadDatas){
        HashMap<String,String> extendInfo=new HashMap<String,String>();

        extendInfo.put("userId",parseUserIdFromUrl(stream_name));
        extendInfo.put("audioSampleRate",upLoadDatas.mRtmpStaticData.mAudioSampleRate+"");
        extendInfo.put("audioTargetBitrate",upLoadDatas.mAudioSetBitRate+"");
        extendInfo.put("audioActualEncodeBitrate",upLoadDatas.mRtmpStaticData.mAudioEncodeBitrate+"");
        extendInfo.put("audioActualSentBitrate",upLoadDatas.mRtmpStaticData.mAudioUploadBitRate+"");
        extendInfo.put("audioActualEncodeFps",upLoadDatas.mRtmpStaticData.mAudioEncodeFps+"");
        extendInfo.put("audioActualSentFps",upLoadDatas.mRtmpStaticData.mAudioUploadFps+"");
        extendInfo.put("videoEncodeFormat",upLoadDatas.mVideoEncodeFormat+"");
        extendInfo.put("videoSetWidth",upLoadDatas.mEncoderVideoWidth+"");
        extendInfo.put("videoSetHeight",upLoadDatas.mEncoderVideoHeight+"");
        extendInfo.put("videoSetFps",upLoadDatas.mVideoFps+"");
        // The sent dimensions reuse the encoder width and height, so they always equal
        // videoSetWidth and videoSetHeight.
        extendInfo.put("videoSentWidth",upLoadDatas.mEncoderVideoWidth+"");
        extendInfo.put("videoSentHeight",upLoadDatas.mEncoderVideoHeight+"");
        extendInfo.put("videoSendAvgTime",upLoadDatas.mRtmpStaticData.mMeanSentTime+"");
        extendInfo.put("rtt",upLoadDatas.mRtmpStaticData.mRtt+"");


        // "errCode" is present only when an error code has been recorded, so consumers must treat
        // the key as optional.
        if(upLoadDatas.mRtmpStaticData.lastErrCode!=null){
            extendInfo.put("errCode",upLoadDatas.mRtmpStaticData.lastErrCode+"");
        }
        extendInfo.put("videoEncodeFps",upLoadDatas.mRtmpStaticData.mVideoEncodeFps+"");
        extendInfo.put("videoSentFps",upLoadDatas.mRtmpStaticData.mVideoUploadFps+"");
        extendInfo.put("videoTargetBitrate",upLoadDatas.mVideoSetBitRate+"");
        extendInfo.put("videoActualEncodeBitrate",upLoadDatas.mRtmpStaticData.mVideoEncodeBitrate+"");
        extendInfo.put("videoActualSentBitrate",upLoadDatas.mRtmpStaticData.mVideoUploadBitRate+"");
        extendInfo.put("appCpu", "0");
        try{
            DataTracker dataTracker = DataTracker.newInnoEvent()
                    .event(INNO_PUSH_STATS)
                    .topic(INNO_TOPIC)
                    .page("default")
                    .extendInfo(extendInfo)
                    .platform("android");
            dataTracker.track();
        }catch (Exception e){

        }
    }

    // CPU usage of the given process in percent, sampled over 360 ms from /proc
    private static double getProcessCpuUsage(String exceptionCarsh) {
        try {
            RandomAccessFile resumed = new RandomAccessFile("/proc/stat", "r");

            String stat_fir = resumed.readLine();
            // The aggregate /proc/stat line starts with "cpu" and two spaces, so a single-space
            // split puts an empty token at index 1; summing from index 2 adds every jiffy column.
            String[] toks_fir = stat_fir.split(" ");
            double total_fir = 0.0d;
            for (int i = 2; i < toks_fir.length; i++) {
                total_fir += Double.parseDouble(toks_fir[i]);
            }
            // exceptionCarsh is used as the /proc directory name, i.e. the process id whose stat
            // file is read.
            RandomAccessFile reader = new RandomAccessFile("/proc/" + exceptionCarsh + "/stat", "r");
            String load_fir = reader.readLine();
            String[] toks_fir_ = load_fir.split(" ");
            // Fields 13–16 of /proc/[pid]/stat are utime, stime, cutime and cstime in clock ticks;
            // their sum is the process's CPU time so far.
            double firt_process_cpu_time = Double.parseDouble(toks_fir_[13]) + Double.parseDouble(toks_fir_[14])
                    + Double.parseDouble(toks_fir_[15]) + Double.parseDouble(toks_fir_[16]);
            try {
                // Sets the sampling window. If the sleep is interrupted, the trace is printed and
                // the second sample is taken early, over a shorter window.
                Thread.sleep(360);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Seeking back to 0 and reading again returns the current kernel values, so the file
            // does not need to be reopened for the second sample.
            resumed.seek(0);
            String stat_last = resumed.readLine();
            resumed.close();
            String[] toks_last = stat_last.split(" ");
            double total_last = 0.0d;
            for (int i = 2; i < toks_last.length; i++) {
                total_last += Double.parseDouble(toks_last[i]);
            }
            reader.seek(0);
            String load_last = reader.readLine();
            String[] toks_last_ = load_last.split(" ");

            double last_process_cpu_time = Double.parseDouble(toks_last_[13]) + Double.parseDouble(toks_last_[14])
                    + Double.parseDouble(toks_last_[15]) + Double.parseDouble(toks_last_[16]);
            // Process ticks over total ticks in the window, in percent: e.g. process 9 ticks and
            // total 400 ticks give 9*100/400 = 2.25.
            double cpu_rate = (last_process_cpu_time - firt_process_cpu_time) * 100.0 / (total_last - total_fir);
            BigDecimal b = new BigDecimal(cpu_rate);
            // Rounds half-up to two decimals, e.g. 2.256 becomes 2.26.
            double cpu_finnal = b.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
            return cpu_finnal;

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Reached only when a /proc file cannot be opened or read.
        return 0.0d;
    }


    /**
     * Sends the start-success event carrying only the parsed userId.
     */
    public static void pushSucceed(String stream_name){

        HashMap<String,String> extendInfo=new HashMap<String,String>();

        extendInfo.put("userId",parseUserIdFromUrl(stream_name));
        try{
            DataTracker dataTracker = DataTracker.newInnoEvent()
                    .event(INNO_PUSH_START_SUCCESS)
                    .topic(INNO_TOPIC)
                    .page("default")
                    .extendInfo(extendInfo)
                    .platform("android");

            dataTracker.track();
        }catch (Exception e){

        }
    }


    /**
     * Sends the start-failed event carrying only the parsed userId.
     */
    public static void pushFailed(String stream_name,String reason){

        HashMap<String,String> extendInfo=new HashMap<String,String>();

        extendInfo.put("userId",parseUserIdFromUrl(stream_name));
        try{
            DataTracker dataTracker = DataTracker.newInnoEvent()
                    .event(INNO_PUSH_START_FAILED)
                    .topic(INNO_TOPIC)
                    .page("default")
                    .extendInfo(extendInfo)
                    .platform("android");


            dataTracker.track();
        }catch (Exception e){

        }
    }


    private static String parseUserIdFromUrl(String url){

        int pos=url.indexOf("?auth_key=");
        String userId=url.substring(url.lastIndexOf("/"),pos);
        return userId;
    }
}
