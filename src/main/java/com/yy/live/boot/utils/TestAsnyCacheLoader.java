/*
 * Manual run that builds a 50-entry cache with a one-second refresh, whose values are load
 * timestamps, and prints the value for "a".
 */
package com.yy.live.boot.utils;

import com.google.common.cache.LoadingCache;

public class TestAsnyCacheLoader {

	public static void main(String[] args) throws Exception {
		LoadingCache<String, String> cacheLoader = AsynCacheLoader.build(50, 1, new DataLoader<String, String>() {
			@Override
			public String load(String key) {
				return System.currentTimeMillis() + "";
			}
		});
		System.out.println(cacheLoader.get("a"));
	}
}
