// Stand-in for the maker's Redis lock (plain): keeps the write client it is given.
package com.yy.ent.mobile.redis.lock;

import com.yy.ent.mobile.redis.JedisWrapper;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class JedisLock {

    private static final Logger logger = LoggerFactory.getLogger(JedisLock.class);

    private JedisWrapper writeJedis;

    public void setWriteJedis(JedisWrapper writeJedis) {
        this.writeJedis = writeJedis;
        logger.info("jedis lock on {}", writeJedis);
    }
}
