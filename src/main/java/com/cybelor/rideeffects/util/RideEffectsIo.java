package com.cybelor.rideeffects.util;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Single background daemon thread for I/O tasks.
 */
public final class RideEffectsIo {
    private static final AtomicInteger IDX = new AtomicInteger(1);
    /**
     * One thread runs tasks one at a time in submission order.
     */
    private static final ExecutorService IO = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r);
        t.setName("rideeffects-io-" + IDX.getAndIncrement());
        // Daemon, so pending writes never keep the JVM alive and may be lost at exit.
        t.setDaemon(true);
        return t;
    });

    public static Executor executor() {
        return IO;
    }

    /** Stops the I/O thread, interrupting any running task and dropping queued ones. */
    public static void shutdownNow() {
        // Permanent: later submissions are rejected.
        IO.shutdownNow();
    }
}
