/*
 * Keeps the report config files cached under "reportConfigDir" up to date through a chain of three
 * downloads. downloadVerificationMd5File fetches a small md5 file. When it differs from the cached
 * copy, its content names the verification JSON that downloadVerificationFile fetches next.
 * verifyConfigFile then compares each module's md5 with the "version" stored in that module's
 * cached config file, and calls downloadConfigFile for every file that is missing or out of date.
 * The instance field mTempVerificationFileStr carries the earlier md5 file content from the first
 * stage to the last, so a failed config download can restore or delete the cached md5 file.
 * Download failures are logged and sent as defect reports through HttpLite.
 */
package com.elvenor.advlib.__remote__.framework.report.flow;

import android.content.Context;
import android.text.TextUtils;

import com.elvenor.advlib.__remote__.core.ICliFactory;
import com.elvenor.advlib.__remote__.framework.imageloader.DiskLruImageCache;
import com.elvenor.advlib.__remote__.framework.network.Response;
import com.elvenor.advlib.__remote__.framework.network.utils.DownloadUtil;
import com.elvenor.advlib.__remote__.framework.network.utils.IOUtils;
import com.elvenor.advlib.__remote__.ui.incite.HttpLite;
import com.elvenor.advlib.__remote__.ui.incite.JsonUtils;
import com.elvenor.advlib.__remote__.utils.LogMan;
import com.elvenor.advlib.__remote__.utils.network.HttpJobMsg;

import java.io.File;
import java.io.FileInputStream;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * update ReportConfigFile
 */
public class ReportUpdateModule {
    /**
     * Declared volatile so that double-checked locking in getInstance never hands another thread a
     * reference to an instance that is only partly constructed.
     */
    private static volatile ReportUpdateModule sInstance;

    // 缓存下载失败时需要回滚的verification_md5文件
    private String mTempVerificationFileStr;

    private ReportUpdateModule() {
    }

    public static ReportUpdateModule getInstance() {
        // The unlocked check skips synchronization once the instance exists; the second check
        // inside the lock stops two racing threads from each creating an instance.
        if (sInstance == null) {
            synchronized (ReportUpdateModule.class) {
                if (sInstance == null) {
                    sInstance = new ReportUpdateModule();
                }
            }
        }
        return sInstance;
    }

