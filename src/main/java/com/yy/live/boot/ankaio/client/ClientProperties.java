/*
 * Root binding for yylive.ankaio.client: the packages to scan for client interfaces, and
 * per-interface entries that take precedence over @Client annotations.
 */
package com.yy.live.boot.ankaio.client;

import java.util.List;

import org.springframework.boot.context.properties.ConfigurationProperties;

@ConfigurationProperties("yylive.ankaio.client")
public class ClientProperties {

	/**
	 * One or more packages separated by commas, semicolons or whitespace.
	 */
	private String scanPackage;

	private List<ClientInfoProperties> list;

	public String getScanPackage() {
		return scanPackage;
	}

	public void setScanPackage(String scanPackage) {
		this.scanPackage = scanPackage;
	}

	public List<ClientInfoProperties> getList() {
		return list;
	}

	public void setList(List<ClientInfoProperties> list) {
		this.list = list;
	}
}
