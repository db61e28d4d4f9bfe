/*
 * Exercises the Kafka auto-configuration against an embedded broker holding five topics. The
 * producer test sets yylive.kafka properties, reads them back from KafkaClientTopicProducer fields
 * and catches its destroy log with a logback ListAppender. The consumer tests register
 * YYLiveKafkaTopicListener beans, and each gets its own consumer bean named kafkaConsumer1,
 * kafkaConsumer2 and so on. A consumer's group and server come from the listener's KafkaTopicInfo
 * or fall back to the shared properties. Records are written with send, polled for with await and
 * collected by Listener, which can throw to exercise retry.
 */
package com.yy.live.boot.kafka;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.util.ReflectionTestUtils.getField;

import ch.qos.logback.classic.Level;
import ch.qos.logback.classic.Logger;
import ch.qos.logback.classic.spi.ILoggingEvent;
import ch.qos.logback.core.read.ListAppender;
import com.yy.ent.mobile.kafka.client.service.KafkaClientTopicConsumer;
import com.yy.ent.mobile.kafka.client.service.KafkaClientTopicProducer;
import com.yy.live.boot.common.YYLiveApplicationContext;
import com.yy.live.boot.common.validate.SimpleValidatedConfiguration;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import org.apache.kafka.clients.producer.KafkaProducer;
import org.apache.kafka.clients.producer.ProducerRecord;
import org.apache.kafka.common.serialization.StringSerializer;
import org.junit.jupiter.api.Test;
import org.slf4j.LoggerFactory;
import org.springframework.boot.autoconfigure.AutoConfigurations;
import org.springframework.boot.test.context.runner.ApplicationContextRunner;
import org.springframework.kafka.test.EmbeddedKafkaBroker;
import org.springframework.kafka.test.condition.EmbeddedKafkaCondition;
import org.springframework.kafka.test.context.EmbeddedKafka;
import org.springframework.kafka.test.utils.KafkaTestUtils;

/**
 * A zero initial rebalance delay removes the broker's wait before a new group gets its partitions,
 * so messages reach listeners well inside the await window.
 */
@EmbeddedKafka(topics = {"a", "b", "c", "d", "e"}, brokerProperties = "group.initial.rebalance.delay.ms=0")
class YYLiveKafkaTest {

    // Every test builds on this runner; the app name is needed for the context to start at all.
    final ApplicationContextRunner runner = new ApplicationContextRunner()
            .withConfiguration(AutoConfigurations.of(YYLiveApplicationContext.class,
                    SimpleValidatedConfiguration.class, YYLiveKafkaConfiguration.class))
            .withPropertyValues("yylive.app-name=test");

    // Records each message and then throws when fails accepts the list so far; because the add
    // comes first, a failed message is still recorded, and a redelivery shows up as a second copy.
    static class Listener implements YYLiveKafkaTopicListener<String> {
        final KafkaTopicInfo info;
        final Predicate<List<String>> fails;
        /**
         * A copy-on-write list, because the consumer thread appends while the test thread reads it
         * inside await.
         */
        final List<String> got = new CopyOnWriteArrayList<>();

        Listener(KafkaTopicInfo info, Predicate<List<String>> fails) {
            // Reading from earliest lets the consumer pick up records sent before its group was
            // assigned partitions and had a committed offset.
            this.info = info.setOffsetReset("earliest");
            this.fails = fails;
        }

        @Override
        public KafkaTopicInfo getTopicInfo() {
            return info;
        }

        @Override
        public void onMessage(String message) {
            got.add(message);
            if (fails.test(got)) {
                throw new IllegalStateException("fails " + message);
            }
        }
    }

    static String brokers() {
        return EmbeddedKafkaCondition.getBroker().getBrokersAsString();
    }

    // Arguments alternate topic and value and must come in pairs, so send("a", "a1", "b", "b1")
    // writes a1 to a and b1 to b. Closing the producer at the end of the try block waits for the
    // pending sends, so records are on the broker when this returns.
    static void send(String... topicValues) {
        EmbeddedKafkaBroker broker = EmbeddedKafkaCondition.getBroker();
        try (KafkaProducer<String, String> producer = new KafkaProducer<>(KafkaTestUtils.producerProps(broker),
                new StringSerializer(), new StringSerializer())) {
            for (int i = 0; i < topicValues.length; i += 2) {
                producer.send(new ProducerRecord<>(topicValues[i], topicValues[i + 1]));
            }
        }
    }

