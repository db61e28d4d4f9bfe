// Stand-in for the maker's anka S2S registration on server start (not rebuilt): keeps its daemon client and triggers, logs the start.
package com.yy.anka.io.core.spi;

import com.yy.anka.io.netty.NioServer;
import com.yy.anka.io.netty.spi.NettyContextListener;
import com.yy.ent.clients.daemon.DaemonClientService;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DaemonRegisterContextListener implements NettyContextListener {

    private static final Logger logger = LoggerFactory.getLogger(DaemonRegisterContextListener.class);

    private DaemonClientService daemonClientService;

    private List<S2SRegisterTrigger> s2SRegisterTriggers;

    public void setDaemonClientService(DaemonClientService daemonClientService) {
        this.daemonClientService = daemonClientService;
    }

    public void setS2SRegisterTriggers(List<S2SRegisterTrigger> s2SRegisterTriggers) {
        this.s2SRegisterTriggers = s2SRegisterTriggers;
    }

    @Override
    public void contextInitialized(NioServer server) {
        logger.info("s2s registration (not rebuilt) for {} with triggers {}", server, s2SRegisterTriggers);
    }

}
