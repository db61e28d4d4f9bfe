/*
 * Checks that the client auto-configuration turns both scanned packages and listed entries into
 * client beans with matching config objects, and that it picks the registry according to whether a
 * daemon client exists. Each test starts from one base runner, adds properties or beans, and then
 * inspects the router's private fields through reflection. The parameterized case calls the
 * scanner's private address parser directly on edge inputs.
 */
package com.yy.live.boot.ankaio;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.util.ReflectionTestUtils.getField;
import static org.springframework.test.util.ReflectionTestUtils.invokeMethod;

import com.yy.anka.io.core.invoke.interceptor.InterceptorWrapper;
import com.yy.anka.io.registry.impl.*;
import com.yy.ent.clients.daemon.DaemonClientService;
import com.yy.live.boot.ankaio.client.*;
import com.yy.live.boot.ankaio.clienta.*;
import com.yy.live.boot.ankaio.clientb.OverriddenApi;
import com.yy.live.boot.common.YYLiveApplicationContext;
import com.yy.live.boot.common.validate.SimpleValidatedConfiguration;
import com.yy.live.boot.s2s.S2SAutoConfiguration;

import java.util.*;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;
import org.springframework.beans.factory.support.SimpleBeanDefinitionRegistry;
import org.springframework.boot.autoconfigure.AutoConfigurations;
import org.springframework.boot.test.context.runner.ApplicationContextRunner;

class AnkaClientAutoConfigurationTest {

    /**
     * withPropertyValues and withBean return new runners, so this base is never mutated and
     * settings cannot leak between tests.
     */
    private final ApplicationContextRunner runner = new ApplicationContextRunner()
            .withConfiguration(AutoConfigurations.of(YYLiveApplicationContext.class, SimpleValidatedConfiguration.class,
                    S2SAutoConfiguration.class, AnkaClientAutoConfiguration.class))
            .withPropertyValues("yylive.app-name=test");

    @Test
    void scanAndListGiveClients() {
        // c is the client prefix, e and o are list entries 0 and 1, and listed is the class name
        // reused in the asserts.
        String c = "yylive.ankaio.client.", e = c + "list[0].", o = c + "list[1].", listed = ListedApi.class.getName();
        // Entry 0 gives every field a distinct value so each can be matched below. Entry 1 names a
        // class that the scanned clientb package also holds, and gives it one address with no
        // port.
        ApplicationContextRunner app = runner.withPropertyValues(
                c + "scan-package=com.yy.live.boot.ankaio.clienta; com.yy.live.boot.ankaio.clientb", e + "clazz=" + listed,
                e + "dst=listed", e + "direct-address=127.0.0.1:7001,127.0.0.2:7002", e + "group=g1", e + "registry-data-type=8",
                e + "loadbalance=rr", e + "optimalpath=near", e + "protocol=yyp", e + "max-total=9", e + "max-idle=7",
                e + "min-idle=2", e + "ctimeout=100", e + "sotimeout=200", e + "writetimeout=300", e + "validator=ping",
                e + "retry-on-close=1", o + "clazz=" + OverriddenApi.class.getName(), o + "dst=fromlist", o + "direct-address=127.0.0.1");
        app.run(ctx -> {
            Object router = ctx.getBean("ankaSendRouter");
            Map<String, Object> configs = (Map<String, Object>) getField(router, "clientClassConfigMap");
            // Whether an API was listed, annotated in a scanned package or both, it must be
            // reachable by type and by class name plus $AnkaClient, and the router must hold the
            // same config instance as the named config bean.
            for (Class<?> api : new Class<?>[]{ListedApi.class, AnnotatedApi.class, OverriddenApi.class}) {
                String id = api.getName() + "$AnkaClient";
                assertThat(ctx.getBean(id)).isSameAs(ctx.getBean(api));
                assertThat(configs.get(id)).isSameAs(ctx.getBean("ankaClientClassConfig$" + id));
            }
            // Three configs, not four: the overridden API gets one config even though it was both
            // scanned and listed.
            assertThat(configs).hasSize(3);
            // With no interceptor configurer and no s2s keys, the router gets an empty interceptor
            // map and a LocalRegistry.
            assertThat(router).extracting("interceptors", "registry.class").containsExactly(Map.of(), LocalRegistry.class);
            Object config = configs.get(listed + "$AnkaClient");
            // registryDataType comes back as the string 8, while the pool sizes and timeouts come
            // back as ints.
            assertThat(config).extracting("rpcClazz", "dst", "group", "registryDataType", "loadbalance", "optimalpath", "protocol",
                    "maxTotal", "maxIdle", "minIdle", "ctimeout", "sotimeout", "writetimeout", "validator", "retryOnClose")
                    .containsExactly(listed, "listed", "g1", "8", "rr", "near", "yyp", 9, 7, 2, 100, 200, 300, "ping", 1);
            // The comma-separated list becomes socket addresses in the same order.
            assertThat(Arrays.toString((Object[]) getField(config, "directAddress"))).isEqualTo("[/127.0.0.1:7001, /127.0.0.2:7002]");
            config = configs.get(AnnotatedApi.class.getName() + "$AnkaClient");
            // The annotated API's values come from its annotation or the defaults, as dst
            // annotated, maxIdle 5, minIdle 0, an empty optimalpath and registryDataType 4096.
            assertThat(config).extracting("dst", "maxIdle", "minIdle", "optimalpath", "registryDataType")
                    .containsExactly("annotated", 5, 0, "", "4096");
            assertThat(Arrays.toString((Object[]) getField(config, "directAddress"))).isEqualTo("[/127.0.0.1:9001]");
            // the list entry wins; its malformed address is dropped
            assertThat(configs.get(OverriddenApi.class.getName() + "$AnkaClient"))
                    .extracting("dst", "directAddress", "optimalpath").containsExactly("fromlist", null, "");
        });
    }

