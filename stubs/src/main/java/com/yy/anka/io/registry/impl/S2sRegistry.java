// Stand-in for the maker's anka RPC S2S registry (not rebuilt): keeps the daemon client it is given.
package com.yy.anka.io.registry.impl;

import com.yy.anka.io.registry.Registry;
import com.yy.ent.clients.daemon.DaemonClientService;

public class S2sRegistry implements Registry {

    private DaemonClientService daemonClientService;

    public void setDaemonClientService(DaemonClientService daemonClientService) {
        this.daemonClientService = daemonClientService;
    }

}
