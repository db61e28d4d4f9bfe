/*
 * Holds the yylive.webdb.* settings. server has no default, so the S2S lookup is used unless a
 * server address is set.
 */
package com.yy.live.boot.webdb;

import org.springframework.boot.context.properties.ConfigurationProperties;

@ConfigurationProperties("yylive.webdb")
public class WebdbProperties {

	private Boolean enable = false;

	private String server;

	/**
	 * The S2S service name used when no server is configured.
	 */
	private String s2sName = "svc_saa_webdb";

	public String getServer() {
		return server;
	}

	public void setServer(String server) {
		this.server = server;
	}

	public String getS2sName() {
		return s2sName;
	}

	public void setS2sName(String s2sName) {
		this.s2sName = s2sName;
	}

	public Boolean getEnable() {
		return enable;
	}

	public void setEnable(Boolean enable) {
		this.enable = enable;
	}
}
