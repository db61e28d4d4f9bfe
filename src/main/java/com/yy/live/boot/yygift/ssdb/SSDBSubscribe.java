/*
 * Polls one SSDB server's queue in a loop on its own thread, decoding each popped JSON string into
 * GiftContent and handing it to the consumer. build must run before run, since it creates the
 * pooled client that pullData and destroy use. The volatile isPull flag is shared between the
 * polling thread and the thread calling destroy, so clearing it ends the loop after the current
 * pass.
 */
package com.yy.live.boot.yygift.ssdb;

import com.alibaba.fastjson.JSON;
import com.yy.live.boot.yygift.YYLiveGiftConsumer;
import com.yy.live.boot.yygift.ssdb.dto.GiftContent;

import java.io.IOException;

import org.apache.commons.pool.impl.GenericObjectPool;
import org.nutz.ssdb4j.impl.SimpleClient;
import org.nutz.ssdb4j.pool.Pools;
import org.nutz.ssdb4j.spi.Response;
import org.nutz.ssdb4j.spi.SSDB;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SSDBSubscribe implements Runnable{
    private static Logger logger = LoggerFactory.getLogger(SSDBSubscribe.class);

    private volatile Boolean isPull = true;

    private SSDB ssdb;

    private SSDBGiftProperties ssdbGiftProperties;

    private YYLiveGiftConsumer yyLiveGiftConsumer;

    public SSDBSubscribe(SSDBGiftProperties ssdbGiftProperties, YYLiveGiftConsumer yyLiveGiftConsumer) {
        this.ssdbGiftProperties = ssdbGiftProperties;
        this.yyLiveGiftConsumer = yyLiveGiftConsumer;
    }

    /**
     * Expects host:port, so "db1:8888" gives host db1 and port 8888; a missing or non-numeric port
     * throws here.
     */
    public void build(String server) {
        String[] ipport = server.split("\\:");
        ssdb = createPool(ipport[0], Integer.valueOf(ipport[1]), ssdbGiftProperties.getTimeout(), null);
    }

    @Override
    public void run() {
        while (isPull) {
            pullData();
        }
    }

    private void pullData() {
        // Pops up to popNum messages in one call from the queue named by name. A failed pop is
        // logged and tried again after the sleep below.
        Response resp = null;
        try {
            resp = ssdb.qpop_front(ssdbGiftProperties.getName(), ssdbGiftProperties.getPopNum());
        } catch (Exception e) {
            logger.error("SSDBSubscribe.pullData qpop_front error", e);
        }
        // A null response means the pop threw. Each item is handled on its own, so one bad message
        // is logged and the rest of the batch still goes through.
        if (resp != null && resp.ok()) {
            resp.listString().forEach(data -> {
                try {
                    GiftContent giftContent = JSON.parseObject(data, GiftContent.class);
                    if (yyLiveGiftConsumer.validate(giftContent)) {
                        yyLiveGiftConsumer.accept(giftContent);
                    }
                } catch (Exception e) {
                    logger.error("yyLiveGiftConsumer.accept error:{}", data, e);
                }
            });
        }

        // This sleep runs after every pass, whether or not anything was popped, so popLoopTime
        // sets the polling interval.
        try {
            Thread.sleep(ssdbGiftProperties.getPopLoopTime());
        } catch (InterruptedException e) {
            logger.error("SSDBSubscribe.pullData sleep error", e);
            // An interrupt is a stop request: the loop ends and the flag is kept for the caller.
            isPull = false;
            Thread.currentThread().interrupt();
        }
    }

    /**
     * A null config gets a default pool with at most 10 active connections, tested while idle;
     * build always passes null.
     */
    private SSDB createPool(String host, int port, int timeout, GenericObjectPool.Config config) {
        if (config == null) {
            config = new GenericObjectPool.Config();
            config.maxActive = 10;
            config.testWhileIdle = true;
        }
        return new SimpleClient(Pools.pool(host, port, timeout, config));
    }

    /**
     * The flag is cleared before the client is closed so the loop stops; a pop already in progress
     * may fail on the closed client and is logged.
     */
    public void destroy() {
        try {
            isPull = false;
            ssdb.close();
        } catch (IOException e) {
            logger.error("SSDBSubscribe.destroy " +" error", e);
        }
    }

}
