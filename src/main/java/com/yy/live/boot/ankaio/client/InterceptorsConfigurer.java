/*
 * Optional hook that supplies the router's interceptors from the client properties; the default
 * returns an empty map.
 */
package com.yy.live.boot.ankaio.client;

import com.google.common.collect.Maps;
import com.yy.anka.io.core.invoke.interceptor.InterceptorWrapper;

import java.util.Map;

public interface InterceptorsConfigurer {
	default Map<String, InterceptorWrapper> configInterceptors(ClientProperties properties) {
		return Maps.newHashMap();
	}
}
