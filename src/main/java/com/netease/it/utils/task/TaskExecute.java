/*
 * Holds a shared ten-thread pool, which execute and submit wrap, and a separate two-thread pool
 * exposed as countExecutor.
 */
package com.netease.it.utils.task;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

public class TaskExecute {

    public final static ExecutorService executor = ExecutorsDefault.newFixedThreadPoolDefault(10);
    public final static ExecutorService countExecutor = ExecutorsDefault.newFixedThreadPoolDefault(2);

    static {
        // At JVM exit shutdownNow interrupts running tasks and discards queued ones.
        Runtime.getRuntime().addShutdownHook(new Thread(() -> executor.shutdownNow()));
    }

    public void execute(Runnable runnable) {
        // execute, not submit: a thrown exception reaches the thread's uncaught exception handler.
        executor.execute(runnable);
    }

    /**
     * Any exception from the callable is kept in the returned Future and surfaces as
     * ExecutionException from get.
     */
    public Future submit(Callable callable) {
        return executor.submit(callable);
    }
}
