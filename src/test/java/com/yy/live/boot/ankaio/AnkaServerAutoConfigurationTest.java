/*
 * Starts the server auto-configuration in throwaway contexts to check its wiring on real ports.
 * Both endpoints bind real ports and share the boss and worker groups and one dispatcher, while
 * configurer beans shape the listener chain, the interceptors and the error handler. Without
 * configurers, the defaults apply. The static fixtures give fixed identities that the asserts
 * compare by sameness, and TOLD records what LISTENER is handed. Event loop groups are gathered in
 * each run and shut down after every test.
 */
package com.yy.live.boot.ankaio;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;
import static org.springframework.test.util.ReflectionTestUtils.getField;

import com.yy.anka.io.client.netty.NioClientBootstrap;
import com.yy.anka.io.core.invoke.*;
import com.yy.anka.io.core.invoke.interceptor.InterceptorWrapper;
import com.yy.anka.io.core.route.Router;
import com.yy.anka.io.core.spi.DaemonRegisterContextListener;
import com.yy.anka.io.netty.*;
import com.yy.anka.io.netty.spi.*;
import com.yy.ent.clients.daemon.DaemonClientService;
import com.yy.live.boot.ankaio.server.*;
import com.yy.live.boot.common.YYLiveApplicationContext;
import com.yy.live.boot.common.validate.SimpleValidatedConfiguration;
import com.yy.live.boot.s2s.S2SAutoConfiguration;

import io.netty.channel.EventLoopGroup;
import io.netty.channel.MultithreadEventLoopGroup;

import java.net.*;
import java.util.*;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;
import org.springframework.boot.autoconfigure.AutoConfigurations;
import org.springframework.boot.test.context.runner.ApplicationContextRunner;

class AnkaServerAutoConfigurationTest {

    private static final InetAddress LOOPBACK = InetAddress.getLoopbackAddress();
    private static final InterceptorWrapper WRAPPER = new InterceptorWrapper();
    private static final ErrorHandler ERROR_HANDLER = new ErrorHandler() { };
    /**
     * Only endpointsListen registers LISTENER, so only that test adds to this list.
     */
    private static final List<Object> TOLD = new ArrayList<>();
    /**
     * A method reference to TOLD.add, so every call the listener receives records its single
     * argument.
     */
    private static final NettyContextListener LISTENER = TOLD::add;

    /**
     * One bean implementing all three configurer interfaces supplies the listener, the interceptor
     * map and the error handler together.
     */
    static class Configurers implements ListenerConfigurer, InterceptorsConfigurer, ErrorHandlerConfigurer {
        public List<NettyContextListener> configListeners(ServerProperties p) { return List.of(LISTENER); }
        public Map<String, InterceptorWrapper> configInterceptors(ServerProperties p) { return Map.of("log", WRAPPER); }
        public ErrorHandler configErrorHandler(ServerProperties p) { return ERROR_HANDLER; }
    }

    private final ApplicationContextRunner runner = new ApplicationContextRunner()
            .withConfiguration(AutoConfigurations.of(YYLiveApplicationContext.class, SimpleValidatedConfiguration.class,
                    S2SAutoConfiguration.class, AnkaServerAutoConfiguration.class))
            .withPropertyValues("yylive.app-name=test");

    // left open by the configuration (destroyMethod "")
    private final List<EventLoopGroup> groups = new ArrayList<>();

    @AfterEach
    void closeGroups() {
        // Runs after each test, including failed ones, so threads from one run do not pile up in
        // the next.
        groups.forEach(EventLoopGroup::shutdownGracefully);
    }

