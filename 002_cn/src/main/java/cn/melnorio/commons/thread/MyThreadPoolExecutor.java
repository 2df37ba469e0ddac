/*
 * Builds a fixed-size pool of daemon threads with a bounded queue, named through MyThreadFactory.
 */
package cn.melnorio.commons.thread;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class MyThreadPoolExecutor {

    private MyThreadPoolExecutor() {
    }

    /**
     * 核心线程数为CPU数*2，队列满时由调用线程执行；线程为守护线程
     */
    public static ThreadPoolExecutor getSimplePool(String name) {
        // For example 4 available processors give 8 threads, used as both core and maximum size.
        int threads = Runtime.getRuntime().availableProcessors() * 2;
        MyThreadFactory threadFactory = new MyThreadFactory(name);
        threadFactory.setDaemon(true);
        // With core equal to maximum the pool never grows past its core; once the 10000-slot queue
        // is full, CallerRunsPolicy runs the task on the submitting thread, which slows submitters
        // instead of rejecting work. The 60-second keep-alive applies only to threads above the
        // core size, so here it has no effect.
        return new ThreadPoolExecutor(threads, threads, 60L, TimeUnit.SECONDS, new LinkedBlockingQueue<>(10000),
                threadFactory, new ThreadPoolExecutor.CallerRunsPolicy());
    }
}
