/*
 * Optional hook whose listeners follow the shutdown-hook listener in the list each NioServer gets;
 * the default adds none.
 */
package com.yy.live.boot.ankaio.server;

import com.google.common.collect.Lists;
import com.yy.anka.io.netty.spi.NettyContextListener;

import java.util.List;

public interface ListenerConfigurer {
    default List<NettyContextListener> configListeners(ServerProperties properties) {
        return Lists.newArrayList();
    }
}
