/*
 * Runs work on a shared default thread pool and offers helpers to block until a batch of tasks
 * finishes, to load-test a callback, and to fail a future after a deadline. Three static pools are
 * built at class load: a one-thread monitor pool, a one-thread fail-fast pool, and the default
 * pool, whose status is logged on the monitor pool every 30 seconds. The execute overloads and the
 * concurrentRun variants hand tasks to executors, while within schedules its timeout on the
 * fail-fast pool. concurrentTest creates and shuts down its own fixed pool.
 */
package cn.melnorio.commons.thread;

import cn.melnorio.commons.collection.CollectionUtils;
import cn.melnorio.commons.collection.StepWatch;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.Arrays;
import java.util.Collection;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.IntPredicate;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 线程工具类
 */
public class ThreadUtils {

    private static final Logger log = LoggerFactory.getLogger(ThreadUtils.class);

    /**
     * Must stay declared before THREAD_POOL_WJEE: getDefaultPool schedules on MONITOR_POOL during
     * static initialisation, and a later declaration would leave it null at that point.
     */
    private static final ScheduledThreadPoolExecutor MONITOR_POOL = getMonitorPool();
    private static final ScheduledThreadPoolExecutor FAIL_FAST_POOL = getFailFastPool();
    /**
     * Public, so callers can submit to the same pool that both execute overloads and the timed
     * execute use.
     */
    public static final ThreadPoolExecutor THREAD_POOL_WJEE = getDefaultPool();

    private ThreadUtils() {
    }

    /**
     * Single-thread scheduler used only for the periodic pool status log; cancelled tasks are
     * dropped from its queue at once, and the shutdown hook stops it when the JVM exits.
     */
    private static ScheduledThreadPoolExecutor getMonitorPool() {
        MyThreadFactory myThreadFactory = new MyThreadFactory("monitor-pool");
        myThreadFactory.setDaemon(true);
        ScheduledThreadPoolExecutor scheduledThreadPoolExecutor = new ScheduledThreadPoolExecutor(1,
                myThreadFactory);
        scheduledThreadPoolExecutor.setRemoveOnCancelPolicy(true);
        Runtime.getRuntime().addShutdownHook(new Thread(scheduledThreadPoolExecutor::shutdown));
        return scheduledThreadPoolExecutor;
    }

    /**
     * Same setup as the monitor pool under its own thread name; within schedules every timeout
     * here, so all deadlines fire one at a time on this single thread.
     */
    private static ScheduledThreadPoolExecutor getFailFastPool() {
        MyThreadFactory myThreadFactory = new MyThreadFactory("fail-fast");
        myThreadFactory.setDaemon(true);
        ScheduledThreadPoolExecutor scheduledThreadPoolExecutor = new ScheduledThreadPoolExecutor(1,
                myThreadFactory);
        scheduledThreadPoolExecutor.setRemoveOnCancelPolicy(true);
        Runtime.getRuntime().addShutdownHook(new Thread(scheduledThreadPoolExecutor::shutdown));
        return scheduledThreadPoolExecutor;
    }

    private static ThreadPoolExecutor getDefaultPool() {
        String poolName = "wjee-";
        ThreadPoolExecutor simplePool = MyThreadPoolExecutor.getSimplePool(poolName);
        // First log comes 30 seconds after class load, then every 30 seconds; core and max are the
        // configured sizes and queue is the number of tasks waiting.
        MONITOR_POOL.scheduleAtFixedRate(
                () -> log.info("ThreadPool-{}status -> core: {}, max: {}, queue:{}", poolName,
                        simplePool.getCorePoolSize(),
                        simplePool.getMaximumPoolSize(), simplePool.getQueue().size()),
                30, 30, TimeUnit.SECONDS);
        return simplePool;
    }

    public static void sleep(Long mills) {
        try {
            Thread.sleep(mills);
        } catch (Exception e) {
            // The interrupt flag is restored because Thread.sleep clears it when it throws
            // InterruptedException.
            Thread.currentThread().interrupt();
            log.error("Thread Sleep Error", e);
        }
    }

    /**
     * 异步执行，无返回值
     */
    public static void execute(Runnable runnable) {
        THREAD_POOL_WJEE.execute(runnable);
    }