    // Polls every 100 ms for at most 300 tries, about 30 seconds. It returns silently on timeout
    // and leaves the following assertions to fail.
    static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            Thread.sleep(100);
        }
    }

    @Test
    void producerHoldsTheSettingsAndIsDestroyedOnClose() {
        // The level is raised to INFO and an appender attached so that the producer's destroy
        // message, logged on close, can be inspected.
        Logger log = (Logger) LoggerFactory.getLogger(KafkaClientTopicProducer.class);
        log.setLevel(Level.INFO);
        ListAppender<ILoggingEvent> output = new ListAppender<>();
        output.start();
        log.addAppender(output);
        runner.withPropertyValues("yylive.kafka.producer=true", "yylive.kafka.client-id=cid",
                "yylive.kafka.server=127.0.0.1:9", "yylive.kafka.producer-type=async",
                "yylive.kafka.batch-num-messages=200", "yylive.kafka.queue-buffering-max-ms=300",
                "yylive.kafka.linger-ms=5", "yylive.kafka.batch-size=16384").run(context -> {
                    KafkaClientTopicProducer producer = context.getBean(KafkaClientTopicProducer.class);
                    assertThat(List.of("clientId", "servershost", "producerType", "batchNumMessages",
                            "queueBufferingMaxMs", "lingerMs", "batchSize").stream()
                            .map(f -> getField(producer, f)).collect(Collectors.toList()))
                            .containsExactly("cid", "127.0.0.1:9", "async", 200, 300, 5, 16384);
                    // Nothing is logged while the context is open; the destroy line may only
                    // appear after close.
                    assertThat(output.list).isEmpty();
                });
        // By now the runner has closed the context, so the destroy log must already be captured.
        log.detachAppender(output);
        assertThat(output.list).extracting(ILoggingEvent::getFormattedMessage)
                .anyMatch(m -> m.startsWith("destroyProducer clientId=cid"));
        // Without yylive.kafka.producer=true no producer bean is made.
        runner.withPropertyValues("yylive.kafka.client-id=cid")
                .run(context -> assertThat(context).doesNotHaveBean(KafkaClientTopicProducer.class));
    }

    @Test
    void eachListenerGetsAStartedConsumerOverItsTopics() throws Exception {
        Listener ab = new Listener(KafkaTopicInfo.build("a,b").setGroupId("gab").setServer(brokers()), got -> false);
        Listener c = new Listener(KafkaTopicInfo.build("c").setGroupId("gc").setServer(brokers()), got -> false);
        runner.withBean("ab", YYLiveKafkaTopicListener.class, () -> ab)
                .withBean("c", YYLiveKafkaTopicListener.class, () -> c)
                .withPropertyValues("yylive.kafka.server=127.0.0.1:9", "yylive.kafka.group-id=shared")
                .run(context -> {
                    // Which listener becomes consumer 1 or 2 is not fixed, hence the any-order
                    // match.
                    assertThat(List.of("kafkaConsumer1", "kafkaConsumer2").stream()
                            .map(name -> getField(context.getBean(name), "groupId")))
                            .containsExactlyInAnyOrder("gab", "gc");
                    send("a", "a1", "b", "b1", "c", "c1");
                    await(() -> ab.got.size() >= 2 && c.got.size() >= 1);
                    assertThat(ab.got).containsExactlyInAnyOrder("a1", "b1");
                    assertThat(c.got).containsExactly("c1");
                });
        // yylive.kafka.open=false suppresses consumers even when a listener bean exists.
        runner.withBean("ab", YYLiveKafkaTopicListener.class, () -> ab)
                .withPropertyValues("yylive.kafka.server=" + brokers(), "yylive.kafka.open=false")
                .run(context -> assertThat(context).doesNotHaveBean(KafkaClientTopicConsumer.class));
    }

    @Test
    void groupIdAndServerFallBackToTheSharedProperties() throws Exception {
        // This listener sets no group or server, so both must come from the shared properties.
        Listener d = new Listener(KafkaTopicInfo.build("d"), got -> false);
        runner.withBean("d", YYLiveKafkaTopicListener.class, () -> d)
                .withPropertyValues("yylive.kafka.server=" + brokers(), "yylive.kafka.group-id=shared")
                .run(context -> {
                    assertThat(getField(context.getBean("kafkaConsumer1"), "groupId")).isEqualTo("shared");
                    send("d", "d1");
                    await(() -> !d.got.isEmpty());
                    assertThat(d.got).containsExactly("d1");
                });
    }

    @Test
    void aFailedRecordComesAgainOnlyWithRetry() throws Exception {
        // Both listeners read topic e in separate groups, so each sees every record. This one
        // fails only on its first message: boom is delivered again, then after, giving boom, boom,
        // after.
        Listener retry = new Listener(KafkaTopicInfo.build("e").setGroupId("retry"),
                got -> got.size() == 1);
        // This one throws on every boom, but with retry off the record is not redelivered, giving
        // boom, after.
        Listener noRetry = new Listener(KafkaTopicInfo.build("e").setGroupId("noretry").setRetry(false),
                got -> got.get(got.size() - 1).equals("boom"));
        runner.withBean("retry", YYLiveKafkaTopicListener.class, () -> retry)
                .withBean("noRetry", YYLiveKafkaTopicListener.class, () -> noRetry)
                .withPropertyValues("yylive.kafka.server=" + brokers())
                .run(context -> {
                    send("e", "boom", "e", "after");
                    await(() -> retry.got.contains("after") && noRetry.got.contains("after"));
                    // The extra pause leaves time for any late redelivery, so containsExactly
                    // would catch a surplus copy.
                    Thread.sleep(500);
                    assertThat(retry.got).containsExactly("boom", "boom", "after");
                    assertThat(noRetry.got).containsExactly("boom", "after");
                });
    }
}
