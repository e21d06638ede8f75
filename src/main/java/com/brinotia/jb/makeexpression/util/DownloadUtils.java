/*
 * Downloads a zip archive with OkGo into destFileDir + mDestFileName and then extracts it into
 * destFileDir, reporting to a DownloadUnZipListener. Start and progress callbacks come straight
 * from OkGo's FileCallback. After a successful download, extraction runs on the normal thread
 * pool, and its outcome is posted back through OkGo's delivery so the listener's success or
 * failure runs where OkGo delivers its other callbacks. Paths are joined by plain string
 * concatenation, so destFileDir must end with a separator. unZipFolder can also be used on its
 * own.
 */
package com.brinotia.jb.makeexpression.util;

import android.content.Context;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.FileCallback;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.base.Request;

import common.support.utils.NetworkUtil;
import common.support.utils.pools.ThreadPoolProxyFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class DownloadUtils {
    public static final String TAG = "DownLoadUtils";

    /**
     * With no network this returns without calling any listener method, not even onFail. The
     * request is tagged with the context, so it can be cancelled through OkGo by that tag.
     */
    public static void downloadFile(final Context context, String fileUrl, String destFileDir,
            String mDestFileName, final DownloadUnZipListener downloadUnZipListener) {
        if (!NetworkUtil.isNetworkAvaible(context.getApplicationContext())) {
            return;
        }

        ((GetRequest) OkGo.get(fileUrl)
                .tag(context))
                .execute(new FileCallback(destFileDir, mDestFileName) {
                    @Override
                    public void onStart(Request<File, ? extends Request> request) {
                        super.onStart(request);
                        if (downloadUnZipListener != null) {
                            downloadUnZipListener.onStart();
                        }
                    }


                    // The extraction is moved off the callback thread onto the pool because it
                    // reads and writes every entry of the archive.
                    @Override
                    public final void onSuccess(final Response<File> response) {
                        final long[] fileLength = {response.body().length()};
                        ThreadPoolProxyFactory.getNormalThreadPoolProxy().execute(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    // For example, "/sdcard/pack/" + "a.zip" gives
                                    // "/sdcard/pack/a.zip". A destFileDir without a trailing
                                    // separator would point at a different file.
                                    if (new File(destFileDir + mDestFileName).exists()) {
                                        // Extracts into the same directory that holds the archive.
                                        // A null result means extraction failed or no regular file
                                        // entry was written.
                                        final File unzipFile = unZipFolder(destFileDir + mDestFileName, destFileDir);
                                        OkGo.getInstance().getDelivery().post(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (downloadUnZipListener != null) {
                                                    if (unzipFile != null) {
                                                        // Passes the extraction directory, not the file
                                                        // returned by unZipFolder.
                                                        downloadUnZipListener.unZipSuccess(destFileDir);
                                                    } else {
                                                        downloadUnZipListener.onFail();
                                                    }

                                                }
                                            }
                                        });

                                    } else {
                                        OkGo.getInstance().getDelivery().post(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (downloadUnZipListener != null) {
                                                    downloadUnZipListener.onFail();
                                                }
                                            }
                                        });

                                    }

                                } catch (Exception e) {
                                    e.getMessage();
                                    fileLength[0] = 0;
                                    OkGo.getInstance().getDelivery().post(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (downloadUnZipListener != null) {
                                                downloadUnZipListener.onFail();
                                            }
                                        }
                                    });

                                }
                            }
                        });
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                    }

                    @Override
                    public final void onError(Response<File> response) {
                        super.onError(response);

                        // Removes the partly written file so a later download starts fresh. onFail
                        // is then called directly, because this callback already runs on OkGo's
                        // delivery.
                        File tempFile = new File(destFileDir + mDestFileName);
                        if (tempFile.exists()) {
                            tempFile.delete();
                        }
                        if (downloadUnZipListener != null) {
                            downloadUnZipListener.onFail();
                        }
                    }

                    @Override
                    public void downloadProgress(Progress progress) {
                        super.downloadProgress(progress);
                        if (downloadUnZipListener != null) {
                            // Forwards OkGo's completed fraction, which runs from 0 to 1.
                            downloadUnZipListener.onProgress(progress.fraction);
                        }
                    }

                });

    }

    /**
     * Extracts every entry of the archive below outPathString and returns the last regular file it
     * wrote, in archive order. It returns null when no file entry was written or when an exception
     * occurs. outPathString is joined to entry names by concatenation, so it needs a trailing
     * separator.
     */
    public static File unZipFolder(String zipFileString, String outPathString) {
        File unzipFile = null;
        try {
            ZipInputStream inZip = new ZipInputStream(new FileInputStream(zipFileString));
            ZipEntry zipEntry = null;
            String szName = "";
            // The canonical output root gets a trailing separator so that a sibling such as
            // "/data/out2" does not pass a prefix check against "/data/out". For example, with
            // root "/data/out/", an entry "../x.txt" resolves to "/data/x.txt" and is skipped.
            String outCanonicalPath = new File(outPathString).getCanonicalPath() + File.separator;

            while ((zipEntry = inZip.getNextEntry()) != null) {
                szName = zipEntry.getName();

                if (zipEntry.isDirectory()) {
                    //get the folder name of the widget
                    szName = szName.substring(0, szName.length() - 1);
                    File folder = new File(outPathString + szName);
                    // skip entries that would land outside the output folder
                    if (!(folder.getCanonicalPath() + File.separator).startsWith(outCanonicalPath)) {
                        continue;
                    }
                    folder.mkdirs();
                } else {
                    File entryFile = new File(outPathString + szName);
                    // skip entries that would land outside the output folder
                    if (!entryFile.getCanonicalPath().startsWith(outCanonicalPath)) {
                        continue;
                    }
                    // Overwritten for each file written, which is why the method returns the last
                    // file rather than the first.
                    unzipFile = entryFile;
                    if (!unzipFile.exists()) {
                        // Creates missing parent folders, because a file entry can come before its
                        // directory entry or have no directory entry at all.
                        unzipFile.getParentFile().mkdirs();
                        unzipFile.createNewFile();
                    }
                    // Truncates any existing file. The loop copies only the current entry, since
                    // the stream's read returns -1 at the end of each entry.
                    FileOutputStream out = new FileOutputStream(unzipFile);
                    int len;
                    byte[] buffer = new byte[1024];
                    while ((len = inZip.read(buffer)) != -1) {
                        out.write(buffer, 0, len);
                        out.flush();
                    }
                    out.close();
                }
            }
            inZip.close();
            return unzipFile;
        } catch (Exception e) {
            // On failure, deletes the direct children of the output directory. In the downloadFile
            // flow this includes the downloaded archive, because it sits in that directory.
            File file = new File(outPathString);
            File[] files = file.listFiles();
            for (File file1 : files) {
                file1.delete();
            }
            e.printStackTrace();
        }
        return null;
    }

    /**
     * unZipSuccess receives the directory the archive was extracted into. onFail covers both
     * download and extraction failures.
     */
    public interface DownloadUnZipListener {
        void onStart();
        void onProgress(float progress);
        void onFail();

        void unZipSuccess(String filePath);
    }
}