    @Test
    void endpointsListen() throws Exception {
        // freePort gives port numbers that are known in advance, so the socket probes below can
        // target them.
        int thriftPort = freePort(), yypPort = freePort();
        String s = "yylive.ankaio.server.";
        // Pool id main; its default=true below makes it the dispatcher's default pool.
        String pool = s + "dispatcher.thread-pools.main.";
        // The production env, register=s2s and a meta-server together give the full three-listener
        // chain checked below. The thrift endpoint sets accept-count and monitor-traffic, while
        // the yyp endpoint leaves both unset.
        ApplicationContextRunner app = runner.withBean(Configurers.class)
                .withPropertyValues("yylive.env=production", "yylive.s2s.meta-server=meta", s + "register=s2s",
                        s + "scan-package=com.example.svc", s + "boss-threads=1", s + "worker-threads=2", s + "ctimeout=3000",
                        s + "thrift.id=thriftServer", s + "thrift.port=" + thriftPort, s + "thrift.accept-count=64",
                        s + "thrift.monitor-traffic=true", s + "yyp.id=yypServer", s + "yyp.port=" + yypPort,
                        pool + "default=true", pool + "core-threads=2", pool + "max-threads=4", pool + "queue-size=100",
                        pool + "keep-alive-time=60", pool + "timeout=500");
        app.run(ctx -> {
            // The groups are collected first so that closeGroups can shut them down even if an
            // assert below fails.
            groups.addAll(ctx.getBeansOfType(EventLoopGroup.class).values());
            // Opening and closing a socket shows each endpoint is really listening, because a
            // refused connection would throw.
            new Socket(LOOPBACK, thriftPort).close();
            new Socket(LOOPBACK, yypPort).close();
            NioServer thrift = ctx.getBean("thriftServer", NioServer.class);
            NioServer yyp = ctx.getBean("yypServer", NioServer.class);
            HandlerDispatcher dispatcher = ctx.getBean(HandlerDispatcher.class);
            MultithreadEventLoopGroup boss = ctx.getBean("anka_bossGroup", MultithreadEventLoopGroup.class);
            MultithreadEventLoopGroup worker = ctx.getBean("anka_workerGroup", MultithreadEventLoopGroup.class);
            // Both servers share the dispatcher and the boss and worker groups. The accept count
            // 64 and the monitor flag come straight from the thrift properties, and each endpoint
            // gets its own codec bean.
            assertThat(thrift).extracting("acceptCount", "enableMonitor", "protocol", "codec", "handlerDispatcher", "bossGroup",
                    "workerGroup").containsExactly(64, true, "thrift", ctx.getBean("thriftCodec"), dispatcher, boss, worker);
            assertThat(yyp).extracting("enableMonitor", "protocol", "codec").containsExactly(false, "yyp", ctx.getBean("yypCodec"));
            // boss-threads=1 and worker-threads=2 become the groups' executor counts.
            assertThat(List.of(boss.executorCount(), worker.executorCount())).containsExactly(1, 2);

            List<?> listeners = (List<?>) getField(thrift, "contextListeners");
            // The order is checked: the shutdown hook comes first, the configurer's listener next
            // and daemon registration last.
            assertThat(listeners).hasSize(3).element(1).isSameAs(LISTENER);
            assertThat(listeners.get(0)).isInstanceOf(ShutdownHookContextListener.class);
            assertThat(listeners.get(2)).isInstanceOf(DaemonRegisterContextListener.class)
                    .extracting("daemonClientService").isSameAs(ctx.getBean(DaemonClientService.class));
            // Each server hands itself to the configured listener, in either order.
            assertThat(TOLD).containsExactlyInAnyOrder(thrift, yyp);

            Router router = ctx.getBean(Router.class);
            // The configured scan package is followed by the framework's ping package, and the
            // interceptors and error handler are the configurer's exact instances.
            assertThat(router).extracting("packages", "interceptors", "errorHandler")
                    .containsExactly(List.of("com.example.svc", "com.yy.anka.io.core.ping"), Map.of("log", WRAPPER), ERROR_HANDLER);
            String main = "threadPoolConfigs.main.";
            assertThat(dispatcher).extracting("defaultThreadpoolId", main + "corePoolSize", main + "maximumPoolSize",
                    main + "workQueueSize", main + "keepAliveTime", main + "timeout").containsExactly("main", 2, 4, 100, 60, 500);
            // The client bootstrap reuses the worker group, the yyp codec and the dispatcher, and
            // takes ctimeout 3000.
            assertThat(ctx.getBean(NioClientBootstrap.class)).extracting("workerGroup", "codec", "ctimeout", "handlerDispatcher")
                    .containsExactly(worker, ctx.getBean("yypCodec"), 3000, dispatcher);
        });
        // closing the context stops the endpoints
        assertThatThrownBy(() -> new Socket(LOOPBACK, thriftPort).close()).isInstanceOf(ConnectException.class);
    }

    /**
     * Rows: DEV and PRODUCTION each give one listener, and only TEST with a daemon client gives
     * two. No flagged pool gives a null default id, only b flagged gives b, and with both flagged
     * a was chosen.
     */
    @ParameterizedTest
    @CsvSource({"DEV, true, 1, false, false, ", "PRODUCTION, false, 1, false, true, b", "TEST, true, 2, true, true, a"})
    void defaultsRegistrationAndDefaultPool(String env, boolean daemonClient, int listeners, boolean aDefault,
                                            boolean bDefault, String defaultPool) {
        String s = "yylive.ankaio.server.";
        // Without a daemon client, the last argument just repeats yylive.env, so the argument list
        // keeps the same shape in every row.
        ApplicationContextRunner app = runner.withPropertyValues("yylive.env=" + env, s + "register=s2s",
                s + "dispatcher.thread-pools.a.default=" + aDefault, s + "dispatcher.thread-pools.b.default=" + bDefault,
                daemonClient ? "yylive.s2s.meta-server=meta" : "yylive.env=" + env);
        app.run(ctx -> {
            groups.addAll(ctx.getBeansOfType(EventLoopGroup.class).values());
            // Across every row, the shared listener list starts with the shutdown hook.
            assertThat(ctx.getBean("anka_listeners", List.class)).hasSize(listeners)
                    .first().isInstanceOf(ShutdownHookContextListener.class);
            // An empty last CSV column binds as null, which matches the unset default id.
            assertThat(getField(ctx.getBean(HandlerDispatcher.class), "defaultThreadpoolId")).isEqualTo(defaultPool);
            // no configurers: the defaults
            assertThat(ctx.getBean(Router.class)).extracting("errorHandler.class", "interceptors")
                    .containsExactly(DefaultErrorHandler.class, Map.of());
        });
    }

    /**
     * Binding to port 0 lets the system pick a free port, whose number is returned once the socket
     * closes.
     */
    private static int freePort() throws Exception {
        // A backlog of 1 on loopback suffices, because the socket only serves to obtain a number.
        try (ServerSocket socket = new ServerSocket(0, 1, LOOPBACK)) {
            return socket.getLocalPort();
        }
    }
}
