/*
 * Exercises the ThreadUtils helpers: running tasks, a timed call that yields null when it
 * overruns, per-element and per-batch runs on a shared pool, repeated concurrent rounds, timeout
 * wrapping of futures, and map merging in the lang package.
 */
package cn.melnorio.commons.thread;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CompletionException;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

class ThreadUtilsTest {

    @Test
    void executeRunsAndReturnsWithinTimeout() throws Exception {
        // Each of the two tasks counts the latch down once, so await returns true only if both
        // ran.
        CountDownLatch latch = new CountDownLatch(2);
        ThreadUtils.execute(latch::countDown, latch::countDown);
        assertTrue(latch.await(5, TimeUnit.SECONDS));

        // Input 2 is doubled to 4 within the limit of 5.
        assertEquals(Integer.valueOf(4), ThreadUtils.execute(2, 5L, x -> x * 2));
        // The function sleeps 3000 ms against a limit of 1, so the test expects null instead of
        // the late result.
        assertNull(ThreadUtils.execute(2, 1L, x -> {
            ThreadUtils.sleep(3000L);
            return x;
        }));
    }

    @Test
    void concurrentRunHandsEveryElement() {
        // A concurrent queue, because elements are added from pool threads.
        ConcurrentLinkedQueue<Integer> seen = new ConcurrentLinkedQueue<>();
        ThreadUtils.concurrentRun(ThreadUtils.THREAD_POOL_WJEE, Arrays.asList(1, 2, 3), seen::add);
        assertEquals(3, seen.size());

        List<Collection<Integer>> batches = Arrays.asList(Arrays.asList(1, 2), Collections.singletonList(3));
        AtomicInteger sum = new AtomicInteger();
        // The batches [1, 2] and [3] sum to 6; AtomicInteger keeps the total correct if batches
        // run at once.
        ThreadUtils.concurrentRunBatch(ThreadUtils.THREAD_POOL_WJEE, batches, batch -> batch.forEach(sum::addAndGet));
        assertEquals(6, sum.get());

        AtomicInteger calls = new AtomicInteger();
        // With arguments 3 and 2 the callback is expected to run 6 times, that is 3 × 2.
        ThreadUtils.concurrentTest(3, 2, index -> calls.incrementAndGet() > 0);
        assertEquals(6, calls.get());
    }

    @Test
    void concurrentTestEndsWhenCallbacksThrowAndStopsItsThreads() throws Exception {
        List<Thread> workers = new CopyOnWriteArrayList<>();
        // Every callback throws, and the call must still return within 10 s; afterwards each
        // recorded worker must finish within 5 s.
        assertTimeoutPreemptively(Duration.ofSeconds(10), () -> ThreadUtils.concurrentTest(2, 1, index -> {
            workers.add(Thread.currentThread());
            throw new IllegalStateException("task " + index);
        }));
        for (Thread worker : workers) {
            worker.join(5000);
            assertFalse(worker.isAlive());
        }
    }

    @Test
    void withinTimesOut() {
        CompletableFuture<String> slow = new CompletableFuture<>();
        // slow never completes, so after 100 ms the wrapped future fails, and join wraps its
        // TimeoutException in a CompletionException.
        CompletionException e = assertThrows(CompletionException.class,
                () -> ThreadUtils.within(100, TimeUnit.MILLISECONDS, slow).join());
        assertInstanceOf(TimeoutException.class, e.getCause());
        assertEquals("ok", ThreadUtils.within(5, TimeUnit.SECONDS, CompletableFuture.completedFuture("ok")).join());
    }

    @Test
    void langExecuteMergesMaps() {
        // The fully qualified name selects the lang ThreadUtils; the two single-entry maps merge
        // into one map of two keys.
        Map<String, Object> result = cn.melnorio.commons.lang.ThreadUtils.execute(
                () -> Collections.singletonMap("a", 1), () -> Collections.singletonMap("b", 2));
        assertEquals(2, result.size());
        assertEquals(2, result.get("b"));
    }
}