    /**
     * 异步执行，无返回值
     */
    public static void execute(Runnable... runnable) {
        // Each runnable is submitted separately in array order and none is awaited.
        Arrays.stream(runnable).forEach(THREAD_POOL_WJEE::execute);
    }

    /**
     * 异步执行，获取返回值
     *
     * @param t                源
     * @param timeoutSeconds   超时秒数
     * @param function         真正的业务逻辑
     * @see ThreadUtils#within(Integer, TimeUnit, CompletableFuture)
     */
    public static <T, R> R execute(T t, Long timeoutSeconds, Function<T, R> function) {
        try {
            // exceptionally turns any failure of function into a null result, so a null return can
            // mean failure, timeout, interruption or a real null from function.
            CompletableFuture<R> future = CompletableFuture.supplyAsync(() -> function.apply(t), THREAD_POOL_WJEE)
                    .exceptionally(throwable -> null);
            // On timeout only the wait ends; the task is not cancelled and keeps running in the
            // pool.
            return future.get(timeoutSeconds, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return null;
        } catch (ExecutionException | TimeoutException e) {
            return null;
        }
    }

    /**
     * 测试并发
     *
     * @param concurrent 并发数量
     * @param rounds     测试几轮
     * @param consumer   具体的线程回调，返回true表示成功，failure次数会统计
     */
    public static void concurrentTest(int concurrent, int rounds, IntPredicate consumer) {
        // One pool of size concurrent serves all rounds and is shut down after the last one.
        ExecutorService fixedThreadPool = Executors.newFixedThreadPool(concurrent);
        // Rounds run strictly one after another, since each waits on its own latch before
        // reporting; zero or fewer rounds submit nothing.
        for (int roundIndex = 0; roundIndex < rounds; roundIndex++) {
            StringBuilder buffer = new StringBuilder();
            // start is taken before submitting, so the total time includes queueing and thread
            // start-up, not only the callbacks.
            long start = System.currentTimeMillis();
            //使用这个计数器可以控制线程执行到某处等待，直到计数器为0主线程继续执行
            CountDownLatch latch = new CountDownLatch(concurrent);
            Integer roundIndexFinal = roundIndex + 1;
            // Keyed by the 1-based task index and written from worker threads, hence the
            // concurrent map.
            Map<Integer, StepWatch.StepTraceInfo> taskDetailMap = new ConcurrentHashMap<>(9);
            for (int i = 0; i < concurrent; i++) {
                Integer concurrentIndexFinal = i + 1;
                fixedThreadPool.submit(() -> {
                    // A task whose callback throws leaves no record, so it counts as a failure.
                    try {
                        long tempStartTime = System.currentTimeMillis();
                        // The callback receives the task index, running from 1 to concurrent.
                        boolean isSuccess = consumer.test(concurrentIndexFinal);
                        long tempEndTime = System.currentTimeMillis();
                        taskDetailMap.put(concurrentIndexFinal, new StepWatch.StepTraceInfo(concurrentIndexFinal + "",
                                tempEndTime - tempStartTime, isSuccess));
                    } finally {
                        latch.countDown();
                    }
                });
            }
            // If interrupted, the wait ends early and the round is reported from whatever results
            // are already in the map.
            try {
                //等待所有请求完成
                latch.await();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                log.error("latch.await fail", e);
            }
            long end = System.currentTimeMillis();
            long successCount = taskDetailMap.values().stream().filter(StepWatch.StepTraceInfo::isSuccess).count();
            // Min and max cover successful tasks only and fall back to 0 when none succeeded.
            long minCost = taskDetailMap.values().stream().filter(StepWatch.StepTraceInfo::isSuccess).mapToLong(StepWatch.StepTraceInfo::getCostTime).min().orElse(0);
            long maxCost = taskDetailMap.values().stream().filter(StepWatch.StepTraceInfo::isSuccess).mapToLong(StepWatch.StepTraceInfo::getCostTime).max().orElse(0);
            long failCount = concurrent - successCount;
            // Example: 3 tasks with 2 successes give 2/3 = 0.66667 at five places, printed as "
            // 66.67%"; concurrent must be positive, as newFixedThreadPool rejects zero or less
            // before this division is reached.
            BigDecimal successRate = BigDecimal.valueOf(successCount).divide(BigDecimal.valueOf(concurrent), 5, RoundingMode.HALF_UP);
            String successRateFormat = new DecimalFormat(" #.00%").format(successRate);
            buffer.append("\n")
                    .append("---------------------------------------------\n")
                    .append("第").append(roundIndexFinal).append("轮, ").append(concurrent).append("并发, ")
                    .append("失败/成功[").append(failCount).append("/").append(successCount).append("],").append("成功率:").append(successRateFormat).append("\n")
                    .append("总耗时:").append(end - start).append("ms, ").append("最小请求耗时:").append(minCost).append("ms, ").append("最大请求耗时:").append(maxCost).append("ms ").append("\n")
                    .append("---------------------------------------------\n");
            // Per-task lines follow the map's iteration order, which ConcurrentHashMap does not
            // define.
            taskDetailMap.forEach((key, value) -> {
                buffer.append("任务[").append(key).append("] ").append("=> 结果[").append(value.isSuccess() ? "成功" : "失败").append("], ")
                        .append("耗时: ").append(value.getCostTime()).append("ms \n");
            });
            log.info(buffer.toString());
        }
        // shutdown admits no new tasks but does not wait; after an interrupted wait some tasks may
        // still be running.
        fixedThreadPool.shutdown();
    }

    /**
     * Blocks the caller, with no time limit, until the consumer has run once per element; returns
     * at once when CollectionUtils.isEmpty reports the collection empty or executor is null.
     */
    public static <T> void concurrentRun(ThreadPoolExecutor executor, Collection<T> collection, Consumer<T> consumer) {
        if (CollectionUtils.isEmpty(collection)) {
            return;
        }

        if (executor == null) {
            return;
        }

        CountDownLatch latch = new CountDownLatch(collection.size());
        for (T t : collection) {
            executor.submit(() -> {
                // Counting down in finally means a consumer exception is logged and still releases
                // the wait; a null consumer makes each task a no-op.
                try {
                    if (consumer != null) {
                        consumer.accept(t);
                    }
                } catch (Exception e) {
                    log.error("ThreadUtils concurrentRun fail", e);
                } finally {
                    latch.countDown();
                }
            });
        }
        try {
            //等待所有请求完成
            latch.await();
        } catch (Exception e) {
            // An interrupted wait returns early with the flag restored while submitted tasks may
            // still be running.
            Thread.currentThread().interrupt();
            log.error("concurrentRun await fail", e);
        }
    }

    /**
     * Same contract as concurrentRun, but one task per inner collection, so each consumer call
     * sees a whole batch and parallelism is bounded by the number of batches.
     */
    public static <T> void concurrentRunBatch(ThreadPoolExecutor executor, Collection<Collection<T>> collection, Consumer<Collection<T>> consumer) {
        if (CollectionUtils.isEmpty(collection)) {
            return;
        }

        if (executor == null) {
            return;
        }

        CountDownLatch latch = new CountDownLatch(collection.size());
        for (Collection<T> subTs : collection) {
            executor.submit(() -> {
                try {
                    if (consumer != null) {
                        consumer.accept(subTs);
                    }
                } catch (Exception e) {
                    log.error("ThreadUtils concurrentRunBatch fail", e);
                } finally {
                    latch.countDown();
                }
            });
        }
        try {
            //等待所有请求完成
            latch.await();
        } catch (Exception e) {
            Thread.currentThread().interrupt();
            log.error("concurrentRunBatch await fail", e);
        }
    }


    /**
     * 在指定的时间完成，否则异常返回
     */
    public static <T> CompletableFuture<T> within(Integer time, TimeUnit unit, CompletableFuture<T> future) {
        // A TimeoutException arrives after time in unit unless future completes first. The caller
        // sees it wrapped in a CompletionException, and future itself is never cancelled.
        CompletableFuture<T> timeoutFuture = new CompletableFuture<>();
        // This scheduled task is not cancelled when future wins; it later completes timeoutFuture,
        // which changes nothing because the returned future is already done.
        FAIL_FAST_POOL.schedule(() -> timeoutFuture.completeExceptionally(new TimeoutException()), time, unit);
        // applyToEither completes with whichever finishes first, future's value or failure or the
        // timeout, and identity passes the value through unchanged.
        return future.applyToEither(timeoutFuture, Function.identity());
    }

}
