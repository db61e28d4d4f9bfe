// Stand-in for the maker's Kafka client library: a consumer that reads every topic of its map with kafka-clients.
package com.yy.ent.mobile.kafka.client.service;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;
import java.util.Properties;

import org.apache.kafka.clients.consumer.ConsumerConfig;
import org.apache.kafka.clients.consumer.ConsumerRecord;
import org.apache.kafka.clients.consumer.ConsumerRecords;
import org.apache.kafka.clients.consumer.KafkaConsumer;
import org.apache.kafka.clients.consumer.OffsetAndMetadata;
import org.apache.kafka.common.TopicPartition;
import org.apache.kafka.common.errors.WakeupException;
import org.apache.kafka.common.serialization.StringDeserializer;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * start polls on its own thread and hands each record's value to the topic's listener, committing it
 * after. With retry and "NoCommit" a failed record is not committed and is read again. Spring calls
 * close (AutoCloseable) when the context closes.
 */
public class KafkaClientTopicConsumer implements AutoCloseable {

    private static final Logger logger = LoggerFactory.getLogger(KafkaClientTopicConsumer.class);

    private String clientId;
    private String groupId;
    private Boolean retry;
    private String retryStrategy;
    private String servershost;
    private String offsetReset;
    private Map<String, KafkaTopicListener> listenersMap;

    private KafkaConsumer<String, String> consumer;
    private Thread thread;

    public void start() {
        Properties props = new Properties();
        props.put(ConsumerConfig.BOOTSTRAP_SERVERS_CONFIG, servershost);
        props.put(ConsumerConfig.GROUP_ID_CONFIG, groupId);
        props.put(ConsumerConfig.ENABLE_AUTO_COMMIT_CONFIG, "false");
        if (clientId != null) {
            props.put(ConsumerConfig.CLIENT_ID_CONFIG, clientId);
        }
        if (offsetReset != null) {
            props.put(ConsumerConfig.AUTO_OFFSET_RESET_CONFIG, offsetReset);
        }
        consumer = new KafkaConsumer<>(props, new StringDeserializer(), new StringDeserializer());
        consumer.subscribe(new ArrayList<>(listenersMap.keySet()));
        logger.info("kafka consumer start group={} servers={} topics={}", groupId, servershost, listenersMap.keySet());
        thread = new Thread(this::poll, "kafka-consumer-" + groupId);
        thread.setDaemon(true);
        thread.start();
    }

    @SuppressWarnings("unchecked")
    private void poll() {
        try {
            while (true) {
                ConsumerRecords<String, String> records = consumer.poll(Duration.ofMillis(500));
                for (TopicPartition partition : records.partitions()) {
                    for (ConsumerRecord<String, String> record : records.records(partition)) {
                        try {
                            listenersMap.get(record.topic()).onMessage(record.value());
                        } catch (RuntimeException e) {
                            logger.error("kafka record failed topic={} offset={}", record.topic(), record.offset(), e);
                            if (Boolean.TRUE.equals(retry) && "NoCommit".equals(retryStrategy)) {
                                // read it again; the partition's later records come again after it
                                consumer.seek(partition, record.offset());
                                break;
                            }
                        }
                        consumer.commitSync(Collections.singletonMap(partition, new OffsetAndMetadata(record.offset() + 1)));
                    }
                }
            }
        } catch (WakeupException e) {
            logger.info("kafka consumer stop group={}", groupId);
        } finally {
            consumer.close();
        }
    }

    @Override
    public void close() throws InterruptedException {
        consumer.wakeup();
        thread.join(10000);
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setRetry(Boolean retry) {
        this.retry = retry;
    }

    public void setRetryStrategy(String retryStrategy) {
        this.retryStrategy = retryStrategy;
    }

    public void setServershost(String servershost) {
        this.servershost = servershost;
    }

    public void setOffsetReset(String offsetReset) {
        this.offsetReset = offsetReset;
    }

    public void setListenersMap(Map<String, KafkaTopicListener> listenersMap) {
        this.listenersMap = listenersMap;
    }
}
