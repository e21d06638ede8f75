/*
 * Callback receiving an update check's outcome: version data on success, or an error code and
 * message.
 */
package common.support.download.update;

public interface CheckUpdateListener {

    void onSuccess(boolean isUpdate, VersionData versionData);

    void onFail(int code, String errMsg, Object object);
}
