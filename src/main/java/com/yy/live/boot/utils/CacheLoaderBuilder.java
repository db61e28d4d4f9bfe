/*
 * Abstract base whose subclasses supply loadData. The constructor builds a size-bounded
 * LoadingCache with time-based refresh. A miss calls loadData on the caller's thread, and a
 * refresh resubmits loadData to a single daemon thread, so stale values are served while the
 * refresh runs. get reads through this cache.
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
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public abstract class CacheLoaderBuilder<K, V> {

	/**
	 * Field initializers run before the constructor body, so this executor already exists when the
	 * constructor calls init.
	 */
	private ListeningExecutorService service = MoreExecutors.listeningDecorator(
			Executors.newFixedThreadPool(1, new ThreadFactoryBuilder().setDaemon(true).build()));

	private LoadingCache<K, V> cacheLoader = null;

	/**
	 * init only builds the cache; loadData is not invoked until the first get.
	 */
	public CacheLoaderBuilder(int maximumSize, long refreshAfterWriteSeconds) {
		init(maximumSize, refreshAfterWriteSeconds);
	}

	/**
	 * Each call replaces cacheLoader with an empty cache, so earlier entries are dropped; the same
	 * executor is reused.
	 */
	protected CacheLoaderBuilder<K, V> init(int maximumSize, long refreshAfterWriteSeconds) {
		cacheLoader = CacheBuilder.newBuilder().maximumSize(maximumSize).
				refreshAfterWrite(refreshAfterWriteSeconds, TimeUnit.SECONDS).build(new CacheLoader<K, V>() {
			@Override
			public V load(K key) throws Exception {
				return loadData(key);
			}

			@Override
			public ListenableFuture<V> reload(K key, V oldValue) throws Exception {
				Callable<V> callable = new Callable<V>() {
					@Override
					public V call() throws Exception {
						return loadData(key);
					}
				};
				return service.submit(callable);
			}
		});
		return this;
	}

	/**
	 * 从缓存获取,未命中时加载
	 */
	public V get(K key) throws ExecutionException {
		// Blocks on a miss. Exceptions from loadData reach the caller wrapped by Guava rather than
		// raw.
		return cacheLoader.get(key);
	}

	public LoadingCache<K, V> getCacheLoader() {
		return cacheLoader;
	}

	/**
	 * Must not return null; Guava rejects null loads with an InvalidCacheLoadException.
	 */
	public abstract V loadData(K key);
}
