/*
 * Hands out a Jedis connection from either a read pool or a write pool, picked by the calling
 * thread's SwitchPool flag. The flag must be set on the same thread before getJedis runs, as the
 * SwitchPoolAspect advice does around RWJedisWrapper methods; both pools are injected through the
 * setters.
 */
package com.yy.live.boot.redis.rw;

import com.yy.ent.mobile.redis.AbstractJedisPoolManager;
import com.yy.ent.mobile.redis.JedisPoolManager;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import redis.clients.jedis.Jedis;

public class RWJedisPoolManager extends AbstractJedisPoolManager {

    private static Logger logger = LoggerFactory.getLogger(RWJedisPoolManager.class);
    private JedisPoolManager readPool;
    private JedisPoolManager writePool;


    public Jedis getJedis() {
        // Comparing from the constant side means a null flag does not throw here and falls through
        // to the last branch.
        if (SwitchPool.W.equals(SwitchPool.get())) {
            if (writePool == null) {
                // A missing pool is logged and thrown instead of falling back to the other pool.
                RuntimeException e = new RuntimeException("redis node has no write config,please check the config");
                logger.error("redis node has no write config,please check the config", e);
                throw e;
            }
            return this.writePool.getJedis();
        } else if (SwitchPool.R.equals(SwitchPool.get())) {
            if (readPool == null) {
                RuntimeException e = new RuntimeException("redis node has no read config,please check the config");
                logger.error("redis node has no read config,please check the config", e);
                throw e;
            }
            return this.readPool.getJedis();
        } else {
            // Reached with no flag, or a value other than read or write, meaning getJedis ran
            // outside any advised call that set one.
            RuntimeException e = new RuntimeException("not choice redis pool");
            logger.error("not choice redis pool", e);
            throw e;
        }
    }

    public JedisPoolManager getReadPool() {
        return readPool;
    }

    public void setReadPool(JedisPoolManager readPool) {
        this.readPool = readPool;
    }

    public JedisPoolManager getWritePool() {
        return writePool;
    }

    public void setWritePool(JedisPoolManager writePool) {
        this.writePool = writePool;
    }


}
