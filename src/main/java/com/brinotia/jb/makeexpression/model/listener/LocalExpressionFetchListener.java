/*
 * Callback that receives the list of local expression files found.
 */
package com.brinotia.jb.makeexpression.model.listener;

import java.io.File;
import java.util.List;

public interface LocalExpressionFetchListener {
    void onExpressionResult(List<File> result);
}
