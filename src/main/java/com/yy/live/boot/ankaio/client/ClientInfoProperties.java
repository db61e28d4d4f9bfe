/*
 * Holds the settings for one client interface, either bound from an element of
 * yylive.ankaio.client.list or built by the scanner from a @Client annotation. The scanner copies
 * these values into a ClientClassConfig definition. Strings are passed on only when non-empty,
 * except dst and optimalpath, and Integers only when non-null.
 */
package com.yy.live.boot.ankaio.client;

import org.springframework.boot.context.properties.ConfigurationProperties;

@ConfigurationProperties("yylive.ankaio.client.list")
public class ClientInfoProperties {
	/**
	 * Fully qualified interface name. It keys the scanner's entry map, so it must be present and
	 * unique across the list, and it is also passed on as rpcClazz.
	 */
	private String clazz;
	private String dst;
	/**
	 * Comma-separated host:port pairs; one malformed pair discards the whole list.
	 */
	private String directAddress;
	private String group;
	private String registryDataType;
	private String loadbalance;
	/**
	 * Always passed on, as an empty string when unset.
	 */
	private String optimalpath;
	private String protocol;
	/**
	 * Null means not configured; on the annotation path, zero or negative values also end up null.
	 */
	private Integer maxTotal;
	private Integer minIdle;
	private Integer maxIdle;
	private Integer sotimeout;
	private Integer ctimeout;
	private Integer writetimeout;
	private String validator;
	/**
	 * Passed on whenever it is non-null; the annotation path always sets it.
	 */
	private Integer retryOnClose;

	public String getClazz() {
		return clazz;
	}

	public void setClazz(String clazz) {
		this.clazz = clazz;
	}

	public String getDirectAddress() {
		return directAddress;
	}

	public void setDirectAddress(String directAddress) {
		this.directAddress = directAddress;
	}

	public String getDst() {
		return dst;
	}

	public void setDst(String dst) {
		this.dst = dst;
	}

	public String getGroup() {
		return group;
	}

	public void setGroup(String group) {
		this.group = group;
	}

	public String getRegistryDataType() {
		return registryDataType;
	}

	public void setRegistryDataType(String registryDataType) {
		this.registryDataType = registryDataType;
	}

	public String getLoadbalance() {
		return loadbalance;
	}

	public void setLoadbalance(String loadbalance) {
		this.loadbalance = loadbalance;
	}

	public String getOptimalpath() {
		return optimalpath;
	}

	public void setOptimalpath(String optimalpath) {
		this.optimalpath = optimalpath;
	}

	public String getProtocol() {
		return protocol;
	}

	public void setProtocol(String protocol) {
		this.protocol = protocol;
	}

	public Integer getMaxTotal() {
		return maxTotal;
	}

	public void setMaxTotal(Integer maxTotal) {
		this.maxTotal = maxTotal;
	}

	public Integer getMinIdle() {
		return minIdle;
	}

	public void setMinIdle(Integer minIdle) {
		this.minIdle = minIdle;
	}

	public Integer getMaxIdle() {
		return maxIdle;
	}

	public void setMaxIdle(Integer maxIdle) {
		this.maxIdle = maxIdle;
	}

	public Integer getSotimeout() {
		return sotimeout;
	}

	public void setSotimeout(Integer sotimeout) {
		this.sotimeout = sotimeout;
	}

	public Integer getCtimeout() {
		return ctimeout;
	}

	public void setCtimeout(Integer ctimeout) {
		this.ctimeout = ctimeout;
	}

	public Integer getWritetimeout() {
		return writetimeout;
	}

	public void setWritetimeout(Integer writetimeout) {
		this.writetimeout = writetimeout;
	}

	public String getValidator() {
		return validator;
	}

	public void setValidator(String validator) {
		this.validator = validator;
	}

	public Integer getRetryOnClose() {
		return retryOnClose;
	}

	public void setRetryOnClose(Integer retryOnClose) {
		this.retryOnClose = retryOnClose;
	}
}
