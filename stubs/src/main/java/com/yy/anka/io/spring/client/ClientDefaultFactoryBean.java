// Stand-in for the maker's anka RPC client factory (not rebuilt): gives a proxy of the interface; its calls are not sent.
package com.yy.anka.io.spring.client;

import com.yy.anka.io.client.route.SendRouter;

import java.lang.reflect.Proxy;

import org.springframework.beans.factory.FactoryBean;

public class ClientDefaultFactoryBean implements FactoryBean<Object> {

    private SendRouter router;

    private Class<?> proxyInterface;

    private String id;

    public void setRouter(SendRouter router) {
        this.router = router;
    }

    public void setProxyInterface(Class<?> proxyInterface) {
        this.proxyInterface = proxyInterface;
    }

    public void setId(String id) {
        this.id = id;
    }

    @Override
    public Object getObject() {
        return Proxy.newProxyInstance(proxyInterface.getClassLoader(), new Class<?>[]{proxyInterface}, (proxy, method, args) -> {
            switch (method.getName()) {
                case "toString":
                    return id;
                case "hashCode":
                    return System.identityHashCode(proxy);
                case "equals":
                    return proxy == args[0];
                default:
                    throw new UnsupportedOperationException("anka transport is not rebuilt: " + id + "." + method.getName());
            }
        });
    }

    @Override
    public Class<?> getObjectType() {
        return proxyInterface;
    }

}
