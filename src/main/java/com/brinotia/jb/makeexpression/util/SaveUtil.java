/*
 * Queues save tasks for expressions and derives local file ids by hashing. A save builds an
 * ExpressionTask and hands it to the shared QueueManager, unless a task of the same type is
 * already running. The id helpers hash a URL, a gallery path plus its date, or a capture path plus
 * a random suffix.
 */
package com.brinotia.jb.makeexpression.util;

import android.content.Context;

import com.brinotia.jb.makeexpression.model.ExpressionTask;

import common.support.queue.QueueManager;
import common.support.utils.MD5Util;

import java.util.Random;

public class SaveUtil {

    public static void saveLocalExpression(Context context, long type, String adviseId, String filePath, String taskId, ExpressionTask.ExpressionTaskListener taskListener) {
        // Delegates with no thumbnail URL and the gift flag cleared.
        saveLocalExpression(context, type, adviseId, filePath, taskId,"",false,taskListener);
    }

    public static void saveLocalExpression(Context context, long type, String adviseId, String filePath, String taskId,String thumUrl,boolean isGift, ExpressionTask.ExpressionTaskListener taskListener) {
        // A request whose type is already running is dropped with no callback to taskListener. The
        // caller is not told that nothing was queued.
        if(QueueManager.getInstance().isTaskRunning(type)){
            return;
        }
        ExpressionTask task = new ExpressionTask(type, adviseId, filePath, taskId,thumUrl,isGift, taskListener);
        QueueManager.getInstance().inQueue(task);
    }

    public static String generateLocalFileIdForUrl(String templateUrl) {
        // The query string is removed before hashing, so the same template URL with different
        // parameters maps to one id. The New variant hashes the full URL instead.
        String url = UrlUtils.getTemplateSaveUrl(templateUrl);
        return MD5Util.encode(url);
    }

    public static String generateLocalFileIdForUrlNew(String templateUrl) {
        return MD5Util.encode(templateUrl);
    }

    public static String generateLocalFileIdForGallery(String path, long dateTake) {
        // Path and date taken are joined with a slash, so the same image taken at different times
        // gets different ids.
        return MD5Util.md5Encode(path + "/" + dateTake);
    }

    public static String generateLocalFileIdForCapture(String path) {
        // Adds a random number from 0 to 99, so repeated calls for one path usually give different
        // ids. Collisions are still possible.
        return MD5Util.md5Encode(path + "/random" + new Random().nextInt(100));
    }

}
