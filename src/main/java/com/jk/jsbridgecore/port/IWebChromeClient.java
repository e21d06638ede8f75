/*
 * File-chooser hooks: the older form returns one Uri through its callback, and the newer form
 * returns an array.
 */
package com.jk.jsbridgecore.port;

import android.net.Uri;
import android.webkit.ValueCallback;

public interface IWebChromeClient {

    /**
     * 打开文件选择器
     *
     * @param uploadMsg 文件选择结果回调
     */
    void openFileChooser(ValueCallback<Uri> uploadMsg);


    boolean onShowFileChooser(ValueCallback<Uri[]> filePathCallback);
}
