/*
 * Runs background tasks on one shared cached thread pool held by the singleton. The pool is made
 * on first use and made again after shutdown, so execute keeps working once shutdown has run.
 */
package com.galvano.platform.common.core;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs the SDK's background work (network calls, log sending) off the main thread.
 */
public class JoypleThreadManager {
    public enum EThreadType {
        DEFAULT
    }

    private static final JoypleThreadManager INSTANCE = new JoypleThreadManager();
    private ExecutorService mExecutor;

    public static JoypleThreadManager GetInstance() {
        return INSTANCE;
    }

    /**
     * The type is not consulted; every task goes to the same pool.
     */
    public synchronized void execute(EThreadType type, Runnable task) {
        if (mExecutor == null || mExecutor.isShutdown()) {
            mExecutor = Executors.newCachedThreadPool();
        }
        mExecutor.execute(task);
    }

    public synchronized void shutdown() {
        if (mExecutor != null) {
            mExecutor.shutdown();
        }
    }
}
