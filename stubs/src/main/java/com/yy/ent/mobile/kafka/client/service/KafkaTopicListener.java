// Stand-in for the maker's Kafka client library: the callback a KafkaClientTopicConsumer hands each record to.
package com.yy.ent.mobile.kafka.client.service;

public interface KafkaTopicListener<T> {

    /**
     * Gets one record's value (a String); throwing marks the record failed.
     */
    void onMessage(T message);
}
