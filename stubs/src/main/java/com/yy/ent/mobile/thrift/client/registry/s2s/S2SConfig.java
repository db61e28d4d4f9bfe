// Stand-in for the maker's S2S discovery settings: keeps what it is given (discovery is not rebuilt).
package com.yy.ent.mobile.thrift.client.registry.s2s;

import java.util.List;

import com.yy.ent.clients.s2s.SubFilter;

public class S2SConfig {

    private String key;

    private String name;

    private String metaServer;

    private List<SubFilter> filters;

    public void setKey(String key) {
        this.key = key;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setMetaServer(String metaServer) {
        this.metaServer = metaServer;
    }

    public void setFilters(List<SubFilter> filters) {
        this.filters = filters;
    }

}
