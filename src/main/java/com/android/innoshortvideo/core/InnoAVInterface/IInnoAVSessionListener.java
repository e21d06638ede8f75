/*
 * Callback for session status changes: a status code plus two status-dependent arguments.
 */
package com.android.innoshortvideo.core.InnoAVInterface;

/*
 * SessionListener是Session状态变化通知监听器
 * arg0和arg1是附带参数，根据特定的status含义不同其值也不同。
 *
 * */
public interface IInnoAVSessionListener {
    void onSessionStatus(int status, long arg0, long arg1);
}
