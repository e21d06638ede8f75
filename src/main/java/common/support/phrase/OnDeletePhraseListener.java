/*
 * Reports that a phrase delete succeeded, or gives its error code, message and response.
 */
package common.support.phrase;

public interface OnDeletePhraseListener {
    void  onDeleteSuccess();
    void onDeleteFail(int errorCode,String msg,Object result);
}
