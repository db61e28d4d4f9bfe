/*
 * Wires a Netty-based server into Spring whenever a yylive.ankaio.server.* property exists. Spring
 * calls setEnvironment first, binding the server and yylive settings that every later step reads.
 * postProcessBeanDefinitionRegistry then registers the router, codecs, listener list and one
 * NioServer per configured endpoint. Each of these points by name at beans made by the @Bean
 * methods here: anka_bossGroup, anka_workerGroup, anka_dispatcher, anka_listeners,
 * anka_interceptors and anka_errorHandler. Optional configurer beans replace the interceptors,
 * error handler, listeners and registration triggers. A client bootstrap sharing the worker group
 * and YYP codec is added unless one already exists.
 */
package com.yy.live.boot.ankaio.server;

import com.google.common.collect.Maps;
import com.yy.anka.io.client.netty.NioClientBootstrap;
import com.yy.anka.io.core.codec.ThriftCodec;
import com.yy.anka.io.core.codec.YYPCodec;
import com.yy.anka.io.core.invoke.DefaultErrorHandler;
import com.yy.anka.io.core.invoke.HandlerDispatcher;
import com.yy.anka.io.core.invoke.interceptor.InterceptorWrapper;
import com.yy.anka.io.core.ping.AnkaPingpongServiceImpl;
import com.yy.anka.io.core.route.Router;
import com.yy.anka.io.core.spi.DaemonRegisterContextListener;
import com.yy.anka.io.core.threadpool.ThreadPoolConfig;
import com.yy.anka.io.netty.ErrorHandler;
import com.yy.anka.io.netty.NioServer;
import com.yy.anka.io.netty.spi.NettyContextListener;
import com.yy.anka.io.netty.spi.ShutdownHookContextListener;
import com.yy.anka.io.spring.SpringIocSupport;
import com.yy.anka.io.spring.init.RouterInitHelper;
import com.yy.ent.clients.daemon.DaemonClientService;
import com.yy.live.boot.common.EnvEnum;
import com.yy.live.boot.common.YYLiveProperties;
import com.yy.live.boot.condition.ConditionalOnPropertyKeyExist;

import io.netty.channel.EventLoopGroup;
import io.netty.channel.epoll.EpollEventLoopGroup;
import io.netty.channel.nio.NioEventLoopGroup;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.SystemUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeansException;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.config.ConfigurableListableBeanFactory;
import org.springframework.beans.factory.config.ListFactoryBean;
import org.springframework.beans.factory.support.BeanDefinitionBuilder;
import org.springframework.beans.factory.support.BeanDefinitionRegistry;
import org.springframework.beans.factory.support.BeanDefinitionRegistryPostProcessor;
import org.springframework.beans.factory.support.DefaultBeanNameGenerator;
import org.springframework.beans.factory.support.ManagedList;
import org.springframework.beans.factory.support.RootBeanDefinition;
import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.boot.context.properties.bind.Bindable;
import org.springframework.boot.context.properties.bind.Binder;
import org.springframework.context.EnvironmentAware;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.core.env.Environment;

@Configuration
@ConditionalOnPropertyKeyExist("yylive.ankaio.server.*")
public class AnkaServerAutoConfiguration implements BeanDefinitionRegistryPostProcessor, EnvironmentAware {

    private static Logger logger = LoggerFactory.getLogger(AnkaServerAutoConfiguration.class);
    /**
     * Bean name shared by the conditional registration in postProcessBeanDefinitionRegistry and
     * the router's iocSupport reference, so both must stay in step.
     */
    private static final String SPRING_IOC_SUPPORT = "springIocSupport";

    /**
     * Static counter that suffixes router and init-helper bean names. Each registryAnkaServer call
     * takes two values, so the first call yields router0 and routerInitHelper1.
     */
    private static int seq = 0;

    private ServerProperties serverProperties;
    private YYLiveProperties yyLiveProperties;

