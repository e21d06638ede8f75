/*
 * Callback receiving an HTTP call's success, fail or error value, all of type T.
 */
package com.sylelix.innocommon.http.callback;

public interface IHttpCallback<T> {

    void success(T result);

    void fail(T result);

    void error(T error);
}