    @Test
    void daemonClientAndNoInterface() {
        // A single wrapper instance lets the assert check identity inside the router's map.
        InterceptorWrapper wrapper = new InterceptorWrapper();
        ApplicationContextRunner app = runner.withBean(InterceptorsConfigurer.class, () -> new InterceptorsConfigurer() {
                    public Map<String, InterceptorWrapper> configInterceptors(ClientProperties p) { return Map.of("log", wrapper); }
                })
                .withPropertyValues("yylive.ankaio.client.scan-package=com.yy.live.boot.ankaio.none", "yylive.s2s.meta-server=meta");
        app.run(ctx -> {
            // A package with no client interfaces yields an empty config map. Because meta-server
            // is set, a DaemonClientService exists, and the router then uses an S2sRegistry
            // holding that very bean.
            assertThat(ctx.getBean("ankaSendRouter")).extracting("clientClassConfigMap", "interceptors", "registry.class",
                            "registry.daemonClientService")
                    .containsExactly(Map.of(), Map.of("log", wrapper), S2sRegistry.class, ctx.getBean(DaemonClientService.class));
        });
    }

    /**
     * In these rows, an empty input, a lone comma, an entry without a port and one with a
     * non-numeric port all give null. An empty cell reaches the method as null, because CsvSource
     * maps empty unquoted values to null.
     */
    @ParameterizedTest
    @CsvSource(delimiter = '|', value = {"|null", ",|null", "127.0.0.1:80,127.0.0.2:81|[/127.0.0.1:80, /127.0.0.2:81]",
            "127.0.0.1|null", "127.0.0.1:http|null"})
    void parseAddressArray(String directAddress, String expected) {
        // An empty registry and a null second argument are enough to construct the scanner for
        // calling the parser alone.
        ClassPathClientScanner scanner = new ClassPathClientScanner(new SimpleBeanDefinitionRegistry(), null);
        // Arrays.toString of a null array is the string null, which lets one expected column cover
        // both arrays and the no-result case.
        assertThat(Arrays.toString((Object[]) invokeMethod(scanner, "parseAddressArray", directAddress))).isEqualTo(expected);
    }
}
