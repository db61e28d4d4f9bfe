// Stand-in for the maker's pool manager interface: hands out a Jedis connection (closing it gives it back).
package com.yy.ent.mobile.redis;

import redis.clients.jedis.Jedis;

public interface JedisPoolManager {

    Jedis getJedis();
}
