/*
 * Binds the gift-queue pull settings: the server list, queue name, batch count, pause between
 * pulls and timeout. The numbers are primitives, so an unset count or pause reads as 0.
 */
package com.yy.live.boot.yygift.ssdb;

import org.springframework.boot.context.properties.ConfigurationProperties;

/**
 * yylive.ssdbgift.* 礼物队列配置
 */
@ConfigurationProperties("yylive.ssdbgift")
public class SSDBGiftProperties {

    /**
     * Comma-separated host:port list, one pull thread per server.
     */
    private String servers;

    /**
     * Queue name.
     */
    private String name;

    /**
     * No lower bound is enforced here, so 0 passes through to the reader unchanged.
     */
    private int popNum;

    /**
     * Sleep after each pull, in ms.
     */
    private long popLoopTime;

    /**
     * Reads 0 when unset.
     */
    private int timeout;

    public String getServers() {
        return servers;
    }

    public void setServers(String servers) {
        this.servers = servers;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getPopNum() {
        return popNum;
    }

    public void setPopNum(int popNum) {
        this.popNum = popNum;
    }

    public long getPopLoopTime() {
        return popLoopTime;
    }

    public void setPopLoopTime(long popLoopTime) {
        this.popLoopTime = popLoopTime;
    }

    public int getTimeout() {
        return timeout;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }
}
