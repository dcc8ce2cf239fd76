/*
 * Runs one repeating job that flushes pending entries to Lastsave and then queues upload of all
 * cache files. The singleton is created under a static lock, start schedules the job once, and
 * each run takes the same lock so it does not interleave with start.
 */
package com.testin.agent.cache;

import com.testin.agent.crash.Logger;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Schedules the periodic upload of cached report data.
 */
public final class CacheScheduler implements Runnable {

    private static CacheScheduler instance = null;
    private static ReentrantLock lock = new ReentrantLock();
    private ScheduledExecutorService scheduler;
    private ScheduledFuture future;
    private AtomicBoolean running = new AtomicBoolean(false);

    public static CacheScheduler getInstance() {
        lock.lock();
        try {
            if (instance == null)
                instance = new CacheScheduler();
        } finally {
            lock.unlock();
        }
        return instance;
    }

    private CacheScheduler() {
        scheduler = Executors.newSingleThreadScheduledExecutor();
    }

    /**
     * The running flag makes repeated start calls harmless, since only the first one schedules.
     * The first run comes one ReportPeriod.period after scheduling; for example, 300000 ms gives
     * runs at 5, 10 and 15 minutes.
     */
    private void scheduleTask() {
        if (running.get())
            return;
        running.set(true);
        future = scheduler.scheduleAtFixedRate(this, ReportPeriod.period, ReportPeriod.period,
                TimeUnit.MILLISECONDS);
    }

    public void start() {
        if (instance == null)
            return;
        lock.lock();
        try {
            instance.scheduleTask();
        } finally {
            lock.unlock();
        }
    }

    /**
     * Writes pending entries to the last-save file, then uploads all cached files.
     */
    @Override
    public void run() {
        if (!instance.running.get())
            return;
        lock.lock();
        try {
            // Order matters here. Both calls submit to CacheManager's single-thread executor, so
            // pending entries are written to Lastsave before the directory scan sends it.
            CacheManager.getInstance().sendPending();
            CacheManager.getInstance().sendCache(null);
        } catch (Exception e) {
            Logger.logException(e);
        } finally {
            lock.unlock();
        }
    }
}
