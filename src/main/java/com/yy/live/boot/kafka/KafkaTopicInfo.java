/*
 * Holds one listener's Kafka consumer settings behind a fluent builder. build(topics) is the only
 * way to create an instance, and each setter returns this so that calls chain.
 * YYLiveKafkaConfiguration reads these values and falls back to shared properties only for groupId
 * and server when they are null.
 */
package com.yy.live.boot.kafka;

public class KafkaTopicInfo {

	/**
	 * Comma-separated topic names, split on commas with no trimming, so "a, b" yields "a" and "
	 * b".
	 */
	private String topics;
	private String clientId;
	private String groupId;
	/**
	 * These two defaults reach the consumer unchanged unless overridden: retry on and strategy
	 * NoCommit.
	 */
	private Boolean retry = true;
	private String retryStrategy = "NoCommit";
	private String server;
	private String offsetReset;

	/**
	 * Private, so instances come only from build.
	 */
	private KafkaTopicInfo() {
	}

	public static KafkaTopicInfo build(String topics) {
		return new KafkaTopicInfo().setTopics(topics);
	}

	public String getTopics() {
		return topics;
	}

	public KafkaTopicInfo setTopics(String topics) {
		this.topics = topics;
		return this;
	}

	public String getClientId() {
		return clientId;
	}

	public KafkaTopicInfo setClientId(String clientId) {
		this.clientId = clientId;
		return this;
	}

	public String getGroupId() {
		return groupId;
	}

	public KafkaTopicInfo setGroupId(String groupId) {
		this.groupId = groupId;
		return this;
	}

	public Boolean getRetry() {
		return retry;
	}

	public KafkaTopicInfo setRetry(Boolean retry) {
		this.retry = retry;
		return this;
	}

	public String getRetryStrategy() {
		return retryStrategy;
	}

	public KafkaTopicInfo setRetryStrategy(String retryStrategy) {
		this.retryStrategy = retryStrategy;
		return this;
	}

	public String getServer() {
		return server;
	}

	public KafkaTopicInfo setServer(String server) {
		this.server = server;
		return this;
	}

	public String getOffsetReset() {
		return offsetReset;
	}

	public KafkaTopicInfo setOffsetReset(String offsetReset) {
		this.offsetReset = offsetReset;
		return this;
	}
}
