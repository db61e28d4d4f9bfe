// Stand-in for a Kafka broker for the example: spring-kafka-test's embedded broker (and its ZooKeeper) on loopback.
package com.yy.live.stubs.servers;

import org.springframework.kafka.test.EmbeddedKafkaBroker;

/**
 * Usage: main port [topic ...]; the topics are created with one partition. Runs until killed.
 */
public class KafkaStandInServer {

    public static void main(String[] args) throws Exception {
        String[] topics = java.util.Arrays.copyOfRange(args, 1, args.length);
        EmbeddedKafkaBroker broker = new EmbeddedKafkaBroker(1, false, 1, topics)
                .kafkaPorts(Integer.parseInt(args[0]));
        broker.afterPropertiesSet();
        // destroy deletes the broker's temporary log directories, so topics and messages never
        // outlive the process, unlike a standalone Kafka broker, which keeps its log on disk
        // across restarts.
        Runtime.getRuntime().addShutdownHook(new Thread(broker::destroy));
        System.out.println("Kafka stand-in broker on " + broker.getBrokersAsString());
        Thread.currentThread().join();
    }
}
