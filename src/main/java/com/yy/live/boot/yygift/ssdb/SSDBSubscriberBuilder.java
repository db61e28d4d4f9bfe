/*
 * Starts one SSDBSubscribe per comma-separated server on a fixed pool sized to the server count,
 * and keeps the list so destroy can stop each one.
 */
package com.yy.live.boot.yygift.ssdb;

import com.yy.live.boot.yygift.YYLiveGiftConsumer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SSDBSubscriberBuilder {

    private SSDBGiftProperties ssdbGiftProperties;

    private YYLiveGiftConsumer yyLiveGiftConsumer;

    private ExecutorService executorService;

    private List<SSDBSubscribe> ssdbSubscribes = new ArrayList<>();

    public SSDBSubscriberBuilder(SSDBGiftProperties ssdbGiftProperties, YYLiveGiftConsumer yyLiveGiftConsumer) {
        this.ssdbGiftProperties = ssdbGiftProperties;
        this.yyLiveGiftConsumer = yyLiveGiftConsumer;
    }

    public void build() {
        String[] servers = ssdbGiftProperties.getServers().split(",");
        // For example "a:1,b:2" yields two subscribers, while an empty string splits to one blank
        // entry and is rejected here.
        if (servers.length == 0 || servers[0].trim().isEmpty()) {
            throw new IllegalArgumentException("ssdb config servers is blank");
        }

        executorService = Executors.newFixedThreadPool(servers.length);//固定长度

        for (String server : servers) {
            SSDBSubscribe subscribe = new SSDBSubscribe(ssdbGiftProperties, yyLiveGiftConsumer);
            subscribe.build(server);
            ssdbSubscribes.add(subscribe);
            executorService.execute(subscribe);
        }
    }

    /**
     * shutdown does not interrupt workers, so each loop exits once it sees the cleared flag after
     * its current pop and sleep.
     */
    public void destroy() {
        ssdbSubscribes.forEach(SSDBSubscribe::destroy);
        executorService.shutdown();
    }
}