    @Override
    public void postProcessBeanFactory(ConfigurableListableBeanFactory beanFactory) throws BeansException {

    }

    @Override
    public void setEnvironment(Environment environment) {
        String prefix = "yylive.ankaio.server";
        Binder binder = Binder.get(environment);
        // BindResult.get() throws if nothing could be bound under the prefix.
        serverProperties = binder.bind(prefix, Bindable.of(ServerProperties.class)).get();

        prefix = "yylive";
        binder = Binder.get(environment);
        // The yylive section supplies the environment that getListeners checks before adding
        // daemon registration.
        yyLiveProperties = binder.bind(prefix, Bindable.of(YYLiveProperties.class)).get();
        logger.info("load ankaio server config:" + serverProperties);
    }

    @Override
    public void postProcessBeanDefinitionRegistry(BeanDefinitionRegistry registry) throws BeansException {
        // With no bound properties nothing at all is registered.
        if (serverProperties == null) {
            logger.info("no ankaio server init");
            return;
        }

        // Registered unconditionally, unlike springIocSupport below, which is added only when
        // absent so that an existing definition wins.
        BeanDefinitionBuilder classNameGenerator = BeanDefinitionBuilder.genericBeanDefinition(DefaultBeanNameGenerator.class);
        registry.registerBeanDefinition("classNameGenerator", classNameGenerator.getBeanDefinition());

        if (!registry.containsBeanDefinition(SPRING_IOC_SUPPORT)) {
            RootBeanDefinition beanDefinition = new RootBeanDefinition();
            beanDefinition.setBeanClass(SpringIocSupport.class);
            registry.registerBeanDefinition(SPRING_IOC_SUPPORT, beanDefinition);
        }

        // The pingpong service lives in com.yy.anka.io.core.ping, the package registryAnkaServer
        // always adds to the router's scan list.
        BeanDefinitionBuilder pingpongBuilder = BeanDefinitionBuilder.genericBeanDefinition(AnkaPingpongServiceImpl.class);
        registry.registerBeanDefinition("ankaPingpongService", pingpongBuilder.getBeanDefinition());

        registryAnkaServer(registry, serverProperties);
    }

    /**
     * A blank destroyMethod stops Spring from inferring and calling a close or shutdown method on
     * the group when the context closes.
     */
    @Bean(name = "anka_bossGroup", destroyMethod = "")
    public EventLoopGroup bossGroup() {
        String strBossThread = serverProperties.getBossThreads();
        EventLoopGroup group;
        // A thread count is used only when the setting is all digits: "8" gives 8 threads, while
        // "", " 8" or "-1" fall back to the no-arg constructor. Linux gets an epoll group, other
        // systems a NIO group. A digit string beyond int range makes parseInt throw.
        if (StringUtils.isNotBlank(strBossThread) && StringUtils.isNumeric(strBossThread)) {
            group = (SystemUtils.IS_OS_LINUX) ? new EpollEventLoopGroup(Integer.parseInt(strBossThread)) : new NioEventLoopGroup(Integer.parseInt(strBossThread));
        } else {
            group = (SystemUtils.IS_OS_LINUX) ? new EpollEventLoopGroup() : new NioEventLoopGroup();
        }

        return group;
    }

    /**
     * Same rules as bossGroup, read from workerThreads; this group is also handed to the client
     * bootstrap in nettyClient.
     */
    @Bean(name = "anka_workerGroup", destroyMethod = "")
    public EventLoopGroup workerGroup() {
        String strWorkerThread = serverProperties.getWorkerThreads();
        EventLoopGroup group;
        if (StringUtils.isNotBlank(strWorkerThread) && StringUtils.isNumeric(strWorkerThread)) {
            group = (SystemUtils.IS_OS_LINUX) ? new EpollEventLoopGroup(Integer.parseInt(strWorkerThread)) : new NioEventLoopGroup(Integer.parseInt(strWorkerThread));
        } else {
            group = (SystemUtils.IS_OS_LINUX) ? new EpollEventLoopGroup() : new NioEventLoopGroup();
        }

        return group;
    }

