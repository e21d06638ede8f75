/*
 * Contract for components that can begin and end a refresh.
 */
package com.qualavel.duoduo.square.main.refresh;

public interface IRefresh {
    void startRefresh();

    void finishRefresh();
}
