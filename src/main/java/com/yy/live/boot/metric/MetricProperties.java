/*
 * Holds the metric settings bound under the yylive.metric prefix, which MetricAutoConfiguration
 * reads at startup. The app and service names both start from yylive.app-name, or empty when that
 * is unset, and startup fails if they stay empty.
 */
package com.yy.live.boot.metric;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.context.properties.ConfigurationProperties;

@ConfigurationProperties("yylive.metric")
public class MetricProperties {
    
    @Value("${yylive.app-name:}")
    private String appName;
    @Value("${yylive.app-name:}")
    private String serviceName;
    private String serviceVersion = "1.0";
    /**
     * Comma-separated values with no spaces; MetricAutoConfiguration adds six zeros to each one
     * before use.
     */
    private String scales = "5,10,15,20,30,50,100,200,300,500,800,1000,1500,2000,3000,5000,8000";
    /**
     * Split on commas only, so a space after a comma stays part of the next code.
     */
    private String successCodes = "0,200,301,302";
	public String getAppName() {
		return appName;
	}
	public void setAppName(String appName) {
		this.appName = appName;
	}
	public String getServiceName() {
		return serviceName;
	}
	public void setServiceName(String serviceName) {
		this.serviceName = serviceName;
	}
	public String getServiceVersion() {
		return serviceVersion;
	}
	public void setServiceVersion(String serviceVersion) {
		this.serviceVersion = serviceVersion;
	}
	public String getScales() {
		return scales;
	}
	public void setScales(String scales) {
		this.scales = scales;
	}
	public String getSuccessCodes() {
		return successCodes;
	}
	public void setSuccessCodes(String successCodes) {
		this.successCodes = successCodes;
	}
	
	
}
