/*
 * Single callback reporting the newly chosen withdrawal channel as an int.
 */
package com.brinotia.jb.combusiness.cash.api;

/**
 * description：提现从列表改变监听
 */
public interface IChannelChangeListener {

    void onChange(int currentChannel);
}
