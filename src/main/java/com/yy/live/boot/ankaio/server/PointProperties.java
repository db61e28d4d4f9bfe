/*
 * Holds one listening endpoint's settings as a plain bean that property binding fills through its
 * setters.
 */
package com.yy.live.boot.ankaio.server;

/**
 * One endpoint (yylive.ankaio.server.thrift or .yyp): its id names the NioServer bean.
 */
public class PointProperties {

    private String id;

    /**
     * As a primitive int, an unset port reads as 0.
     */
    private int port;

    /**
     * Null keeps NioServer's own accept backlog.
     */
    private Integer acceptCount;

    /**
     * Defaults to false. The server test shows true reaching the server's enableMonitor, while the
     * endpoint left unset gets false.
     */
    private boolean monitorTraffic;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public Integer getAcceptCount() {
        return acceptCount;
    }

    public void setAcceptCount(Integer acceptCount) {
        this.acceptCount = acceptCount;
    }

    public boolean isMonitorTraffic() {
        return monitorTraffic;
    }

    public void setMonitorTraffic(boolean monitorTraffic) {
        this.monitorTraffic = monitorTraffic;
    }
}
