package com.yy.live.boot.utils;

import static org.assertj.core.api.Assertions.assertThat;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;

import com.google.common.cache.LoadingCache;

import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Function;

import org.junit.jupiter.api.Test;

class CacheLoaderTest {

    private final AtomicInteger loads = new AtomicInteger();
    private final CountDownLatch reloading = new CountDownLatch(1);
    private final CountDownLatch gate = new CountDownLatch(1);

    // "key#n" for the n-th load; a reload waits for the gate
    private String load(String key) {
        int n = loads.incrementAndGet();
        if (n > 1) {
            reloading.countDown();
            try {
                gate.await(5, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        return key + "#" + n;
    }

    private void servesOldValueWhileReloading(Function<DataLoader<String, String>, LoadingCache<String, String>> build) {
        LoadingCache<String, String> cache = build.apply(this::load);
        assertTimeoutPreemptively(Duration.ofSeconds(10), () -> {
            assertThat(cache.get("a")).isEqualTo("a#1");
            assertThat(cache.get("a")).isEqualTo("a#1");
            assertThat(loads).hasValue(1);
            Thread.sleep(1100);
            assertThat(cache.get("a")).isEqualTo("a#1");
            assertThat(reloading.await(5, TimeUnit.SECONDS)).isTrue();
            gate.countDown();
            while (!cache.get("a").equals("a#2")) {
                Thread.sleep(20);
            }
        });
    }

    @Test
    void asynCacheLoaderRefreshesInBackground() {
        servesOldValueWhileReloading(loader -> AsynCacheLoader.build(10, 1, loader));
    }

    @Test
    void cacheLoaderBuilderRefreshesInBackground() {
        servesOldValueWhileReloading(loader -> new CacheLoaderBuilder<String, String>(10, 1) {
            @Override
            public String loadData(String key) {
                return loader.load(key);
            }
        }.getCacheLoader());
    }
}
