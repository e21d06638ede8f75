/*
 * Bridge handler that downloads an image named by the page into the app's community picture
 * directory, asks the media scanner to index it, and answers the page through HandleUtil. Null
 * data, a null context or a true result from the storage-permission helper end the call early
 * without a reply. Otherwise the outcome arrives later through the download listener.
 */
package com.brinotia.jb.combusiness.web.handle;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.brinotia.jb.combusiness.web.bean.DownloadInfoBean;
import com.belvitec.jsnative.JsBridgeHandle;
import com.belvitec.jsnative.widget.IWebViewProxy;
import com.belvitec.jsnative.widget.X5WebView;

import common.support.base.BaseApp;
import common.support.utils.AppModule;
import common.support.utils.DownLoadUtils;
import common.support.widget.dialog.PermissionTipHelper;

import java.io.File;

public class DownloadImageHandle extends JsBridgeHandle<DownloadInfoBean> {

    public DownloadImageHandle(Class<DownloadInfoBean> clazz) {
        super(clazz);
    }

    @Override
    public void onInvoke(String clientId, String cmd, DownloadInfoBean data, IWebViewProxy webViewProxy) {
        if (null == data)
            return;
        Context context = webViewProxy.getConText();
        if (null == context)
            return;

        // The cast requires the proxy to be an X5WebView.
        if (PermissionTipHelper.handleStoragePermission(context, (X5WebView) webViewProxy))
            return;

        //下载url
        String url = data.url;
        String name = Uri.parse(url).getLastPathSegment();
        // Takes the extension with its dot from the last path segment: for .../a/pic.png?x=1 the
        // segment is pic.png, giving .png. A name without a dot gives an empty extension.
        String format = name == null || name.lastIndexOf(".") == -1 ? "" : name.substring(name.lastIndexOf("."));
        // The file name is jm, then the current millisecond count, then the extension, e.g.
        // <dir>/jm1234567890.png.
        String path = AppModule.getStorageDirectoryCommunityPic(context) + File.separator + "jm" + System.currentTimeMillis() + format;
        DownLoadUtils.downloadFile(context, url, path, false, new DownLoadUtils.DownloadListener() {

            @Override
            public void onStart() {

            }

            @Override
            public void onProgress(float progress) {

            }

            @Override
            public void onDownloadSuccess(File file) {
                Uri uri = Uri.fromFile(file);
                // Broadcasting the scan intent makes the media scanner index the new file before
                // success is reported to the page.
                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
                BaseApp.getContext().sendBroadcast(intent);
                HandleUtil.sendSuccess(webViewProxy, clientId, cmd);
            }

            @Override
            public void unZipSuccess(String filePath) {

            }

            @Override
            public void onFail() {
                HandleUtil.sendFail(webViewProxy, clientId, cmd);
            }

        });

    }
}
