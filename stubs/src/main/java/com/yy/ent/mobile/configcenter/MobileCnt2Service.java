// Stand-in for the maker's mobile config center client (plain: keeps what it is given, logs it).
package com.yy.ent.mobile.configcenter;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MobileCnt2Service {

    private static final Logger logger = LoggerFactory.getLogger(MobileCnt2Service.class);

    private String appName;

    private String profile;

    private String localFilePath;

    private Integer etcdLeaseTtl;

    private String etcdEndpoints;

    private String configCenterEndpoints;

    private boolean destroyed;

    public MobileCnt2Service(String appName, String profile, String localFilePath, Integer etcdLeaseTtl) {
        this(appName, profile, localFilePath, etcdLeaseTtl, null, null);
    }

    public MobileCnt2Service(String appName, String profile, String localFilePath, Integer etcdLeaseTtl,
            String etcdEndpoints) {
        this(appName, profile, localFilePath, etcdLeaseTtl, etcdEndpoints, null);
    }

    public MobileCnt2Service(String appName, String profile, String localFilePath, Integer etcdLeaseTtl,
            String etcdEndpoints, String configCenterEndpoints) {
        this.appName = appName;
        this.profile = profile;
        this.localFilePath = localFilePath;
        this.etcdLeaseTtl = etcdLeaseTtl;
        this.etcdEndpoints = etcdEndpoints;
        this.configCenterEndpoints = configCenterEndpoints;
        logger.info("config center: app={}, profile={}, localFilePath={}, etcdLeaseTtl={}, etcd={}, configCenter={}",
                appName, profile, localFilePath, etcdLeaseTtl, etcdEndpoints, configCenterEndpoints);
    }

    public void destroy() {
        destroyed = true;
        logger.info("config center destroyed: app={}", appName);
    }

}
