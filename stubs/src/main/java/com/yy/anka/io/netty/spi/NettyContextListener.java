// Stand-in for the maker's anka server listener type (not rebuilt): told when a NioServer has started.
package com.yy.anka.io.netty.spi;

import com.yy.anka.io.netty.NioServer;

public interface NettyContextListener {

    void contextInitialized(NioServer server);

}
