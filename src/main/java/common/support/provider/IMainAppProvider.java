/*
 * Declares the service contract the main app gives other modules: setting and reading back an
 * app-download user task, downloading an APK to a given file with a progress listener, and
 * installing an APK from a path.
 */
package common.support.provider;

import android.content.Context;

import com.alibaba.android.arouter.facade.template.IProvider;

import common.support.download.DownLoadListener;
import common.support.model.UserTask;

import java.io.File;

public interface IMainAppProvider extends IProvider {
    /**
     * 设置下载应用任务
     */
    void setDownAppUserTaskForThirtyAct(UserTask userTask);

    /**
     * 安装应用
     */
    void doInstallApp(Context context, String filePath);

    /**
     * 下载应用
     */
    void doDownloadApp(int downType, UserTask appTask, File apkPath, String packageName, DownLoadListener uploadListener);

    /**
     * 获取下载应用任务
     */
    UserTask getDownAppUserTaskForThirtyAct();
}
