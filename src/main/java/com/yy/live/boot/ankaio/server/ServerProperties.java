/*
 * Holds the yylive.ankaio.server settings as plain bean properties. AnkaServerAutoConfiguration
 * binds it from the environment and reads it to register servers, event loop groups, the
 * dispatcher and the client.
 */
package com.yy.live.boot.ankaio.server;

import org.springframework.boot.context.properties.ConfigurationProperties;

@ConfigurationProperties("yylive.ankaio.server")
public class ServerProperties {



    /**
     * Each endpoint that is set, yyp or thrift, becomes a NioServer bean named by its id; an unset
     * one yields no server.
     */
    private PointProperties yyp;

    private PointProperties thrift;

    private DispatcherProperties dispatcher;

    /**
     * Comma-separated packages for the router; the ping package is always appended.
     */
    private String scanPackage;

    /**
     * Kept as a string because it is used as a thread count only when all digits; otherwise the
     * group's default applies.
     */
    private String bossThreads;

    private String workerThreads;

    private String dispatchRef;

    /**
     * Connect timeout for the client bootstrap, applied only when set.
     */
    private Integer ctimeout;

    /**
     * Only the exact value "s2s" turns on daemon registration, and never in the DEV environment.
     */
    private String register;

    public String getRegister() {
        return register;
    }

    public void setRegister(String register) {
        this.register = register;
    }

    public Integer getCtimeout() {
        return ctimeout;
    }

    public void setCtimeout(Integer ctimeout) {
        this.ctimeout = ctimeout;
    }

    public DispatcherProperties getDispatcher() {
        return dispatcher;
    }

    public void setDispatcher(DispatcherProperties dispatcher) {
        this.dispatcher = dispatcher;
    }

    public String getDispatchRef() {
        return dispatchRef;
    }

    public void setDispatchRef(String dispatchRef) {
        this.dispatchRef = dispatchRef;
    }

    public String getBossThreads() {
        return bossThreads;
    }

    public void setBossThreads(String bossThreads) {
        this.bossThreads = bossThreads;
    }

    public String getWorkerThreads() {
        return workerThreads;
    }

    public void setWorkerThreads(String workerThreads) {
        this.workerThreads = workerThreads;
    }

    public PointProperties getYyp() {
        return yyp;
    }

    public void setYyp(PointProperties yyp) {
        this.yyp = yyp;
    }

    public PointProperties getThrift() {
        return thrift;
    }

    public void setThrift(PointProperties thrift) {
        this.thrift = thrift;
    }

    public String getScanPackage() {
        return scanPackage;
    }

    public void setScanPackage(String scanPackage) {
        this.scanPackage = scanPackage;
    }
}
