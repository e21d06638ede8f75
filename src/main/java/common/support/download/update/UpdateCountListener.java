/*
 * Callback for reporting the update dialog's choice and a coin result.
 */
package common.support.download.update;

public interface UpdateCountListener {

    void reportUpload(boolean isNeedUpData);


    void receiverCoin(String isSuc , String coin);
}
