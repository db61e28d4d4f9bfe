// Stand-in for the maker's metrics reporter (plain: keeps the settings init gets, logs them; reports nothing).
package com.yy.ent.mobile.metrics;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MetricsModelManager {

    private static final Logger logger = LoggerFactory.getLogger(MetricsModelManager.class);

    private static final MetricsModelManager INSTANCE = new MetricsModelManager();

    private String appName;

    private String serviceName;

    private String version;

    private String scales;

    private String[] successCodes;

    public static MetricsModelManager getInstance() {
        return INSTANCE;
    }

    public void init(String appName, String serviceName, String version, String scales, String[] successCodes) {
        this.appName = appName;
        this.serviceName = serviceName;
        this.version = version;
        this.scales = scales;
        this.successCodes = successCodes;
        logger.info("metrics: app={}, service={}, version={}, scales={}, successCodes={}", appName, serviceName,
                version, scales, String.join(",", successCodes));
    }

}