    public void downloadVerificationMd5File(final Context context) {
        HttpJobMsg request = new HttpJobMsg("https://config.vendor.example/static/prod_trace/trace.json");
        DownloadUtil.getInstance().download(context, request, "reportConfigDir", "verification_md5.txt", new DownloadUtil.DownloadListener() {
            @Override
            public boolean onDownloadVerified(Response response, File tempFile) {

                // Stays false if the comparison throws, so an error while reading is treated the
                // same as unchanged content.
                boolean needDownload = false;
                try {
                    LogMan.i("HttpClient", "downloadVerificationMd5File#onDownloadVerified#md5 = " + response.body().string());
                    // Compares the response body byte for byte with the content of tempFile; only
                    // a mismatch stores that content for rollback and marks the download as
                    // needed.
                    boolean equals = IOUtils.contentEquals(response.body().stream(), new FileInputStream(tempFile));
                    // 文件需要下载
                    if (!equals) {
                        // 如果下载不成功可以回滚这个文件
                        mTempVerificationFileStr = IOUtils.file2String(tempFile);
                        LogMan.i("HttpClient", "已缓存校验文件md5 = " + mTempVerificationFileStr);
                        needDownload = true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                return needDownload;
            }

            @Override
            public void onDownloadSuccess(File file, String fileStr) {
                LogMan.i("HttpClient", "downloadVerificationMd5File#DownloadSuccess#file.getName() = " + file.getName() + ", file.length() = " + file.length());
                // The downloaded content, fileStr, is passed as the md5 that names the next file;
                // for example, content "abc" leads to a request for "abc.json".
                downloadVerificationFile(context, fileStr);
            }

            @Override
            public void onDownloadFailed(Exception e) {
                LogMan.i("HttpClient", "downloadVerificationMd5File#DownloadFailed#e.getMessage() = " + e.getMessage());
                // A failure whose message is exactly "file verification failed!" is only logged;
                // any other failure is also reported as a defect.
                if (!"file verification failed!".equals(e.getMessage())) {
                    HttpLite.get().doGetRequest(ICliFactory.urlBugManReportHttps, new MapBuilder().put("t", "report_defect")
                            .put("opt_method", "ReportUpdateModule#downloadVerificationMd5File")
                            .put("opt_reason", "onDownloadFailed, e.getMessage() = " + e.getMessage())
                            .put("opt_v", "4.580")
                            .build(), null);
                }

            }
        });
    }

    /**
     * Second stage: the md5 from the first stage becomes the file name in the URL, and the result
     * is saved as "verification.txt".
     */
    public void downloadVerificationFile(final Context context, String md5) {
        HttpJobMsg request = new HttpJobMsg("https://config.vendor.example/static/prod_trace/" + String.format("%s.json", md5));
        DownloadUtil.getInstance().download(context, request, "reportConfigDir", "verification.txt", new DownloadUtil.DownloadListener() {
            @Override
            public boolean onDownloadVerified(Response response, File tempFile) {
                // Accepts every response without a content check, unlike the md5 stage.
                return true;
            }

            @Override
            public void onDownloadSuccess(File file, String fileStr) {
                LogMan.i("HttpClient", "downloadVerificationFile#DownloadSuccess#file.getName() = " + file.getName() + ", file.length() = " + file.length());
                verifyConfigFile(context, fileStr);
            }

            @Override
            public void onDownloadFailed(Exception e) {
                LogMan.i("HttpClient", "downloadVerificationFile#DownloadFailed#e.getMessage() = " + e.getMessage());

                HttpLite.get().doGetRequest(ICliFactory.urlBugManReportHttps, new MapBuilder().put("t", "report_defect")
                        .put("opt_method", "ReportUpdateModule#downloadVerificationFile")
                        .put("opt_reason", "onDownloadFailed, e.getMessage() = " + e.getMessage())
                        .put("opt_v", "4.580")
                        .build(), null);
            }
        });
    }

    /**
     * 校验config文件是否需要下载
     *
     * @param context
     * @param fileStr verification文件内容
     */
    public void verifyConfigFile(final Context context, String fileStr) {
        // Any exception from parsing, a missing JSON object or reading a cached config is caught
        // below, which stops the checks for every module not yet handled.
        try {
            // example:
            // {"version":"1581406157527","module":{"common":"57682f8c2c4c6ca772bb604a889da5a7","money":"4e607fe15d9a81043a5412214f39a135","content":"2ff338e4c963cb002b12936421e3ea54","ad":"143513f93f4bf0564354f582bb4ad9d6","web":"f7dc0409faf77c2e56dbceee644e3ad9"},"android":{"common":"71ffb3f636f30982e220795aca25b6ef","content":"0bc9dc854804c2733588c436843bbfc3"}}
            VerificationBean verificationBean = JsonUtils.parseJsonToBean(fileStr, VerificationBean.class);
            // 校验common_config
            File reportConfigDir = DiskLruImageCache.getDiskCacheDir(context, "reportConfigDir");
            // The common config is handled from the bean, before the generic loop; an existing
            // file is downloaded again only when isVerifiedVersion reports a version mismatch, and
            // a missing file is downloaded when an md5 is given.
            File tempFile = new File(reportConfigDir, "common_config.txt");
            if (tempFile.exists()) {
                if (isVerifiedVersion(tempFile, verificationBean.module.common)) {
                    downloadConfigFile(context, "common_config.txt", verificationBean.module.common);
                }
            } else {
                if (!TextUtils.isEmpty(verificationBean.module.common)) {
                    downloadConfigFile(context, "common_config.txt", verificationBean.module.common);
                }
            }
            LogMan.i("HttpClient", "verifyConfigFile#common_md5 = " + verificationBean.module.common);
            // 校验其它模块的config
            JSONObject jsonObject = new JSONObject(fileStr);
            // optJSONObject returns null when the key is absent, so a missing "android" or
            // "module" object ends in an exception caught below.
            JSONObject moduleJsonObject = jsonObject.optJSONObject("module");
            JSONObject androidJsonObject = jsonObject.optJSONObject("android");
            Iterator<String> androidKeys = androidJsonObject.keys();
            // Copies each "android" entry into the module map, overwriting a key that is already
            // there; for example, module.common "A" with android.common "B" leaves common as "B"
            // in the map.
            while (androidKeys.hasNext()) {
                String module = androidKeys.next();
                moduleJsonObject.put(module, androidJsonObject.optString(module));
            }
            Iterator<String> moduleKeys = moduleJsonObject.keys();
            while (moduleKeys.hasNext()) {
                String module = moduleKeys.next();
                // common_config 已按 module.common 校验过，只有 android 给出 common 时才在这里下载
                if ("common".equals(module) && !TextUtils.isEmpty(verificationBean.module.common)) {
                    continue;
                }
                // optString returns "" for an absent or null value, so the empty check below then
                // skips the download for that module.
                String modulesMd5 = moduleJsonObject.optString(module);
                // The file name is the key plus "_config.txt", e.g. "money" becomes
                // "money_config.txt"; downloadConfigFile later recovers "money" by splitting on
                // "_".
                String fileName = module + "_config.txt";
                File moduleFile = new File(reportConfigDir, fileName);
                if (moduleFile.exists()) {
                    if (isVerifiedVersion(moduleFile, modulesMd5)) {
                        downloadConfigFile(context, fileName, modulesMd5);
                    }
                } else {
                    if (!TextUtils.isEmpty(modulesMd5)) {
                        downloadConfigFile(context, fileName, modulesMd5);
                    }
                }
                LogMan.i("HttpClient", "verifyConfigFile#" + module + "_md5 = " + modulesMd5);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true, meaning a download is needed, only when the md5 is non-empty and differs from
     * the "version" string in the cached file's JSON; a missing "version" compares as null, so it
     * also returns true.
     */
    private boolean isVerifiedVersion(File moduleFile, String modulesMd5) throws JSONException {
        boolean needDownload = false;

        if (moduleFile != null && !TextUtils.isEmpty(modulesMd5)) {
            // A cached file that is not valid JSON makes this throw JSONException, which goes up
            // to the caller.
            String configJSONObjectStr = IOUtils.file2String(moduleFile);
            JSONObject configJSONObject = new JSONObject(configJSONObjectStr);
            String configMd5 = (String) configJSONObject.opt("version");
            if (!TextUtils.equals(configMd5, modulesMd5)) {
                needDownload = true;
            }
        }

        return needDownload;
    }


    /**
     * 下载被校验失效的config文件
     *
     * @param context
     * @param fileName              config文件名称
     * @param latestVerifiedVersion 最新的配置版本号
     */
    public void downloadConfigFile(final Context context, final String fileName, String latestVerifiedVersion) {
        // Config files use the same URL pattern as the verification file, with the expected md5 as
        // the name: md5 "xyz" fetches "xyz.json".
        HttpJobMsg request = new HttpJobMsg("https://config.vendor.example/static/prod_trace/" + String.format("%s.json", latestVerifiedVersion));
        DownloadUtil.getInstance().download(context, request, "reportConfigDir", fileName, new DownloadUtil.DownloadListener() {
            @Override
            public boolean onDownloadVerified(Response response, File tempFile) {
                return true;
            }

            @Override
            public void onDownloadSuccess(File file, String fileStr) {
                LogMan.i("HttpClient", "downloadConfigFile#DownloadSuccess#file.getName() = " + file.getName() + ", file.length() = " + file.length());
                // Names starting with "verification" skip the cache update; any other name is
                // cached under the part before its first "_", so "a_b_config.txt" would update key
                // "a".
                if (!fileName.startsWith("verification")) {
                    ReportHelper.getInstance().updateConfigFileCache(fileName.split("_")[0], fileStr);
                }
            }

            @Override
            public void onDownloadFailed(Exception e) {
                LogMan.i("HttpClient", "downloadConfigFile#DownloadFailed#e.getMessage() = " + e.getMessage());
                HttpLite.get().doGetRequest(ICliFactory.urlBugManReportHttps, new MapBuilder().put("t", "report_defect")
                        .put("opt_method", "ReportUpdateModule#downloadConfigFile")
                        .put("opt_reason", "onDownloadFailed, e.getMessage() = " + e.getMessage())
                        .put("opt_v", "4.580")
                        .build(), null);

                // A non-empty string means the first stage saved the earlier md5 file content,
                // which is written back in place of the new md5 file.
                if (!TextUtils.isEmpty(mTempVerificationFileStr)) {
                    // 回滚 verification_md5文件
                    IOUtils.string2File(mTempVerificationFileStr, ReportHelper.getInstance().createFilePath(context, "verification_md5.txt"));
                    LogMan.i("HttpClient", "已回滚校验文件md5 = " + mTempVerificationFileStr);
                } else {
                    // 没有可回滚的内容,就删除掉这个异常md5校验文件
                    File verificationMd5File = new File(ReportHelper.getInstance().createFilePath(context, "verification_md5.txt"));
                    // Only the log call is guarded, so a logging error cannot stop the delete that
                    // follows.
                    try {
                        LogMan.wqculog("下载失败后删除md5校验异常文件:" + verificationMd5File.getAbsolutePath());
                    } catch (Throwable t) {
                    }
                    verificationMd5File.delete();
                }
            }
        });
    }

}
