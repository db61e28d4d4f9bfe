/*
 * Tests YYLiveSSDBGiftAutoConfiguration against in-process SsdbStandInServer instances, pushing
 * queue entries directly with ssdb4j clients. Entries queued on any configured server are popped,
 * parsed into GiftContent and passed once each to the consumer bean. Unparsable entries and those
 * failing validate never reach accept. After the context closes nothing is popped any more, and a
 * server that is down at startup is picked up once it listens. Each test uses its own queue name,
 * so entries left on the shared servers by one test cannot leak into another.
 */
package com.yy.live.boot.yygift;

import static org.assertj.core.api.Assertions.assertThat;

import com.yy.live.boot.common.YYLiveApplicationContext;
import com.yy.live.boot.common.validate.SimpleValidatedConfiguration;
import com.yy.live.boot.yygift.ssdb.dto.GiftContent;
import com.yy.live.stubs.servers.SsdbStandInServer;

import java.net.ServerSocket;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.nutz.ssdb4j.SSDBs;
import org.nutz.ssdb4j.spi.SSDB;
import org.springframework.boot.autoconfigure.AutoConfigurations;
import org.springframework.boot.test.context.runner.ApplicationContextRunner;

class SSDBGiftTest {

    /**
     * Shared by all tests and started once with port 0, so each server takes a free port.
     */
    static SsdbStandInServer server1;
    static SsdbStandInServer server2;

    /**
     * The consumer is called from the polling threads while the test thread reads this list, so it
     * must be a thread-safe list.
     */
    final List<GiftContent> accepted = new CopyOnWriteArrayList<>();

    /**
     * Common properties. Each test adds its own queue name and server list, and its own consumer
     * bean.
     */
    final ApplicationContextRunner runner = new ApplicationContextRunner()
            .withConfiguration(AutoConfigurations.of(YYLiveApplicationContext.class,
                    SimpleValidatedConfiguration.class, YYLiveSSDBGiftAutoConfiguration.class))
            .withPropertyValues("yylive.app-name=test", "yylive.ssdbgift.pop-num=3",
                    "yylive.ssdbgift.pop-loop-time=50", "yylive.ssdbgift.timeout=2000");

    @BeforeAll
    static void startServers() throws Exception {
        server1 = new SsdbStandInServer(0);
        server2 = new SsdbStandInServer(0);
    }

    @AfterAll
    static void stopServers() throws Exception {
        server1.close();
        server2.close();
    }

    /**
     * Builds a gift message whose mid identifies it in the assertions. The fixed head and body
     * values are checked after parsing. For example, gift("a1", 1) gives mid a1, giftNum 1,
     * fromUid 11, toUid 22 and extend room r1.
     */
    static String gift(String mid, int giftNum) {
        return "{\"head\":{\"mid\":\"" + mid + "\",\"mts\":1700000000000},\"body\":{\"client_type\":2,"
                + "\"fromUid\":11,\"toUid\":22,\"giftNum\":" + giftNum + ",\"extend\":{\"room\":\"r1\"}}}";
    }

