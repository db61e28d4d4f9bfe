// Stand-in for the maker's anka RPC client config of one interface (not rebuilt): keeps the values it is given.
package com.yy.anka.io.client.route;

import java.net.InetSocketAddress;

public class ClientClassConfig {

    private String rpcClazz;
    private String dst;
    private InetSocketAddress[] directAddress;
    private String group;
    private String registryDataType;
    private String loadbalance;
    private String optimalpath;
    private String protocol;
    private int maxTotal;
    private int maxIdle;
    private int minIdle;
    private int ctimeout;
    private int sotimeout;
    private int writetimeout;
    private String validator;
    private int retryOnClose;

    public void setRpcClazz(String rpcClazz) {
        this.rpcClazz = rpcClazz;
    }

    public void setDst(String dst) {
        this.dst = dst;
    }

    public void setDirectAddress(InetSocketAddress[] directAddress) {
        this.directAddress = directAddress;
    }

    public void setGroup(String group) {
        this.group = group;
    }

    public void setRegistryDataType(String registryDataType) {
        this.registryDataType = registryDataType;
    }

    public void setLoadbalance(String loadbalance) {
        this.loadbalance = loadbalance;
    }

    public void setOptimalpath(String optimalpath) {
        this.optimalpath = optimalpath;
    }

    public void setProtocol(String protocol) {
        this.protocol = protocol;
    }

    public void setMaxTotal(int maxTotal) {
        this.maxTotal = maxTotal;
    }

    public void setMaxIdle(int maxIdle) {
        this.maxIdle = maxIdle;
    }

    public void setMinIdle(int minIdle) {
        this.minIdle = minIdle;
    }

    public void setCtimeout(int ctimeout) {
        this.ctimeout = ctimeout;
    }

    public void setSotimeout(int sotimeout) {
        this.sotimeout = sotimeout;
    }

    public void setWritetimeout(int writetimeout) {
        this.writetimeout = writetimeout;
    }

    public void setValidator(String validator) {
        this.validator = validator;
    }

    public void setRetryOnClose(int retryOnClose) {
        this.retryOnClose = retryOnClose;
    }

}
