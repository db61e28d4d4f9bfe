/*
 * Binds one set of Kafka client settings that serves both producing and consuming. The numeric
 * tuning values are wrapper types, so an unset key stays null and can be told apart from zero. The
 * open switch is the only field with a default, true. Because it is a boxed Boolean, its setter
 * accepts null, and a null overwrites that default.
 */
package com.yy.live.boot.kafka;

import org.springframework.boot.context.properties.ConfigurationProperties;

/**
 * yylive.kafka.* shared producer and consumer settings.
 */
@ConfigurationProperties("yylive.kafka")
public class YYLiveKafkaProperties {

	/**
	 * clientId, server and groupId stay null until they are bound.
	 */
	private String clientId;
	private String server;
	private String groupId;
	/**
	 * Free text; nothing here restricts which producer types are accepted.
	 */
	private String producerType;
	private Integer batchNumMessages;
	private Integer queueBufferingMaxMs;
	/**
	 * lingerMs and batchSize sit beside batchNumMessages and queueBufferingMaxMs as separate
	 * nullable knobs, and none is derived from another.
	 */
	private Integer lingerMs;
	private Integer batchSize;
	/**
	 * false starts no consumer.
	 */
	private Boolean open = true;

	public String getClientId() {
		return clientId;
	}

	public void setClientId(String clientId) {
		this.clientId = clientId;
	}

	public String getServer() {
		return server;
	}

	public void setServer(String server) {
		this.server = server;
	}

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public String getProducerType() {
		return producerType;
	}

	public void setProducerType(String producerType) {
		this.producerType = producerType;
	}

	public Integer getBatchNumMessages() {
		return batchNumMessages;
	}

	public void setBatchNumMessages(Integer batchNumMessages) {
		this.batchNumMessages = batchNumMessages;
	}

	public Integer getQueueBufferingMaxMs() {
		return queueBufferingMaxMs;
	}

	public void setQueueBufferingMaxMs(Integer queueBufferingMaxMs) {
		this.queueBufferingMaxMs = queueBufferingMaxMs;
	}

	public Integer getLingerMs() {
		return lingerMs;
	}

	public void setLingerMs(Integer lingerMs) {
		this.lingerMs = lingerMs;
	}

	public Integer getBatchSize() {
		return batchSize;
	}

	public void setBatchSize(Integer batchSize) {
		this.batchSize = batchSize;
	}

	public Boolean getOpen() {
		return open;
	}

	public void setOpen(Boolean open) {
		this.open = open;
	}
}
