// Stand-in for the maker's anka Netty server: binds its port (on loopback) on the given groups and tells its listeners; requests are not served.
package com.yy.anka.io.netty;

import com.yy.anka.io.core.codec.Codec;
import com.yy.anka.io.core.invoke.HandlerDispatcher;
import com.yy.anka.io.netty.spi.NettyContextListener;

import io.netty.bootstrap.ServerBootstrap;
import io.netty.channel.Channel;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.ChannelOption;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.epoll.EpollEventLoopGroup;
import io.netty.channel.epoll.EpollServerSocketChannel;
import io.netty.channel.socket.nio.NioServerSocketChannel;
import io.netty.util.NetUtil;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class NioServer implements AutoCloseable {

    private static final Logger logger = LoggerFactory.getLogger(NioServer.class);

    private int port;
    private int acceptCount = NetUtil.SOMAXCONN;
    private boolean enableMonitor;
    private String protocol;
    private Codec codec;
    private EventLoopGroup bossGroup;
    private EventLoopGroup workerGroup;
    private HandlerDispatcher handlerDispatcher;
    private List<NettyContextListener> contextListeners;

    private Channel channel;

    public void setPort(int port) {
        this.port = port;
    }

    public void setAcceptCount(int acceptCount) {
        this.acceptCount = acceptCount;
    }

    public void setEnableMonitor(boolean enableMonitor) {
        this.enableMonitor = enableMonitor;
    }

    public void setProtocol(String protocol) {
        this.protocol = protocol;
    }

    public void setCodec(Codec codec) {
        this.codec = codec;
    }

    public void setBossGroup(EventLoopGroup bossGroup) {
        this.bossGroup = bossGroup;
    }

    public void setWorkerGroup(EventLoopGroup workerGroup) {
        this.workerGroup = workerGroup;
    }

    public void setHandlerDispatcher(HandlerDispatcher handlerDispatcher) {
        this.handlerDispatcher = handlerDispatcher;
    }

    public void setContextListeners(List<NettyContextListener> contextListeners) {
        this.contextListeners = contextListeners;
    }

    public void start() throws InterruptedException {
        channel = new ServerBootstrap()
                .group(bossGroup, workerGroup)
                .channel(bossGroup instanceof EpollEventLoopGroup ? EpollServerSocketChannel.class : NioServerSocketChannel.class)
                .option(ChannelOption.SO_BACKLOG, acceptCount)
                .childHandler(new ChannelInitializer<Channel>() {
                    @Override
                    protected void initChannel(Channel ch) {
                    }
                })
                .bind(java.net.InetAddress.getLoopbackAddress(), port).sync().channel();
        logger.info("anka {} server listening on {} (backlog {}, monitor {})", protocol, channel.localAddress(), acceptCount, enableMonitor);
        for (NettyContextListener listener : contextListeners) {
            listener.contextInitialized(this);
        }
    }

    @Override
    public void close() {
        if (channel != null) {
            channel.close().syncUninterruptibly();
            logger.info("anka {} server on port {} closed", protocol, port);
        }
    }

}