    /**
     * Without an InterceptorsConfigurer bean the router receives an empty mutable map; with one,
     * its result is used as is.
     */
    @Bean(name = "anka_interceptors")
    public Map<String, InterceptorWrapper> getIntercetors(@Autowired(required = false)InterceptorsConfigurer configurer) {
        if (configurer != null) {
            return configurer.configInterceptors(serverProperties);
        }
        return Maps.newHashMap();
    }

    /**
     * Falls back to DefaultErrorHandler when no ErrorHandlerConfigurer bean exists.
     */
    @Bean(name = "anka_errorHandler")
    public ErrorHandler getErrorHandler(@Autowired(required = false) ErrorHandlerConfigurer configurer) {
        if (configurer != null) {
            return configurer.configErrorHandler(serverProperties);
        }
        return new DefaultErrorHandler();
    }

    /**
     * Builds the listener list every NioServer receives through the nettyContextListener factory
     * bean. The order is fixed: the shutdown-hook listener first, then any configurer listeners,
     * then the daemon registration listener when it applies.
     */
    @Bean(name = "anka_listeners")
    public List<Object> getListeners(
            @Autowired(required = false)ListenerConfigurer configurer,
            @Autowired(required = false)DaemonClientService daemonClientService,
            @Autowired(required = false)S2SRegTriggerConfigurer s2SRegTriggerConfigurer){
        List<Object> listenerList = new ManagedList<>();
        listenerList.add(new ShutdownHookContextListener());

        if (configurer != null) {
            List<NettyContextListener> nettyContextListeners = configurer.configListeners(serverProperties);
            listenerList.addAll(nettyContextListeners);
        }

        // Daemon registration happens only when register is exactly "s2s" and the environment is
        // not DEV. The constant-first equals keeps a null register from throwing.
        if ("s2s".equals(serverProperties.getRegister()) && !yyLiveProperties.getEnv().equals(EnvEnum.DEV)) {
            // A missing DaemonClientService only logs an error; the server still starts, without
            // registration.
            if (daemonClientService == null) {
                logger.error("register error daemonClientService is null, see S2SAutoConfiguration");
            } else{
                DaemonRegisterContextListener daemonRegisterContextListener =
                        new DaemonRegisterContextListener();
                daemonRegisterContextListener.setDaemonClientService(daemonClientService);

                // setS2SRegisterTriggers is called only when an S2SRegTriggerConfigurer bean
                // exists.
                if (s2SRegTriggerConfigurer != null) {
                    daemonRegisterContextListener.setS2SRegisterTriggers(
                            s2SRegTriggerConfigurer.configure(serverProperties));
                }

                listenerList.add(daemonRegisterContextListener);
            }
        }

        return listenerList;
    }

