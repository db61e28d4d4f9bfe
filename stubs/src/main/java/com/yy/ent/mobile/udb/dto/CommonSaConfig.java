// Stand-in for the maker's shared SA ticket proxy settings (plain: keeps what it is given).
package com.yy.ent.mobile.udb.dto;

import com.yy.ent.mobile.thrift.client.registry.s2s.S2SConfig;

public class CommonSaConfig {

    private S2SConfig s2SConfig;

    private String authKey;

    private String authUser;

    public void setS2SConfig(S2SConfig s2SConfig) {
        this.s2SConfig = s2SConfig;
    }

    public void setAuthKey(String authKey) {
        this.authKey = authKey;
    }

    public void setAuthUser(String authUser) {
        this.authUser = authUser;
    }

}
