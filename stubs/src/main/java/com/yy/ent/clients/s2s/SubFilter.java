// Stand-in for the maker's S2S subscription filter: keeps the service name it is given.
package com.yy.ent.clients.s2s;

public class SubFilter {

    private final String name;

    public SubFilter(String name) {
        this.name = name;
    }

}
