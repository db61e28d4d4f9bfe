/*
 * Optional hook supplying triggers to the daemon registration listener, used only when s2s
 * registration applies; the default supplies none.
 */
package com.yy.live.boot.ankaio.server;

import com.google.common.collect.Lists;
import com.yy.anka.io.core.spi.S2SRegisterTrigger;

import java.util.List;

public interface S2SRegTriggerConfigurer {
    default List<S2SRegisterTrigger> configure(ServerProperties properties) {
        return Lists.newArrayList();
    }
}
