/*
 * Keeps the read/write pool choice for the current thread in a ThreadLocal. RWJedisWrapper and
 * SwitchPoolAspect set it, RWJedisPoolManager reads it, and remove clears it so a pooled thread
 * does not reuse a stale choice.
 */
package com.yy.live.boot.redis.rw;

public class SwitchPool {

    public final static String R = "read";
    public final static String W = "write";

    private static final ThreadLocal<String> stringThreadLocal = new ThreadLocal<>();

    public static void set(String flag) {
        stringThreadLocal.set(flag);
    }

    public static String get() {
        return stringThreadLocal.get();
    }

    public static void remove(){
        stringThreadLocal.remove();
    }
}
