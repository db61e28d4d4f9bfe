// Stand-in for the maker's value generator: the string stored for an object.
package com.yy.ent.mobile.redis;

public interface ValueGenerator<T> {

    String getValue(T t);
}
