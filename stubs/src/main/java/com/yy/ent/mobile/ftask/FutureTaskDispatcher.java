// Stand-in for the maker's future-task dispatcher (plain): keeps and logs what it is given.
package com.yy.ent.mobile.ftask;

import com.yy.ent.mobile.redis.JedisWrapper;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FutureTaskDispatcher {

    private static final Logger logger = LoggerFactory.getLogger(FutureTaskDispatcher.class);

    private String appName;
    private FutureTaskThreadPoolScheduler executorService;
    private JedisWrapper readJedis;
    private JedisWrapper writeJedis;

    public void setAppName(String appName) {
        this.appName = appName;
        logger.info("future task app {}", appName);
    }

    public void setExecutorService(FutureTaskThreadPoolScheduler executorService) {
        this.executorService = executorService;
    }

    public void setReadJedis(JedisWrapper readJedis) {
        this.readJedis = readJedis;
    }

    public void setWriteJedis(JedisWrapper writeJedis) {
        this.writeJedis = writeJedis;
    }
}
