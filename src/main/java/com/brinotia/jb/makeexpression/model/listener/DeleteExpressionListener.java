/*
 * Callback for a successful expression deletion; no failure method is declared.
 */
package com.brinotia.jb.makeexpression.model.listener;

public interface DeleteExpressionListener {
    void onSuccess();
}
