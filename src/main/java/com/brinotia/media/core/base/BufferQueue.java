/*
 * A lock-guarded first-in-first-out queue of encoded media samples, usable from several threads.
 * offer appends, poll takes the oldest sample or null when the queue is empty, and release empties
 * it.
 */
package com.brinotia.media.core.base;

import java.util.ArrayDeque;
import java.util.concurrent.locks.ReentrantLock;

public class BufferQueue {
    private ArrayDeque<MediaSample> mQueue;
    private ReentrantLock mLock;

    public BufferQueue() {
        mLock = new ReentrantLock();
        mQueue = new ArrayDeque<>();
    }

    public Boolean offer(MediaSample sample) {
        mLock.lock();
        Boolean sta = mQueue.add(sample);
        mLock.unlock();
        return sta;
    }

    public MediaSample poll() {
        mLock.lock();
        // On the empty path the lock has to be unlocked before the early return, or the next
        // caller would block forever.
        if (mQueue.isEmpty()) {
            mLock.unlock();
            return null;
        }
        MediaSample sample = mQueue.poll();
        mLock.unlock();
        return sample;
    }

    public void release() {
        mLock.lock();
        mQueue.clear();
        mLock.unlock();
    }


    /**
     * One encoded sample: its track index, payload bytes, timestamp and whether it is a key frame.
     */
    public static class MediaSample {
        public int mTrackIndex;
        public byte[] mData;
        public long mTimeStamp;
        public boolean mIsKeyFrame;
    }

}
