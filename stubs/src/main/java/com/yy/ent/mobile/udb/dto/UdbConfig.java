// Stand-in for the maker's UDB settings (plain: keeps what it is given).
package com.yy.ent.mobile.udb.dto;

public class UdbConfig {

    private String appid;

    private String appKey;

    private String server;

    private CommonSaConfig commonSaConfig;

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public void setServer(String server) {
        this.server = server;
    }

    public void setCommonSaConfig(CommonSaConfig commonSaConfig) {
        this.commonSaConfig = commonSaConfig;
    }

}
