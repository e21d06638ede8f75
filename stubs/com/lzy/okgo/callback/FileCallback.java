// Stand-in for the OkGo 3 HTTP library (com.lzy.okgo): a callback that saves the response body to
// destFileDir/destFileName and reports downloadProgress on the main thread.
package com.lzy.okgo.callback;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Progress;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.ResponseBody;

public abstract class FileCallback extends AbsCallback<File> {
    private final String destFileDir;
    private final String destFileName;

    public FileCallback(String destFileDir, String destFileName) {
        this.destFileDir = destFileDir;
        this.destFileName = destFileName;
    }

    @Override
    public File convertResponse(okhttp3.Response response) throws Throwable {
        // The folder and name are used exactly as given here, while OkGo's file conversion falls
        // back to a default download folder, and to a name taken from the response, when they are
        // empty.
        File file = new File(destFileDir, destFileName);
        save(response.body(), file, new Progress(), new ProgressListener() {
            @Override
            public void onProgress(Progress progress) {
                final Progress snapshot = progress.copy();
                OkGo.getInstance().getDelivery().post(() -> downloadProgress(snapshot));
            }
        });
        return file;
    }

    public interface ProgressListener {
        void onProgress(Progress progress);
    }

    /**
     * Writes body to file, creating its folder, and tells listener of the progress at most every
     * 100 ms and once at the end.
     */
    public static void save(ResponseBody body, File file, Progress progress, ProgressListener listener) throws IOException {
        if (body == null) throw new IOException("empty body");
        File dir = file.getParentFile();
        if (dir != null && !dir.exists() && !dir.mkdirs()) throw new IOException("cannot create " + dir);
        progress.totalSize = body.contentLength();
        long last = 0;
        try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
                progress.add(len);
                long now = System.currentTimeMillis();
                if (now - last >= 100) {
                    last = now;
                    listener.onProgress(progress);
                }
            }
        }
        progress.fraction = 1f;
        if (progress.totalSize < 0) progress.totalSize = progress.currentSize;
        listener.onProgress(progress);
    }
}
