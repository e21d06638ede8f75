/*
 * Reports that a phrase group update succeeded, or gives its error code, message and response.
 */
package common.support.phrase;

public interface OnUpdatePhraseListener {
    void onUpdateSuccess();
    void onUpdateFail(int errorCode,String msg,Object result);
}
