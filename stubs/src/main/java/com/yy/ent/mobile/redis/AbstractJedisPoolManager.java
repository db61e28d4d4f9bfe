// Stand-in for the maker's base of the pool managers.
package com.yy.ent.mobile.redis;

public abstract class AbstractJedisPoolManager implements JedisPoolManager {
}
