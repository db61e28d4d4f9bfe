// Stand-in for the maker's anka RPC client router (not rebuilt): keeps its interceptors, client configs and registry, logs them.
package com.yy.anka.io.client.route;

import com.yy.anka.io.core.invoke.interceptor.InterceptorWrapper;
import com.yy.anka.io.registry.Registry;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SendRouter {

    private static final Logger logger = LoggerFactory.getLogger(SendRouter.class);

    private Map<String, InterceptorWrapper> interceptors;

    private Map<String, ClientClassConfig> clientClassConfigMap;

    private Registry registry;

    public void setInterceptors(Map<String, InterceptorWrapper> interceptors) {
        this.interceptors = interceptors;
    }

    public void setClientClassConfigMap(Map<String, ClientClassConfig> clientClassConfigMap) {
        this.clientClassConfigMap = clientClassConfigMap;
    }

    public void setRegistry(Registry registry) {
        this.registry = registry;
    }

    public void init() {
        logger.info("anka send router: clients={}, interceptors={}, registry={}",
                clientClassConfigMap.keySet(), interceptors.keySet(), registry.getClass().getSimpleName());
    }

}
