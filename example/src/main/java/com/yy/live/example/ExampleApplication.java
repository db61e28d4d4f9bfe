/*
 * Starts a Spring Boot application whose only logic is two consumer beans, each of which just logs
 * what it receives. One is a lambda gift consumer and the other an anonymous Kafka topic listener
 * typed to String. The framework's auto-configuration finds both beans by type and drives them,
 * since nothing in this class calls them.
 */
package com.yy.live.example;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.context.annotation.Bean;

import com.yy.live.boot.kafka.KafkaTopicInfo;
import com.yy.live.boot.kafka.YYLiveKafkaTopicListener;
import com.yy.live.boot.yygift.YYLiveGiftConsumer;

/**
 * The starter inside a Spring Boot web application: the two beans that jobs take from an application.
 */
@SpringBootApplication
public class ExampleApplication {

    private static final Logger logger = LoggerFactory.getLogger(ExampleApplication.class);

    public static void main(String[] args) {
        SpringApplication.run(ExampleApplication.class, args);
    }

    /** Gets the gifts popped from the SSDB queues of yylive.ssdbgift.*. */
    @Bean
    public YYLiveGiftConsumer giftConsumer() {
        // SLF4J placeholders defer formatting to when INFO is enabled, but the four getters still
        // run on every gift.
        return gift -> logger.info("gift received: mid={} from {} to {} num {}", gift.getHead().getMid(),
                gift.getBody().getFromUid(), gift.getBody().getToUid(), gift.getBody().getGiftNum());
    }

    /** Gets the records of the topics "gift,chat" from the broker of yylive.kafka.server. */
    @Bean
    public YYLiveKafkaTopicListener<String> topicListener() {
        return new YYLiveKafkaTopicListener<String>() {

            @Override
            public KafkaTopicInfo getTopicInfo() {
                // Both topics travel in one comma-separated string, and splitting it is left to
                // KafkaTopicInfo.build.
                return KafkaTopicInfo.build("gift,chat");
            }

            @Override
            public void onMessage(String value) {
                // The value arrives as a String because that is the listener's type argument.
                logger.info("kafka record received: {}", value);
            }
        };
    }

}