    /**
     * Registers the shared pieces, wired to one another by bean name: the router, its init helper,
     * the YYP and Thrift codecs bound to that router, and the listener list. It then registers one
     * NioServer for each endpoint that is set. With neither thrift nor yyp set, no server is
     * registered, though the codecs still are.
     */
    private void registryAnkaServer(BeanDefinitionRegistry registry, ServerProperties serverProperties) {

        String routerBeanName = "router" + seq++;
        BeanDefinitionBuilder routerBuilder = BeanDefinitionBuilder.genericBeanDefinition(Router.class);
        String scanPackage = serverProperties.getScanPackage();
        // The ping package is always scanned: a blank or missing scanPackage gives just
        // com.yy.anka.io.core.ping, and "com.a,com.b" gives [com.a, com.b,
        // com.yy.anka.io.core.ping].
        if (scanPackage == null || "".equals(scanPackage.trim())) {
            scanPackage = "com.yy.anka.io.core.ping";
        } else {
            scanPackage = scanPackage + ",com.yy.anka.io.core.ping";
        }
        List<String> scanPackages = Arrays.asList(scanPackage.split(","));
        routerBuilder.addPropertyValue("packages", scanPackages);
        routerBuilder.addPropertyReference("iocSupport", SPRING_IOC_SUPPORT);
        registry.registerBeanDefinition(routerBeanName, routerBuilder.getBeanDefinition());

        routerBuilder.addPropertyReference("interceptors", "anka_interceptors");
        routerBuilder.addPropertyReference("errorHandler", "anka_errorHandler");

        String routerBeanHelperName = "routerInitHelper" + seq++;
        BeanDefinitionBuilder routerHelperBuilder = BeanDefinitionBuilder.genericBeanDefinition(RouterInitHelper.class);
        routerHelperBuilder.addPropertyReference("router", routerBeanName);
        registry.registerBeanDefinition(routerBeanHelperName, routerHelperBuilder.getBeanDefinition());

        // Codec bean names are fixed rather than numbered; nettyClient receives the YYP codec by
        // type.
        String yypBeanName = "yypCodec";
        BeanDefinitionBuilder yypCodecBuilder = BeanDefinitionBuilder.genericBeanDefinition(YYPCodec.class);
        yypCodecBuilder.addPropertyReference("router", routerBeanName);
        registry.registerBeanDefinition(yypBeanName, yypCodecBuilder.getBeanDefinition());

        String thriftBeanName = "thriftCodec";
        BeanDefinitionBuilder thriftCodecBuilder = BeanDefinitionBuilder.genericBeanDefinition(ThriftCodec.class);
        thriftCodecBuilder.addPropertyReference("router", routerBeanName);
        registry.registerBeanDefinition(thriftBeanName, thriftCodecBuilder.getBeanDefinition());

        // A ListFactoryBean exposes the anka_listeners list under nettyContextListener, the name
        // each NioServer references for contextListeners.
        BeanDefinitionBuilder listenersBuilder = BeanDefinitionBuilder.genericBeanDefinition(ListFactoryBean.class);
        listenersBuilder.addPropertyReference("sourceList", "anka_listeners");
        String listenerListBeanName = "nettyContextListener";
        registry.registerBeanDefinition(listenerListBeanName, listenersBuilder.getBeanDefinition());

        PointProperties thrift = serverProperties.getThrift();
        if (thrift != null) {
            registerPointer(registry, thrift, "thrift", thriftBeanName, listenerListBeanName);
        }

        PointProperties yyp = serverProperties.getYyp();
        if (yyp != null) {
            registerPointer(registry, yyp, "yyp", yypBeanName, listenerListBeanName);
        }
    }

    /**
     * Registers one NioServer under the endpoint's id, so the id must be a non-empty bean name
     * distinct from the other endpoint's. Every endpoint shares the boss and worker groups and the
     * dispatcher. Its start method is the init method, so listening begins when Spring initializes
     * the bean.
     */
    private void registerPointer(BeanDefinitionRegistry registry, PointProperties pointProperties,
                                 String prototol, String codec, String listenerListBeanName) {
        BeanDefinitionBuilder builder = BeanDefinitionBuilder.genericBeanDefinition(NioServer.class);

        String id = pointProperties.getId();
        int port = pointProperties.getPort();

        builder.addPropertyValue("port", port);
        // acceptCount is passed only when configured; otherwise NioServer keeps its own value.
        Integer acceptCount = pointProperties.getAcceptCount();
        if (acceptCount != null) {
            builder.addPropertyValue("acceptCount", acceptCount);
        }

        boolean monitorTraffic = pointProperties.isMonitorTraffic();
        builder.addPropertyValue("enableMonitor", monitorTraffic);
        builder.addPropertyValue("protocol", prototol);
        builder.addPropertyReference("codec", codec);

        builder.addPropertyReference("bossGroup", "anka_bossGroup");
        builder.addPropertyReference("workerGroup", "anka_workerGroup");

        builder.addPropertyReference("handlerDispatcher", "anka_dispatcher");

        builder.addPropertyReference("contextListeners", listenerListBeanName);

        builder.setInitMethodName("start");
        registry.registerBeanDefinition(id, builder.getBeanDefinition());
    }

