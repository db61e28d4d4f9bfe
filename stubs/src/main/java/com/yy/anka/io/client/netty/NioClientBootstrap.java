// Stand-in for the maker's anka Netty client (not rebuilt): keeps its worker group, codec, connect timeout and dispatcher, logs init.
package com.yy.anka.io.client.netty;

import com.yy.anka.io.core.codec.Codec;
import com.yy.anka.io.core.invoke.HandlerDispatcher;

import io.netty.channel.EventLoopGroup;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class NioClientBootstrap {

    private static final Logger logger = LoggerFactory.getLogger(NioClientBootstrap.class);

    private EventLoopGroup workerGroup;

    private Codec codec;

    private int ctimeout;

    private HandlerDispatcher handlerDispatcher;

    public void setWorkerGroup(EventLoopGroup workerGroup) {
        this.workerGroup = workerGroup;
    }

    public void setCodec(Codec codec) {
        this.codec = codec;
    }

    public void setCtimeout(int ctimeout) {
        this.ctimeout = ctimeout;
    }

    public void setHandlerDispatcher(HandlerDispatcher handlerDispatcher) {
        this.handlerDispatcher = handlerDispatcher;
    }

    public void init() {
        logger.info("anka netty client (not rebuilt): codec={}, ctimeout={}", codec.getClass().getSimpleName(), ctimeout);
    }

}
