package com.yy.live.boot.ankaio;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;
import static org.springframework.test.util.ReflectionTestUtils.getField;

import com.yy.anka.io.client.netty.NioClientBootstrap;
import com.yy.anka.io.core.codec.YYPCodec;
import com.yy.anka.io.core.invoke.DefaultErrorHandler;
import com.yy.anka.io.core.invoke.HandlerDispatcher;
import com.yy.anka.io.core.invoke.interceptor.InterceptorWrapper;
import com.yy.anka.io.core.route.Router;
import com.yy.anka.io.core.spi.DaemonRegisterContextListener;
import com.yy.anka.io.netty.ErrorHandler;
import com.yy.anka.io.netty.NioServer;
import com.yy.anka.io.netty.spi.NettyContextListener;
import com.yy.anka.io.netty.spi.ShutdownHookContextListener;
import com.yy.anka.io.spring.SpringIocSupport;
import com.yy.ent.clients.daemon.DaemonClientService;
import com.yy.live.boot.ankaio.server.AnkaServerAutoConfiguration;
import com.yy.live.boot.ankaio.server.ErrorHandlerConfigurer;
import com.yy.live.boot.ankaio.server.InterceptorsConfigurer;
import com.yy.live.boot.ankaio.server.ListenerConfigurer;
import com.yy.live.boot.ankaio.server.ServerProperties;
import com.yy.live.boot.common.YYLiveApplicationContext;
import com.yy.live.boot.common.validate.SimpleValidatedConfiguration;
import com.yy.live.boot.s2s.S2SAutoConfiguration;

import io.netty.channel.EventLoopGroup;
import io.netty.channel.MultithreadEventLoopGroup;
import io.netty.util.NetUtil;

import java.io.IOException;
import java.net.ConnectException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;
import org.springframework.boot.autoconfigure.AutoConfigurations;
import org.springframework.boot.test.context.assertj.AssertableApplicationContext;
import org.springframework.boot.test.context.runner.ApplicationContextRunner;
import org.springframework.core.env.MapPropertySource;
import org.springframework.core.env.StandardEnvironment;

class AnkaServerAutoConfigurationTest {

    private static final InetAddress LOOPBACK = InetAddress.getLoopbackAddress();

    private final ApplicationContextRunner runner = new ApplicationContextRunner()
            .withConfiguration(AutoConfigurations.of(YYLiveApplicationContext.class, SimpleValidatedConfiguration.class,
                    S2SAutoConfiguration.class, AnkaServerAutoConfiguration.class))
            .withPropertyValues("yylive.app-name=test");

    /** The configuration leaves its Netty groups open (destroyMethod ""): the tests close them. */
    private final List<EventLoopGroup> groups = new ArrayList<>();

    @AfterEach
    void closeGroups() {
        groups.forEach(g -> g.shutdownGracefully(0, 1, TimeUnit.SECONDS).awaitUninterruptibly(5, TimeUnit.SECONDS));
    }