    /**
     * Polls for up to about 10 s (100 × 100 ms) and returns quietly on timeout, so the assertion
     * that follows reports the failure.
     */
    static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(100);
        }
    }

    @Test
    void messagesOfEveryServerReachTheConsumerOnceAndCloseStopsTheLoops() throws Exception {
        // Separate clients that push straight into the servers' queues, bypassing the application.
        SSDB ssdb1 = SSDBs.simple("127.0.0.1", server1.getPort(), 2000);
        SSDB ssdb2 = SSDBs.simple("127.0.0.1", server2.getPort(), 2000);
        // The consumer bean is just accepted::add, so every message that gets through is recorded.
        runner.withBean(YYLiveGiftConsumer.class, () -> accepted::add)
                .withPropertyValues("yylive.ssdbgift.name=gift1", "yylive.ssdbgift.servers=127.0.0.1:"
                        + server1.getPort() + ",127.0.0.1:" + server2.getPort())
                .run(context -> {
                    ssdb1.qpush("gift1", gift("a1", 1));
                    // An entry that is not JSON sits between valid ones. It must not show up in
                    // accepted, and a2 and a3 behind it must still arrive.
                    ssdb1.qpush("gift1", "{not json");
                    ssdb1.qpush("gift1", gift("a2", 1));
                    ssdb1.qpush("gift1", gift("a3", 1));
                    ssdb2.qpush("gift1", gift("b1", 1));
                    ssdb2.qpush("gift1", gift("b2", 1));
                    await(() -> accepted.size() >= 5);
                    // Waits an extra 300 ms after the fifth message so that any duplicate delivery
                    // would show up in the exact match below.
                    Thread.sleep(300);
                    assertThat(accepted.stream().map(g -> g.getHead().getMid()).collect(Collectors.toList()))
                            .containsExactlyInAnyOrder("a1", "a2", "a3", "b1", "b2");
                    // Any message could come first, but all of them share the same fixed body, so
                    // the first one is enough to check the field mapping.
                    GiftContent first = accepted.get(0);
                    assertThat(first.getHead().getMts()).isEqualTo(1700000000000L);
                    assertThat(first.getBody().getClientType()).isEqualTo(2);
                    assertThat(first.getBody().getFromUid()).isEqualTo(11L);
                    assertThat(first.getBody().getToUid()).isEqualTo(22L);
                    assertThat(first.getBody().getExtend()).containsEntry("room", "r1");
                });
        // context closed: no loop pops any more
        ssdb1.qpush("gift1", gift("late1", 1));
        // run has returned here, so the context is closed, and these late entries are pushed after
        // that.
        ssdb2.qpush("gift1", gift("late2", 1));
        Thread.sleep(300);
        // Each queue still holds its single late entry, which shows that no loop popped it after
        // the close.
        assertThat(ssdb1.qpop_front("gift1", 10).listString()).hasSize(1);
        assertThat(ssdb2.qpop_front("gift1", 10).listString()).hasSize(1);
        // Still five messages, so the consumer got nothing after the close.
        assertThat(accepted).hasSize(5);
        ssdb1.close();
        ssdb2.close();
    }

    @Test
    void aServerThatIsDownAtStartIsPulledOnceItIsUp() throws Exception {
        int port;
        // Takes a free port and closes the socket, so nothing listens there when the context
        // starts.
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        runner.withBean(YYLiveGiftConsumer.class, () -> accepted::add)
                .withPropertyValues("yylive.ssdbgift.name=gift3", "yylive.ssdbgift.servers=127.0.0.1:" + port)
                .run(context -> {
                    // Lets the polling loop run against the closed port for 200 ms before the
                    // server appears.
                    Thread.sleep(200);
                    // Starts the late server on the port that was configured earlier.
                    // try-with-resources stops it before the context closes.
                    try (SsdbStandInServer late = new SsdbStandInServer(port)) {
                        SSDB ssdb = SSDBs.simple("127.0.0.1", port, 2000);
                        ssdb.qpush("gift3", gift("late", 1));
                        await(() -> !accepted.isEmpty());
                        assertThat(accepted).extracting(g -> g.getHead().getMid()).containsExactly("late");
                        ssdb.close();
                    }
                });
    }

    @Test
    void validateFalseDropsTheMessage() throws Exception {
        YYLiveGiftConsumer consumer = new YYLiveGiftConsumer() {
            @Override
            public boolean validate(GiftContent giftContent) {
                // Only messages with a positive giftNum pass validate.
                return giftContent.getBody().getGiftNum() > 0;
            }

            @Override
            public void accept(GiftContent giftContent) {
                accepted.add(giftContent);
            }
        };
        SSDB ssdb = SSDBs.simple("127.0.0.1", server1.getPort(), 2000);
        runner.withBean(YYLiveGiftConsumer.class, () -> consumer)
                .withPropertyValues("yylive.ssdbgift.name=gift2", "yylive.ssdbgift.servers=127.0.0.1:" + server1.getPort())
                .run(context -> {
                    ssdb.qpush("gift2", gift("zero", 0));
                    ssdb.qpush("gift2", gift("one", 1));
                    // Waits for one only. The assertion then relies on zero, queued ahead of it,
                    // having been handled and dropped by the time one is accepted.
                    await(() -> !accepted.isEmpty());
                    assertThat(accepted).extracting(g -> g.getHead().getMid()).containsExactly("one");
                });
        ssdb.close();
    }
}
