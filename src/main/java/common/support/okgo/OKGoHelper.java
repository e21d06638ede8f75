/*
 * Holds one shared OkGo setup for the app: getInstance hands out a single lazily built helper, and
 * init configures OkGo and OkDownload once with a client and a set of common headers. The client
 * uses 20-second read, write and connect timeouts and speaks HTTP/1.1 only. Requests carry headers
 * describing the platform, device model, channel, OS version and app version, plus the tk and tuid
 * passed in. Caching and retries are turned off. setOkGoHeader and setOkGoHeaderAlis later add or
 * replace headers in that same common set, so requests built afterwards carry them too.
 */
package common.support.okgo;

import android.app.Application;
import android.os.Build;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okserver.OkDownload;

import common.support.utils.AppModule;
import common.support.utils.DeviceUtils;
import common.support.utils.FileUtils;
import common.support.utils.StringUtils;

import java.io.File;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Protocol;

/**
 * 二次封装 OKgo 工具类
 */
public class OKGoHelper {
    private static final String TAG = "CloudInputHelper";
    /**
     * volatile makes a thread that sees the reference non-null also see a fully constructed
     * helper, which the unlocked first check in getInstance depends on.
     */
    private static volatile OKGoHelper okGoHelper;

    public static OKGoHelper getInstance() {
        if (okGoHelper == null) {
            synchronized (OKGoHelper.class) {
                // The second check under the lock stops two threads that both passed the outer
                // check from each building a helper.
                if (okGoHelper == null) {
                    okGoHelper = new OKGoHelper();
                }
            }
        }
        return okGoHelper;
    }

    //静态初始化
    public void init(Application application, String tk, String tuid) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.readTimeout(20000, TimeUnit.MILLISECONDS);
        builder.writeTimeout(20000, TimeUnit.MILLISECONDS);
        builder.connectTimeout(20000, TimeUnit.MILLISECONDS);
        // A singleton protocol list limits the client to HTTP/1.1, so HTTP/2 is never negotiated.
        builder.protocols(Collections.singletonList(Protocol.HTTP_1_1));
        // 添加通用header参数
        HttpHeaders headers = new HttpHeaders();
        headers.put("User-Agent-Platform", "android");//设备类型
        // Any '/' in the device model becomes '_', so a model reported as "A/B" is sent as "A_B".
        headers.put("User-Agent-Device-Type", Build.MODEL.replace('/','_'));//设备名称
        headers.put("User-Agent-Channel", StringUtils.getChannel(application));//渠道名称
        headers.put("User-Agent-System-Version", Build.VERSION.RELEASE);//系统版本号
        headers.put("User-Agent-App-Version", DeviceUtils.getVersionName(application));//app版本号
        headers.put("GK-App-Key", "YOUR_GK_APP_KEY");
        headers.put("User-Agent-TK", tk);
        headers.put("User-Agent-TUID", tuid);
        //初始化
        OkGo.getInstance()
                .init(application)
                .setOkHttpClient(builder.build())
                .setCacheMode(CacheMode.NO_CACHE)
                .setCacheTime(-1)//缓存过期时间
                .setRetryCount(0)//网络重试次数
                .addCommonHeaders(headers);
        //下载配置
        OkDownload.getInstance().setFolder(AppModule.getStorageDirectory_download(application));
        // Sets the core size of the download thread pool to five threads.
        OkDownload.getInstance().getThreadPool().setCorePoolSize(5);
    }

    //动态初始化
    public void setOkGoHeader(Application application, String guid) {
        //设置GUID
        OkGo.getInstance().init(application).getCommonHeaders().put("User-Agent-GUID", guid);
    }

    /**
     * Writes User-Agent-NAME into OkGo's common headers in the same way setOkGoHeader writes the
     * GUID, so a later call replaces the earlier value.
     */
    public void setOkGoHeaderAlis(Application application, String alis) {
        OkGo.getInstance().init(application).getCommonHeaders().put("User-Agent-NAME", alis);
    }

    /**
     * 清除下载目录中的文件
     */
    public void clearDownloadFolder() {
        // Empties whatever folder OkDownload currently reports, which init points at the app's
        // download directory.
        FileUtils.deleteAllInDir(new File(OkDownload.getInstance().getFolder()));
    }
}
