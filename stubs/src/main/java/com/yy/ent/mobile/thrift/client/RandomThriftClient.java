// Stand-in for the maker's thrift client: real libthrift calls over TSocket + TBinaryProtocol to a random
// listed server (the backup servers when none answers), connections pooled with commons-pool2.
package com.yy.ent.mobile.thrift.client;

import com.yy.ent.mobile.thrift.client.failover.ConnectionValidator;
import com.yy.ent.mobile.thrift.client.failover.FailoverCheckingStrategy;
import com.yy.ent.mobile.thrift.client.registry.local.LocalConfigProvider;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.pool2.BaseKeyedPooledObjectFactory;
import org.apache.commons.pool2.PooledObject;
import org.apache.commons.pool2.impl.DefaultPooledObject;
import org.apache.commons.pool2.impl.GenericKeyedObjectPool;
import org.apache.commons.pool2.impl.GenericKeyedObjectPoolConfig;
import org.apache.thrift.protocol.TBinaryProtocol;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.transport.TSocket;
import org.apache.thrift.transport.TTransport;
import org.apache.thrift.transport.TTransportException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.cglib.proxy.Enhancer;
import org.springframework.cglib.proxy.MethodInterceptor;

/**
 * iface(Client.class) gives a client whose service methods each borrow a connection (keyed by
 * "host:port"), call over it and give it back; a connection that failed a call is dropped.
 */
public class RandomThriftClient {

    private static final Logger log = LoggerFactory.getLogger(RandomThriftClient.class);

    /** socket timeout (ms) of the one-argument constructor */
    private static final int DEFAULT_TIMEOUT = 3000;

    private final List<String> servers;

    private final List<String> backupServers;

    private final GenericKeyedObjectPool<String, TTransport> pool;

    private final Map<Class<?>, Object> ifaces = new ConcurrentHashMap<>();

    public RandomThriftClient(LocalConfigProvider provider) {
        this(provider, null, new FailoverCheckingStrategy(), new GenericKeyedObjectPoolConfig<>(), DEFAULT_TIMEOUT, null);
    }

    public RandomThriftClient(LocalConfigProvider provider, ConnectionValidator validator,
            FailoverCheckingStrategy failoverCheckingStrategy, GenericKeyedObjectPoolConfig<TTransport> poolConfig,
            int connTimeout, String backupServers) {
        this.servers = provider.getServers();
        this.backupServers = backupServers == null ? List.of() : new LocalConfigProvider(backupServers).getServers();
        this.pool = new GenericKeyedObjectPool<>(new BaseKeyedPooledObjectFactory<String, TTransport>() {
            @Override
            public TTransport create(String server) throws TTransportException {
                int colon = server.lastIndexOf(':');
                TSocket socket = new TSocket(server.substring(0, colon), Integer.parseInt(server.substring(colon + 1)), connTimeout);
                socket.open();
                return socket;
            }

            @Override
            public PooledObject<TTransport> wrap(TTransport transport) {
                return new DefaultPooledObject<>(transport);
            }

            @Override
            public boolean validateObject(String server, PooledObject<TTransport> p) {
                return validator == null || validator.isValid(p.getObject());
            }

            @Override
            public void destroyObject(String server, PooledObject<TTransport> p) {
                p.getObject().close();
            }
        }, poolConfig);
    }

    public <T> T iface(Class<T> clientClass) {
        return clientClass.cast(ifaces.computeIfAbsent(clientClass, c -> {
            Enhancer enhancer = new Enhancer();
            enhancer.setSuperclass(c);
            enhancer.setCallback((MethodInterceptor) (obj, method, args, proxy) ->
                    isServiceMethod(c, method) ? call(c, method, args) : proxy.invokeSuper(obj, args));
            return enhancer.create(new Class<?>[] {TProtocol.class}, new Object[] {null});
        }));
    }

    private static boolean isServiceMethod(Class<?> clientClass, Method method) {
        for (Class<?> iface : clientClass.getInterfaces()) {
            try {
                iface.getMethod(method.getName(), method.getParameterTypes());
                return true;
            } catch (NoSuchMethodException e) {
                // not this interface
            }
        }
        return false;
    }

    private Object call(Class<?> clientClass, Method method, Object[] args) throws Throwable {
        List<String> order = new ArrayList<>(servers);
        Collections.shuffle(order);
        List<String> backups = new ArrayList<>(backupServers);
        Collections.shuffle(backups);
        order.addAll(backups);
        for (String server : order) {
            TTransport transport;
            try {
                transport = pool.borrowObject(server);
            } catch (Exception e) {
                log.warn("thrift server {} does not answer: {}", server, e.toString());
                continue;
            }
            boolean ok = false;
            try {
                Object client = clientClass.getConstructor(TProtocol.class).newInstance(new TBinaryProtocol(transport));
                Object result = method.invoke(client, args);
                ok = true;
                return result;
            } catch (InvocationTargetException e) {
                throw e.getCause();
            } finally {
                if (ok) {
                    pool.returnObject(server, transport);
                } else {
                    pool.invalidateObject(server, transport);
                }
            }
        }
        throw new TTransportException("no thrift server answers: " + order);
    }

    public void close() {
        pool.close();
    }
}
