/*
 * Provides one shared thread pool for the process, created when the class loads and sized from the
 * CPU count. Callers can fire off Runnables or run several Callables in parallel and merge the
 * maps they return into one result. The class also offers a seconds-based sleep that logs errors
 * instead of throwing them.
 */
package cn.melnorio.commons.lang;

import cn.melnorio.commons.exception.Asserts;
import cn.melnorio.commons.exception.BusinessException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 线程工具类
 *
 */
public class ThreadUtils {

    private static final Logger log = LoggerFactory.getLogger(ThreadUtils.class);

    private static final ThreadPoolExecutor THREAD_POOL = getThreadPool();

    private static ThreadPoolExecutor getThreadPool() {
        int cpuNum = Runtime.getRuntime().availableProcessors();
        // With 4 CPUs this gives 8 core threads and at most 20 threads, and the extra threads
        // retire after 300 s idle. New threads beyond the core count are added only after the fair
        // queue of 2000 is full. Once all 20 threads are busy and the queue is full, AbortPolicy
        // throws RejectedExecutionException.
        ThreadPoolExecutor threadPoolExecutor = new ThreadPoolExecutor(cpuNum * 2, cpuNum * 5, 300L,
                TimeUnit.SECONDS, new ArrayBlockingQueue<>(2000, true),
                new ThreadPoolExecutor.AbortPolicy());
        // On JVM exit the pool stops taking new tasks.
        Runtime.getRuntime().addShutdownHook(new Thread(threadPoolExecutor::shutdown));
        return threadPoolExecutor;
    }


    public static ThreadPoolExecutor getThreadPoolInstance() {
        return THREAD_POOL;
    }

    public static void sleep(Long second) {
        try {
            // The argument is in seconds. A null argument or an interrupt is logged and the method
            // returns early; an interrupt is kept on the thread for its caller.
            Thread.sleep(1000L * second);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            log.error("Thread Sleep Error", e);
        } catch (Exception e) {
            log.error("Thread Sleep Error", e);
        }
    }

    public static void execute(Runnable runnable) {
        // This can throw RejectedExecutionException when the pool is saturated.
        THREAD_POOL.execute(runnable);
    }

    @SafeVarargs
    public static Map<String, Object> execute(Callable<Map<String, Object>>... calls) throws BusinessException {
        try {
            Asserts.isTrue(calls != null && calls.length > 0, "执行线程不能为空");
            Map<String, Object> resultMap = new HashMap<>();
            long start = System.currentTimeMillis();

            List<Callable<Map<String, Object>>> taskList = new ArrayList<>(Arrays.asList(calls));

            List<Future<Map<String, Object>>> futures = THREAD_POOL.invokeAll(taskList);
            for (Future<Map<String, Object>> task : futures) {
                Map<String, Object> taskResult = task.get();
                if (taskResult != null) {
                    resultMap.putAll(taskResult);
                }
            }
            long end = System.currentTimeMillis();
            // The elapsed time is written only when debug logging is enabled.
            if (log.isDebugEnabled()) {
                log.info("Cost Time:" + (end - start) + "ms");
            }
            return resultMap;
        } catch (Exception e) {
            throw new BusinessException("多线程并行执行异常", e);
        }
    }
}
