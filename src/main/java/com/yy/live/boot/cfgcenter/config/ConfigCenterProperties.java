/*
 * Holds the settings bound from keys under "yylive.cfgcenter", which ConfigCenterAutoConfiguration
 * reads to build the configuration-center client. Which of etcdEndpoints and configCenterEndpoints
 * are non-empty decides which client constructor is used. The application name is taken from the
 * top-level app-name key rather than from a key under this prefix.
 */
package com.yy.live.boot.cfgcenter.config;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.context.properties.ConfigurationProperties;

/**
* <p>
* Mobile Configuration Center配置
* </p>
*/
@ConfigurationProperties("yylive.cfgcenter")
public class ConfigCenterProperties {

    /**
     * Injected from yylive.app-name and is an empty string when that key is absent.
     */
    @Value("${yylive.app-name:}")
    private String appName;

    private String profile;

    private String localFilePath;
    
    private String configScanPackages;
    
    /**
     * A boxed Integer, so it stays null when unset; it is passed to the client as is.
     */
    private Integer etcdLeaseTtl;
    // etcd地址组
    private String etcdEndpoints;
    // configCenter地址组
    private String configCenterEndpoints;
    

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getProfile() {
        return profile;
    }

    public void setProfile(String profile) {
        this.profile = profile;
    }

    public String getLocalFilePath() {
        return localFilePath;
    }

    public void setLocalFilePath(String localFilePath) {
        this.localFilePath = localFilePath;
    }

    public Integer getEtcdLeaseTtl() {
        return etcdLeaseTtl;
    }

    public void setEtcdLeaseTtl(Integer etcdLeaseTtl) {
        this.etcdLeaseTtl = etcdLeaseTtl;
    }

    public String getConfigScanPackages() {
        return configScanPackages;
    }

    public void setConfigScanPackages(String configScanPackages) {
        this.configScanPackages = configScanPackages;
    }

    public String getEtcdEndpoints() {
		return etcdEndpoints;
	}

	public void setEtcdEndpoints(String etcdEndpoints) {
		this.etcdEndpoints = etcdEndpoints;
	}

	public String getConfigCenterEndpoints() {
		return configCenterEndpoints;
	}

	public void setConfigCenterEndpoints(String configCenterEndpoints) {
		this.configCenterEndpoints = configCenterEndpoints;
	}

}
