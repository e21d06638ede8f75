/*
 * Upload callback: success reports the image id and file, failure carries no details.
 */
package com.brinotia.jb.makeexpression.model.listener;

import java.io.File;

public interface UploadExpressionListener {
    void onSuccess(long imgId, File file);
    void onFail();
}
