/*
 * Measures how many whole minutes pass between a begin call and a save call for a key, adds them
 * to a total kept in SPUtils preferences under the same key, and announces non-zero additions on
 * EventBus. beginTimeCalculate must run before saveTimeCalculate for the same key, and each begin
 * is consumed by one save. getActionCount reads a JSON-encoded UserTask stored under an action
 * key.
 */
package common.support.utils;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;

import common.support.model.TaskTimeSaveEvent;
import common.support.model.UserTask;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

public class TimingUtil {

    /**
     * Holds start times keyed by the caller's hash; a second begin for the same key overwrites the
     * first.
     */
    private static HashMap<String,Long> sCalTimeMap=new HashMap<>();
    public static void beginTimeCalculate(String classHash){
        long currentTimeMillis=System.currentTimeMillis();
        sCalTimeMap.put(classHash,currentTimeMillis);
    }

    /**
     * Returns -1 when no begin was recorded, otherwise the whole minutes added: 150,000 ms gives
     * 2, 59,999 ms gives 0, and a zero result stores the unchanged total without posting an event.
     */
    public static int saveTimeCalculate(Context context,String classHash){
        long endTime = System.currentTimeMillis();
        Long beginTime = sCalTimeMap.get(classHash);
        if(beginTime==null){
            return -1;
        }
        sCalTimeMap.remove(classHash);
        int minute=(int)(endTime-beginTime)/1000/60;
        int timeSave= (int) SPUtils.get(context,classHash,0);

        timeSave+=minute;
        SPUtils.put(context,classHash,timeSave);
        if(minute>0){
            EventBus.getDefault().post(new TaskTimeSaveEvent(classHash));
        }
        return minute;
    }

    public static int getTimeCalculate(Context context,String classHash){
        int timeSave= (int) SPUtils.get(context,classHash,0);
        return timeSave;
    }

    /**
     * Returns the stored task's countLimit only when its code equals the given code, otherwise 0.
     */
    public static int getActionCount(Context context,String action,String code){
        String userTaskJsonStr= (String) SPUtils.get(context,action,"");
        if(TextUtils.isEmpty(userTaskJsonStr))
            return 0;
        UserTask userTask=new Gson().fromJson(userTaskJsonStr,UserTask.class);
        if(code.equals(userTask.code)){
            return userTask.countLimit;
        }else{
            return 0;
        }
    }
}
