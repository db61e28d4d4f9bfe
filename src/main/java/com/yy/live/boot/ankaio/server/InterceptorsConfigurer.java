/*
 * Optional bean hook whose returned map becomes anka_interceptors, which the router receives; the
 * default returns an empty map.
 */
package com.yy.live.boot.ankaio.server;

import com.google.common.collect.Maps;
import com.yy.anka.io.core.invoke.interceptor.InterceptorWrapper;

import java.util.Map;

public interface InterceptorsConfigurer {
    default Map<String, InterceptorWrapper> configInterceptors(ServerProperties properties) {

        return Maps.newHashMap();
    }
}
