/*
 * Callback that AsynCacheLoader calls for both first loads and background refreshes.
 */
package com.yy.live.boot.utils;

public interface DataLoader<K, V> {

	V load(K key);

}