    /**
     * Turns dispatcher.threadPools into ThreadPoolConfig entries keyed by pool id. With no
     * dispatcher section or an empty map, the dispatcher gets an empty map and no default id is
     * set.
     */
    @Bean(name = "anka_dispatcher")
    public HandlerDispatcher dispatcher() {
        HandlerDispatcher handlerDispatcher = new HandlerDispatcher();
        Map<String, ThreadPoolConfig> threadPoolConfigs = new HashMap<>();
        DispatcherProperties dispatcher = serverProperties.getDispatcher();
        if (dispatcher != null && dispatcher.getThreadPools() != null && dispatcher.getThreadPools().size() > 0) {

            boolean findDefault = false;

            // The first pool flagged default, in the map's iteration order, becomes the default; a
            // later flagged pool only logs a warning but is still added. For pools a and b both
            // flagged default, a becomes the default and both appear in the map.
            for (Map.Entry<String, ThreadPoolProperties> entry : dispatcher.getThreadPools().entrySet()) {
                String threadpoolId = entry.getKey();
                ThreadPoolProperties threadPoolProperties = entry.getValue();

                boolean isDefault = threadPoolProperties.isDefault();
                if (isDefault) {
                    if (!findDefault) {
                        handlerDispatcher.setDefaultThreadpoolId(threadpoolId);
                        findDefault = true;
                    } else {
                        logger.warn("Duplicate default thread pool in config");
                    }
                }
                ThreadPoolConfig config = new ThreadPoolConfig();

                // Each unset field leaves ThreadPoolConfig's own value; keepAliveTime and timeout
                // are narrowed with intValue().
                Integer coreThreads = threadPoolProperties.getCoreThreads();
                if (coreThreads != null) {
                    config.setCorePoolSize(coreThreads);
                }

                if (threadPoolProperties.getMaxThreads() != null) {
                    config.setMaximumPoolSize(threadPoolProperties.getMaxThreads());
                }

                if (threadPoolProperties.getKeepAliveTime() != null) {
                    config.setKeepAliveTime(threadPoolProperties.getKeepAliveTime().intValue());
                }

                if (threadPoolProperties.getQueueSize() != null) {
                    config.setWorkQueueSize(threadPoolProperties.getQueueSize());
                }

                if (threadPoolProperties.getTimeout() != null) {
                    config.setTimeout(threadPoolProperties.getTimeout().intValue());
                }

                threadPoolConfigs.put(threadpoolId, config);
            }
        }

        handlerDispatcher.setThreadPoolConfigs(threadPoolConfigs);

        return handlerDispatcher;
    }

    /**
     * Created only when no NioClientBootstrap bean exists, with init as its init method. Two
     * EventLoopGroup beans exist, so the parameter name anka_workerGroup is what picks the worker
     * group. The dispatcher and YYP codec are the same ones the server uses, and ctimeout is
     * applied only when set.
     */
    @Bean(initMethod = "init")
    @ConditionalOnMissingBean(NioClientBootstrap.class)
    public NioClientBootstrap nettyClient(HandlerDispatcher handlerDispatcher,
                                          EventLoopGroup anka_workerGroup, YYPCodec yypCodec) throws Exception {
        Integer ctimeout = serverProperties.getCtimeout();

        NioClientBootstrap nettyClient = new NioClientBootstrap();
        nettyClient.setWorkerGroup(anka_workerGroup);
        nettyClient.setCodec(yypCodec);

        if (ctimeout != null) {
            nettyClient.setCtimeout(ctimeout);
        }

        nettyClient.setHandlerDispatcher(handlerDispatcher);
        return nettyClient;
    }
}
