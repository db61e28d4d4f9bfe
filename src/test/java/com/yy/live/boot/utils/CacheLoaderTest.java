/*
 * Runs one refresh scenario against both AsynCacheLoader.build and an anonymous CacheLoaderBuilder
 * subclass, both built with the arguments 10 and 1. The first get loads the value, and repeated
 * gets are served from the cache. After 1.1 s the entry is due for a reload. The test holds that
 * reload open with a latch and checks that callers keep getting the old value until it finishes.
 */
package com.yy.live.boot.utils;

import static org.assertj.core.api.Assertions.assertThat;

import com.google.common.cache.LoadingCache;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

class CacheLoaderTest {

    /**
     * Counts calls to load, so the first call is the initial load and every later call is a
     * reload.
     */
    private final AtomicInteger loads = new AtomicInteger();
    /**
     * Released as soon as a reload begins, so the test can tell that the refresh really started.
     */
    private final CountDownLatch reloading = new CountDownLatch(1);
    /**
     * Holds a reload until the test opens it. This lets the test observe the stale value while the
     * reload is still running.
     */
    private final CountDownLatch gate = new CountDownLatch(1);

    // n-th load gives "key#n"; a reload waits for the gate
    private String load(String key) {
        int n = loads.incrementAndGet();
        if (n > 1) {
            reloading.countDown();
            try {
                // Waits at most 5 s, so a gate that is never opened only delays the reload and
                // does not hang it.
                gate.await(5, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                // Restores the interrupt flag that await cleared.
                Thread.currentThread().interrupt();
            }
        }
        return key + "#" + n;
    }

    @ParameterizedTest
    @ValueSource(booleans = { true, false })
    @Timeout(10)
    void loadsOnMissThenServesOldValueWhileReloading(boolean asyn) throws Exception {
        LoadingCache<String, String> cache = asyn ? AsynCacheLoader.build(10, 1, this::load)
                : new CacheLoaderBuilder<String, String>(10, 1) {
                    @Override
                    public String loadData(String key) {
                        return load(key);
                    }
                }.getCacheLoader();
        assertThat(cache.get("a")).isEqualTo("a#1");
        assertThat(cache.get("a")).isEqualTo("a#1");
        assertThat(loads).hasValue(1);
        Thread.sleep(1100);
        // The reload is now blocked at the gate, yet this get returns a#1 at once. This shows that
        // neither builder makes the caller wait for a reload.
        assertThat(cache.get("a")).isEqualTo("a#1");
        assertThat(reloading.await(5, TimeUnit.SECONDS)).isTrue();
        gate.countDown();
        // Spins until the finished reload's value a#2 becomes visible through the cache.
        while (!cache.get("a").equals("a#2")) {
            Thread.sleep(20);
        }
    }
}
