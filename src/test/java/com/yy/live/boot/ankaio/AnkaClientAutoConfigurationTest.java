package com.yy.live.boot.ankaio;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;
import static org.springframework.test.util.ReflectionTestUtils.getField;

import com.yy.anka.io.client.route.SendRouter;
import com.yy.anka.io.core.invoke.interceptor.InterceptorWrapper;
import com.yy.anka.io.registry.impl.LocalRegistry;
import com.yy.anka.io.registry.impl.S2sRegistry;
import com.yy.ent.clients.daemon.DaemonClientService;
import com.yy.live.boot.ankaio.client.AnkaClientAutoConfiguration;
import com.yy.live.boot.ankaio.client.ClassPathClientScanner;
import com.yy.live.boot.ankaio.client.ClientProperties;
import com.yy.live.boot.ankaio.client.InterceptorsConfigurer;
import com.yy.live.boot.ankaio.clienta.AnnotatedApi;
import com.yy.live.boot.ankaio.clienta.ListedApi;
import com.yy.live.boot.ankaio.clientb.OverriddenApi;
import com.yy.live.boot.common.YYLiveApplicationContext;
import com.yy.live.boot.common.validate.SimpleValidatedConfiguration;
import com.yy.live.boot.s2s.S2SAutoConfiguration;

import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;
import org.springframework.beans.factory.support.SimpleBeanDefinitionRegistry;
import org.springframework.boot.autoconfigure.AutoConfigurations;
import org.springframework.boot.test.context.runner.ApplicationContextRunner;
import org.springframework.test.util.ReflectionTestUtils;

class AnkaClientAutoConfigurationTest {

    private static final String LISTED = ListedApi.class.getName() + "$AnkaClient";
    private static final String ANNOTATED = AnnotatedApi.class.getName() + "$AnkaClient";
    private static final String OVERRIDDEN = OverriddenApi.class.getName() + "$AnkaClient";

    private final ApplicationContextRunner runner = new ApplicationContextRunner()
            .withConfiguration(AutoConfigurations.of(YYLiveApplicationContext.class, SimpleValidatedConfiguration.class,
                    S2SAutoConfiguration.class, AnkaClientAutoConfiguration.class))
            .withPropertyValues("yylive.app-name=test");

    @Test
    void scannedAndListedInterfacesBecomeClientsWithTheirConfigs() {
        String e = "yylive.ankaio.client.list[0].";
        runner.withPropertyValues(
                "yylive.ankaio.client.scan-package=com.yy.live.boot.ankaio.clienta; com.yy.live.boot.ankaio.clientb",
                e + "clazz=" + ListedApi.class.getName(), e + "dst=listed", e + "direct-address=127.0.0.1:7001,127.0.0.2:7002",
                e + "group=g1", e + "registry-data-type=8", e + "loadbalance=rr", e + "optimalpath=near", e + "protocol=yyp",
                e + "max-total=9", e + "max-idle=7", e + "min-idle=2", e + "ctimeout=100", e + "sotimeout=200",
                e + "writetimeout=300", e + "validator=ping", e + "retry-on-close=1",
                "yylive.ankaio.client.list[1].clazz=" + OverriddenApi.class.getName(),
                "yylive.ankaio.client.list[1].dst=fromlist", "yylive.ankaio.client.list[1].direct-address=127.0.0.1")
                .run(ctx -> {
                    assertThat(ctx).hasNotFailed();
                    AnnotatedApi api = ctx.getBean(AnnotatedApi.class);
                    assertThat(ctx.getBean(ANNOTATED)).isSameAs(api);
                    assertThat(ctx.getBean(LISTED)).isSameAs(ctx.getBean(ListedApi.class));
                    assertThat(ctx.getBean(OVERRIDDEN)).isSameAs(ctx.getBean(OverriddenApi.class));
                    assertThatThrownBy(api::hello).isInstanceOf(UnsupportedOperationException.class);

                    SendRouter router = ctx.getBean("ankaSendRouter", SendRouter.class);
                    Map<String, Object> configs = (Map<String, Object>) getField(router, "clientClassConfigMap");
                    assertThat(configs).containsOnlyKeys(LISTED, ANNOTATED, OVERRIDDEN);
                    assertThat(configs.get(LISTED)).isSameAs(ctx.getBean("ankaClientClassConfig$" + LISTED));
                    assertThat(getField(router, "interceptors")).isEqualTo(Map.of());
                    assertThat(getField(router, "registry")).isInstanceOf(LocalRegistry.class);

                    assertThat(configs.get(LISTED)).extracting("rpcClazz", "dst", "group", "registryDataType", "loadbalance",
                            "optimalpath", "protocol", "maxTotal", "maxIdle", "minIdle", "ctimeout", "sotimeout", "writetimeout",
                            "validator", "retryOnClose")
                            .containsExactly(ListedApi.class.getName(), "listed", "g1", "8", "rr", "near", "yyp", 9, 7, 2,
                                    100, 200, 300, "ping", 1);
                    assertThat(addresses((InetSocketAddress[]) getField(configs.get(LISTED), "directAddress")))
                            .isEqualTo("127.0.0.1:7001,127.0.0.2:7002");
                    assertThat(configs.get(ANNOTATED)).extracting("dst", "maxIdle", "minIdle", "optimalpath", "registryDataType")
                            .containsExactly("annotated", 5, 0, "", "4096");
                    assertThat(addresses((InetSocketAddress[]) getField(configs.get(ANNOTATED), "directAddress")))
                            .isEqualTo("127.0.0.1:9001");
                    // the list entry wins over the annotation; its malformed address is dropped
                    assertThat(configs.get(OVERRIDDEN)).extracting("dst", "directAddress", "optimalpath")
                            .containsExactly("fromlist", null, "");
                });
    }

