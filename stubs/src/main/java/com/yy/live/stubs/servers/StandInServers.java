// Starts every stand-in server on loopback for the example: SSDB (two queues' servers), MMS, coservice/NewUserThrift, Kafka.
package com.yy.live.stubs.servers;

import java.util.Collections;

/**
 * Usage: main. Ports: SSDB 8888 and 8889, MMS 9090 (app key "example", secret "secret"),
 * coservice/NewUserThrift 9091 (hdid "olduser" activated at 1700000000), Kafka 9092 (topics gift, chat).
 * Runs until killed.
 */
public class StandInServers {

    public static void main(String[] args) throws Exception {
        new SsdbStandInServer(8888);
        new SsdbStandInServer(8889);
        new MmsStandInServer(9090, "example", "secret");
        new NewUserStandInServer(9091, Collections.singletonMap("olduser", 1700000000));
        System.out.println("SSDB stand-ins on 127.0.0.1:8888 and :8889, MMS on :9090, coservice/NewUserThrift on :9091");
        KafkaStandInServer.main(new String[] { "9092", "gift", "chat" });
    }
}
