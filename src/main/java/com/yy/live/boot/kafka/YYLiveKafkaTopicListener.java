/*
 * Listener contract that adds the topic settings used to build its consumer. The protocol defaults
 * to "yyp".
 */
package com.yy.live.boot.kafka;

import com.yy.ent.mobile.kafka.client.service.KafkaTopicListener;

public interface YYLiveKafkaTopicListener<T> extends KafkaTopicListener<T>{

    KafkaTopicInfo getTopicInfo();

    default String getProtocol(){
        return "yyp";
    }

}
