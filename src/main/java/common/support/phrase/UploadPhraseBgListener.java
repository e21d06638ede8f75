/*
 * Receives the uploaded image's int id, or an error code, message and response.
 */
package common.support.phrase;

public interface UploadPhraseBgListener {
    void onUploadSuccess(int imgId);
    void onUploadFail(int errorCode,String msg,Object result);
}