    @Test
    void daemonClientGivesS2sRegistryAndNoInterfaceLeavesTheMapEmpty() {
        InterceptorWrapper wrapper = new InterceptorWrapper();
        runner.withBean(InterceptorsConfigurer.class, () -> new InterceptorsConfigurer() {
                    @Override
                    public Map<String, InterceptorWrapper> configInterceptors(ClientProperties properties) {
                        return Map.of("log", wrapper);
                    }
                })
                .withPropertyValues("yylive.ankaio.client.scan-package=com.yy.live.boot.ankaio.none",
                        "yylive.s2s.access-account=acc", "yylive.s2s.access-key=key", "yylive.s2s.meta-server=meta")
                .run(ctx -> {
                    assertThat(ctx).hasNotFailed();
                    SendRouter router = ctx.getBean("ankaSendRouter", SendRouter.class);
                    assertThat((Map<?, ?>) getField(router, "clientClassConfigMap")).isEmpty();
                    assertThat(getField(router, "interceptors")).isEqualTo(Map.of("log", wrapper));
                    Object registry = getField(router, "registry");
                    assertThat(registry).isInstanceOf(S2sRegistry.class);
                    assertThat(getField(registry, "daemonClientService")).isSameAs(ctx.getBean(DaemonClientService.class));
                });
    }

    @ParameterizedTest
    @CsvSource(delimiter = '|', value = {
            "                            |",
            "' '                         |",
            ",                           |",
            "127.0.0.1:80                | 127.0.0.1:80",
            "127.0.0.1:80,127.0.0.2:81   | 127.0.0.1:80,127.0.0.2:81",
            "127.0.0.1                   |",
            "::1:80                      |",
            "127.0.0.1:http              |",
            "127.0.0.1:70000             |",
            "127.0.0.1:80,127.0.0.2      |"})
    void parseAddressArray(String directAddress, String expected) {
        ClassPathClientScanner scanner = new ClassPathClientScanner(new SimpleBeanDefinitionRegistry(), null);
        InetSocketAddress[] parsed = ReflectionTestUtils.invokeMethod(scanner, "parseAddressArray", directAddress);
        assertThat(addresses(parsed)).isEqualTo(expected);
    }

    private static String addresses(InetSocketAddress[] addresses) {
        return addresses == null ? null
                : Arrays.stream(addresses).map(a -> a.getHostString() + ":" + a.getPort()).collect(Collectors.joining(","));
    }
}
