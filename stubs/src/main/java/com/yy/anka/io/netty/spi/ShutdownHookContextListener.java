// Stand-in for the maker's anka shutdown hook listener (not rebuilt): logs the start it is told of.
package com.yy.anka.io.netty.spi;

import com.yy.anka.io.netty.NioServer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ShutdownHookContextListener implements NettyContextListener {

    private static final Logger logger = LoggerFactory.getLogger(ShutdownHookContextListener.class);

    @Override
    public void contextInitialized(NioServer server) {
        logger.info("shutdown hook listener (not rebuilt) told of {}", server);
    }

}
