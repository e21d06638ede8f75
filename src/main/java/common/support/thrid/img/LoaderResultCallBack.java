/*
 * Load result listener: onSucc after success, onFail with message text.
 */
package common.support.thrid.img;

public interface LoaderResultCallBack {
    void onSucc();
    void onFail(String desc);
}
