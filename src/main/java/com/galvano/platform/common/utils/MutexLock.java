package com.galvano.platform.common.utils;

import java.util.concurrent.CountDownLatch;

/**
 * Lets a thread wait for a result that another thread (a UI callback, a listener) hands over:
 * lock() blocks until unlock() or unlockWithContent(), then getContent() reads the result.
 */
public class MutexLock<T> {
    private final CountDownLatch mLatch = new CountDownLatch(1);
    private volatile T mContent;
    private volatile boolean mTimeout;

    public static <T> MutexLock<T> CreateLock() {
        return new MutexLock<>();
    }

    /**
     * Waits until unlocked. An interrupted wait gives up and counts as a timeout.
     */
    public void lock() {
        try {
            mLatch.await();
        } catch (InterruptedException e) {
            mTimeout = true;
            Thread.currentThread().interrupt();
        }
    }

    public void unlock() {
        mLatch.countDown();
    }

    public void unlockWithContent(T content) {
        mContent = content;
        unlock();
    }

    public void setContent(T content) {
        mContent = content;
    }

    public T getContent() {
        return mContent;
    }

    public boolean isTimeout() {
        return mTimeout;
    }
}
