// Stand-in for the maker's balancing pool manager: a connection from a working pool of the list,
// starting at a random one and passing over pools that give none.
package com.yy.ent.mobile.redis;

import java.util.List;
import java.util.concurrent.ThreadLocalRandom;

import redis.clients.jedis.Jedis;
import redis.clients.jedis.exceptions.JedisException;
import redis.clients.util.Pool;

public class JedisPoolHalbManager extends AbstractJedisPoolManager {

    private List<Pool<Jedis>> jedisPools;

    public void setJedisPools(List<Pool<Jedis>> jedisPools) {
        this.jedisPools = jedisPools;
    }

    @Override
    public Jedis getJedis() {
        int n = jedisPools.size();
        int start = ThreadLocalRandom.current().nextInt(n);
        JedisException last = null;
        for (int i = 0; i < n; i++) {
            try {
                return jedisPools.get((start + i) % n).getResource();
            } catch (JedisException e) {
                last = e;
            }
        }
        throw last;
    }
}
