// Stand-in for the maker's key generator: the Redis key of an object.
package com.yy.ent.mobile.redis;

public interface KeyGenerator<T> {

    String getKey(T t);
}
