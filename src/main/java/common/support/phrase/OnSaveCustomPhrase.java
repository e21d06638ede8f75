/*
 * Receives the int id returned for a saved phrase group, or the save's error details.
 */
package common.support.phrase;

public interface OnSaveCustomPhrase {
    void onSaveSuccess(int data);
    void onSaveFail(int error, String mag, Object result);
}
