/*
 * Turns clicks on recommendation banners and user tasks into navigation. Most paths fill a Bundle
 * with the page url under "key_h5_url", a title and, for tasks, the task code and the UserTask
 * itself, then open TaskWebViewActivity through GoPageUtil. transBannerClick chooses the path from
 * the banner type and reports the banner id afterwards. openExtraWebUrl hands a task url to
 * whichever app handles a VIEW intent, and countDailyTrack records a click carrying the task name
 * and id.
 */
package com.qualavel.duoduo.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.brinotia.jb.combusiness.uitls.TaskHelper;
import com.brinotia.jb.combusiness.web.TaskWebViewActivity;
import com.qualavel.duoduo.App;
import com.qualavel.duoduo.tools.GoPageUtil;

import common.support.model.Info;
import common.support.model.UserTask;
import common.support.model.banner.BannerData;
import common.support.tools.ReportHelper;
import common.support.utils.CountUtil;
import common.support.utils.Logger;

import java.util.HashMap;

public class ClickHelper {
    public static void transItemData(Context context, UserTask task, Info info, boolean isHot) {
    }

    //推荐横幅点击跳转
    public static void transBannerClick(BannerData data) {
        // Type 4 skips navigation but is still reported. Type 3 opens the banner url in the web
        // activity, and any other type hands its first task to transItemData.
        if (data.type != 4) {
            if (data.type == 3) {
                Bundle bundle = new Bundle();
                bundle.putString("key_h5_url", data.url);
                bundle.putString("title", data.title);
                GoPageUtil.jumpToActivity(App.getContext(), TaskWebViewActivity.class, bundle);
            } else {
                // A banner with a null or empty task list does nothing beyond the report below.
                if (data.tasks == null || data.tasks.size() <= 0) {
                } else {
                    UserTask task = data.tasks.get(0);
                    transItemData(App.getContext(), task, null, false);
                }
            }
        }
        // Runs for every banner type, so reporting does not depend on whether navigation happened.
        ReportHelper.onUploadApi(data.id);
    }

    private static void openDianHunLocalH5(Context context, UserTask task) {
        // The url goes through TaskHelper.getDianHunGameUrl before loading, whereas openLocalH5
        // loads task.url unchanged.
        String url = TaskHelper.getDianHunGameUrl(task.url);
        Bundle bundle = new Bundle();
        bundle.putString("key_h5_url", url);
        bundle.putString("title", task.name);
        bundle.putString("task_code_type", task.code);
        bundle.putSerializable("key_h5_object", task);
        GoPageUtil.jumpToActivity(context, TaskWebViewActivity.class, bundle);
    }


    private static void openLocalH5(Context context, UserTask task) {
        Bundle bundle = new Bundle();
        bundle.putString("key_h5_url", task.url);
        bundle.putString("title", task.name);
        bundle.putString("task_code_type", task.code);
        bundle.putSerializable("key_h5_object", task);
        GoPageUtil.jumpToActivity(context, TaskWebViewActivity.class, bundle);
    }

    private static void openCrossH5(Context context, UserTask task) {
    }


    private static void openYouXi(Context context, UserTask task) {
        Bundle bundle = new Bundle();
        // Uses a fixed page instead of task.url; the task still supplies the title, the code and
        // the serialized object.
        bundle.putString("key_h5_url", "https://yx-static.oss-cn-shanghai.aliyuncs.com/defendmonktang/h5/index.html");
        bundle.putString("title", task.name);
        bundle.putSerializable("key_h5_object", task);
        bundle.putString("task_code_type", task.code);
        GoPageUtil.jumpToActivity(context, TaskWebViewActivity.class, bundle);
    }


    private static void openBaiduNews(Context context, UserTask task) {
    }


    public static void openExtraWebUrl(Context context, UserTask task) {
        // The catch covers failures such as ActivityNotFoundException when no installed app
        // handles the url; only the message is logged.
        try {
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            Uri content_url = Uri.parse(task.url);
            intent.setData(content_url);
            context.startActivity(intent);
        } catch (Exception e) {
            Logger.i(e.getMessage());
        }
    }

    private static void countDailyTrack(Context context, UserTask task) {
        HashMap<String, String> map = new HashMap<>();
        map.put("title", task.name);
        map.put("taskId", String.valueOf(task.id));
        // The task name and id travel in the map under the keys "title" and "taskId", with the id
        // converted to a string.
        CountUtil.doClick(context, 13, 7, map);
    }

}