    @Test
    void endpointsListenWithTheConfiguredBeans() throws IOException {
        int thriftPort = freePort();
        int yypPort = freePort();
        List<NioServer> told = new CopyOnWriteArrayList<>();
        NettyContextListener configured = told::add;
        InterceptorWrapper wrapper = new InterceptorWrapper();
        ErrorHandler errorHandler = new ErrorHandler() { };
        String s = "yylive.ankaio.server.";
        String pool = s + "dispatcher.thread-pools.main.";
        runner.withBean(ListenerConfigurer.class, () -> new ListenerConfigurer() {
                    @Override
                    public List<NettyContextListener> configListeners(ServerProperties properties) {
                        return List.of(configured);
                    }
                })
                .withBean(InterceptorsConfigurer.class, () -> new InterceptorsConfigurer() {
                    @Override
                    public Map<String, InterceptorWrapper> configInterceptors(ServerProperties properties) {
                        return Map.of("log", wrapper);
                    }
                })
                .withBean(ErrorHandlerConfigurer.class, () -> new ErrorHandlerConfigurer() {
                    @Override
                    public ErrorHandler configErrorHandler(ServerProperties properties) {
                        return errorHandler;
                    }
                })
                .withPropertyValues("yylive.env=production", "yylive.s2s.access-account=acc", "yylive.s2s.access-key=key",
                        "yylive.s2s.meta-server=meta", s + "register=s2s", s + "scan-package=com.example.svc",
                        s + "boss-threads=1", s + "worker-threads=2", s + "ctimeout=3000",
                        s + "thrift.id=thriftServer", s + "thrift.port=" + thriftPort, s + "thrift.accept-count=64",
                        s + "thrift.monitor-traffic=true", s + "yyp.id=yypServer", s + "yyp.port=" + yypPort,
                        pool + "default=true", pool + "core-threads=2", pool + "max-threads=4", pool + "queue-size=100",
                        pool + "keep-alive-time=60", pool + "timeout=500")
                .run(ctx -> {
                    keepGroups(ctx);
                    assertThat(ctx).hasNotFailed();
                    for (int port : new int[]{thriftPort, yypPort}) {
                        try (Socket socket = new Socket()) {
                            socket.connect(new InetSocketAddress(LOOPBACK, port), 2000);
                        }
                    }
                    NioServer thrift = ctx.getBean("thriftServer", NioServer.class);
                    NioServer yyp = ctx.getBean("yypServer", NioServer.class);
                    HandlerDispatcher dispatcher = ctx.getBean(HandlerDispatcher.class);
                    assertThat(thrift).extracting("port", "acceptCount", "enableMonitor", "protocol", "codec", "handlerDispatcher",
                                    "bossGroup", "workerGroup")
                            .containsExactly(thriftPort, 64, true, "thrift", ctx.getBean("thriftCodec"), dispatcher,
                                    ctx.getBean("anka_bossGroup"), ctx.getBean("anka_workerGroup"));
                    assertThat(yyp).extracting("port", "acceptCount", "enableMonitor", "protocol", "codec")
                            .containsExactly(yypPort, NetUtil.SOMAXCONN, false, "yyp", ctx.getBean("yypCodec"));
                    assertThat(((MultithreadEventLoopGroup) ctx.getBean("anka_bossGroup")).executorCount()).isEqualTo(1);
                    assertThat(((MultithreadEventLoopGroup) ctx.getBean("anka_workerGroup")).executorCount()).isEqualTo(2);

                    List<?> listeners = (List<?>) getField(thrift, "contextListeners");
                    assertThat(listeners).hasSize(3);
                    assertThat(listeners.get(0)).isInstanceOf(ShutdownHookContextListener.class);
                    assertThat(listeners.get(1)).isSameAs(configured);
                    assertThat(listeners.get(2)).isInstanceOf(DaemonRegisterContextListener.class);
                    assertThat(getField(listeners.get(2), "daemonClientService")).isSameAs(ctx.getBean(DaemonClientService.class));
                    assertThat(told).containsExactlyInAnyOrder(thrift, yyp);

                    Router router = ctx.getBean(Router.class);
                    assertThat(router).extracting("packages", "interceptors", "errorHandler", "iocSupport")
                            .containsExactly(List.of("com.example.svc", "com.yy.anka.io.core.ping"), Map.of("log", wrapper),
                                    errorHandler, ctx.getBean(SpringIocSupport.class));
                    assertThat(getField(ctx.getBean("thriftCodec"), "router")).isSameAs(router);

                    assertThat(getField(dispatcher, "defaultThreadpoolId")).isEqualTo("main");
                    assertThat(((Map<?, ?>) getField(dispatcher, "threadPoolConfigs")).get("main"))
                            .extracting("corePoolSize", "maximumPoolSize", "workQueueSize", "keepAliveTime", "timeout")
                            .containsExactly(2, 4, 100, 60, 500);
                    assertThat(ctx.getBean("nettyClient", NioClientBootstrap.class))
                            .extracting("workerGroup", "codec", "ctimeout", "handlerDispatcher")
                            .containsExactly(ctx.getBean("anka_workerGroup"), ctx.getBean(YYPCodec.class), 3000, dispatcher);
                });
        // closing the context stops the endpoints
        assertThatThrownBy(() -> new Socket(LOOPBACK, thriftPort).close()).isInstanceOf(ConnectException.class);
    }

    @ParameterizedTest
    @CsvSource({"DEV, true, false", "PRODUCTION, false, false", "TEST, true, true"})
    void s2sRegistrationOnlyOutsideDevWithDaemonClient(String env, boolean daemonClient, boolean registered) {
        runner.withPropertyValues("yylive.env=" + env, "yylive.ankaio.server.register=s2s",
                        daemonClient ? "yylive.s2s.meta-server=meta" : "yylive.other=x")
                .run(ctx -> {
                    keepGroups(ctx);
                    assertThat(ctx).hasNotFailed();
                    List<?> listeners = ctx.getBean("anka_listeners", List.class);
                    assertThat(listeners.get(0)).isInstanceOf(ShutdownHookContextListener.class);
                    assertThat(listeners).hasSize(registered ? 2 : 1);
                    Router router = ctx.getBean(Router.class);
                    assertThat(getField(router, "errorHandler")).isInstanceOf(DefaultErrorHandler.class);
                    assertThat(getField(router, "interceptors")).isEqualTo(Map.of());
                });
    }

    @ParameterizedTest
    @CsvSource({"false, false, ", "false, true, b", "true, true, a"})
    void firstPoolFlaggedDefaultIsTheDefault(boolean aDefault, boolean bDefault, String expected) {
        Map<String, Object> props = new LinkedHashMap<>(Map.of("yylive.app-name", "test"));
        props.put("yylive.ankaio.server.dispatcher.thread-pools.a.default", aDefault);
        props.put("yylive.ankaio.server.dispatcher.thread-pools.b.default", bDefault);
        StandardEnvironment environment = new StandardEnvironment();
        environment.getPropertySources().addFirst(new MapPropertySource("test", props));
        AnkaServerAutoConfiguration configuration = new AnkaServerAutoConfiguration();
        configuration.setEnvironment(environment);
        HandlerDispatcher dispatcher = configuration.dispatcher();
        assertThat(getField(dispatcher, "defaultThreadpoolId")).isEqualTo(expected);
        assertThat((Map<String, Object>) getField(dispatcher, "threadPoolConfigs")).containsOnlyKeys("a", "b");
    }

    private void keepGroups(AssertableApplicationContext ctx) {
        ctx.getBeansOfType(EventLoopGroup.class).values().forEach(groups::add);
    }

    private static int freePort() throws IOException {
        try (ServerSocket socket = new ServerSocket(0, 1, LOOPBACK)) {
            return socket.getLocalPort();
        }
    }
}
