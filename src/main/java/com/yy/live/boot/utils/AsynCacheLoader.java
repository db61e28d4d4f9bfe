/*
 * Guava cache loader that serves first loads synchronously on the caller's thread. Refreshes run
 * on a background thread, so readers keep getting the old value while a reload is in progress.
 * build wires the loader into a LoadingCache with a size bound and a refresh interval. Both kinds
 * of load delegate to the same DataLoader.
 */
package com.yy.live.boot.utils;

import com.google.common.cache.CacheBuilder;
import com.google.common.cache.CacheLoader;
import com.google.common.cache.LoadingCache;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.ListeningExecutorService;
import com.google.common.util.concurrent.MoreExecutors;
import com.google.common.util.concurrent.ThreadFactoryBuilder;

import java.util.concurrent.Callable;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public class AsynCacheLoader<K, V> extends CacheLoader<K, V> {

	/**
	 * Refresh is triggered by reads, not by a timer. With seconds=1, a get more than one second
	 * after a write starts a background reload and returns the old value.
	 */
	public static <K, V> LoadingCache<K, V> build(int size, int seconds, DataLoader<K, V> loader) {
		return CacheBuilder.newBuilder().maximumSize(size)
				.refreshAfterWrite(seconds, TimeUnit.SECONDS).build(new AsynCacheLoader<>(loader));
	}

	/**
	 * One daemon thread per instance, so reloads for all keys run one at a time and the thread does
	 * not keep the JVM alive.
	 */
	private ListeningExecutorService service = MoreExecutors.listeningDecorator(
			Executors.newFixedThreadPool(1, new ThreadFactoryBuilder().setDaemon(true).build()));

	private DataLoader<K, V> loader;

	public AsynCacheLoader(DataLoader<K, V> loader) {
		this.loader = loader;
	}

	@Override
	public V load(K key) throws Exception {
		return loader.load(key);
	}

	@Override
	public ListenableFuture<V> reload(K key, V oldValue) throws Exception {
		Callable<V> callable = new Callable<V>() {
			@Override
			public V call() throws Exception {
				return loader.load(key);
			}
		};
		return service.submit(callable);
	}
}
