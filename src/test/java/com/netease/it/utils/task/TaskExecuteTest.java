/*
 * Checks that TaskExecute runs a Runnable and Callables asynchronously on daemon threads. Each
 * wait is capped at five seconds, so a stalled executor fails the test instead of hanging it.
 */
package com.netease.it.utils.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class TaskExecuteTest {

    @Test
    public void runsTasksOnDaemonThreads() throws Exception {
        TaskExecute taskExecute = new TaskExecute();
        CountDownLatch ran = new CountDownLatch(1);

        taskExecute.execute(ran::countDown);

        assertTrue(ran.await(5, TimeUnit.SECONDS));
        assertEquals(42, taskExecute.submit(() -> 42).get(5, TimeUnit.SECONDS));
        assertEquals(true, taskExecute.submit(() -> Thread.currentThread().isDaemon()).get(5, TimeUnit.SECONDS));
    }
}
