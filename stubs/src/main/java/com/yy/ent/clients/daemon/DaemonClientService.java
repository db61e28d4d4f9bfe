// Stand-in for the maker's S2S daemon client (not rebuilt): keeps the credentials it is given and logs them.
package com.yy.ent.clients.daemon;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DaemonClientService {

    private static final Logger logger = LoggerFactory.getLogger(DaemonClientService.class);

    private final String accessAccount;

    private final String accessKey;

    private final String metaServer;

    public DaemonClientService(String accessAccount, String accessKey, String metaServer) {
        this.accessAccount = accessAccount;
        this.accessKey = accessKey;
        this.metaServer = metaServer;
        logger.info("s2s daemon client: account={}, metaServer={}", accessAccount, metaServer);
    }

}
