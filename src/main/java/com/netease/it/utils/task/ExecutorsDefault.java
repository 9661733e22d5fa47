/*
 * Creates fixed-size thread pools that run on daemon threads, so queued or running tasks do not
 * keep the JVM alive once other threads end.
 */
package com.netease.it.utils.task;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ExecutorsDefault {

    // Daemon threads so the pools do not keep the JVM alive
    private static final ThreadFactory threadFactory = (runnable) -> {
        Thread thread = Executors.defaultThreadFactory().newThread(runnable);
        thread.setDaemon(true);
        return thread;
    };

    /**
     * Core and maximum size are both nThreads with zero keep-alive, so the pool neither grows nor
     * shrinks. The unbounded queue means AbortPolicy rejects only after shutdown, and nThreads
     * below one makes ThreadPoolExecutor throw IllegalArgumentException.
     */
    public static ExecutorService newFixedThreadPoolDefault(int nThreads) {
        return new ThreadPoolExecutor(nThreads, nThreads,
                0L, TimeUnit.MILLISECONDS,
                new LinkedBlockingQueue<Runnable>(), threadFactory, new ThreadPoolExecutor.AbortPolicy());
    }
}
