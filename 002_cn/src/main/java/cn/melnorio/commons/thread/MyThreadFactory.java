/*
 * ThreadFactory that names threads with a fixed prefix and a counter, and applies one daemon
 * setting to every thread it creates.
 */
package cn.melnorio.commons.thread;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 线程名为 name + 序号
 */
public class MyThreadFactory implements ThreadFactory {

    private final String name;
    /**
     * The counter starts at 1, so the first thread is named name + "1"; getAndIncrement keeps
     * numbers unique when threads are made concurrently.
     */
    private final AtomicInteger index = new AtomicInteger(1);
    /**
     * Read on each newThread call, so setDaemon only affects threads created after it.
     */
    private boolean daemon;

    public MyThreadFactory(String name) {
        this.name = name;
    }

    public void setDaemon(boolean daemon) {
        this.daemon = daemon;
    }

    @Override
    public Thread newThread(Runnable runnable) {
        Thread thread = new Thread(runnable, name + index.getAndIncrement());
        thread.setDaemon(daemon);
        return thread;
    }
}
