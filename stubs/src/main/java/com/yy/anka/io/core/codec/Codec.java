// Stand-in for the maker's anka codec type (not rebuilt): keeps the router it is given.
package com.yy.anka.io.core.codec;

import com.yy.anka.io.core.route.Router;

public abstract class Codec {

    private Router router;

    public void setRouter(Router router) {
        this.router = router;
    }

}
