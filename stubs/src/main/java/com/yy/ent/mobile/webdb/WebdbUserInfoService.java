// Stand-in for the maker's webdb user info client (plain: keeps where it would connect, logs it).
package com.yy.ent.mobile.webdb;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class WebdbUserInfoService {

    private static final Logger logger = LoggerFactory.getLogger(WebdbUserInfoService.class);

    private String server;

    private String accessAccount;

    private String accessKey;

    private String metaServer;

    private String s2sName;

    public WebdbUserInfoService(String server) {
        this.server = server;
        logger.info("webdb server: {}", server);
    }

    public WebdbUserInfoService(String accessAccount, String accessKey, String metaServer, String s2sName) {
        this.accessAccount = accessAccount;
        this.accessKey = accessKey;
        this.metaServer = metaServer;
        this.s2sName = s2sName;
        logger.info("webdb through s2s: account={}, metaServer={}, name={}", accessAccount, metaServer, s2sName);
    }

    public void destroy() {
        logger.info("webdb client destroyed");
    }

}
