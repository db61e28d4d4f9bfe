// Stand-in for the maker's fixed server list of a thrift client: "host:port" entries separated by commas.
package com.yy.ent.mobile.thrift.client.registry.local;

import java.util.ArrayList;
import java.util.List;

public class LocalConfigProvider {

    private final List<String> servers = new ArrayList<>();

    public LocalConfigProvider(String servers) {
        for (String server : servers.split(",")) {
            if (!server.isBlank()) {
                this.servers.add(server.trim());
            }
        }
    }

    public List<String> getServers() {
        return servers;
    }
}
