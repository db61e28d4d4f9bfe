// Stand-in for the maker's anka router initializer (not rebuilt): keeps the router it is given.
package com.yy.anka.io.spring.init;

import com.yy.anka.io.core.route.Router;

public class RouterInitHelper {

    private Router router;

    public void setRouter(Router router) {
        this.router = router;
    }

}
