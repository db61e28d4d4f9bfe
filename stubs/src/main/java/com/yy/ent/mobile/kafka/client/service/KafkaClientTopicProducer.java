// Stand-in for the maker's Kafka client library: the producer bean (plain: keeps its settings and logs them).
package com.yy.ent.mobile.kafka.client.service;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class KafkaClientTopicProducer {

    private static final Logger logger = LoggerFactory.getLogger(KafkaClientTopicProducer.class);

    private String clientId;
    private String servershost;
    private String producerType;
    private Integer batchNumMessages;
    private Integer queueBufferingMaxMs;
    private Integer lingerMs;
    private Integer batchSize;

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public void setServershost(String servershost) {
        this.servershost = servershost;
    }

    public void setProducerType(String producerType) {
        this.producerType = producerType;
    }

    public void setBatchNumMessages(Integer batchNumMessages) {
        this.batchNumMessages = batchNumMessages;
    }

    public void setQueueBufferingMaxMs(Integer queueBufferingMaxMs) {
        this.queueBufferingMaxMs = queueBufferingMaxMs;
    }

    public void setLingerMs(Integer lingerMs) {
        this.lingerMs = lingerMs;
    }

    public void setBatchSize(Integer batchSize) {
        this.batchSize = batchSize;
    }

    public void destroyProducer() {
        logger.info("destroyProducer clientId={} servershost={} producerType={} batchNumMessages={} "
                        + "queueBufferingMaxMs={} lingerMs={} batchSize={}", clientId, servershost, producerType,
                batchNumMessages, queueBufferingMaxMs, lingerMs, batchSize);
    }
}
