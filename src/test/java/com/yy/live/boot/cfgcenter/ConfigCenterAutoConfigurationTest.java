/*
 * Checks that the config-center auto-configuration builds a MobileCnt2Service from the app name
 * and the two endpoint properties. It hands that same service, with the scan packages, to an
 * EntConfigCenterService, and destroys the service when the context closes. Each CSV row runs in a
 * fresh context built from the three auto-configurations.
 */
package com.yy.live.boot.cfgcenter;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.util.ReflectionTestUtils.getField;

import com.yy.ent.mobile.configcenter.EntConfigCenterService;
import com.yy.ent.mobile.configcenter.MobileCnt2Service;
import com.yy.live.boot.common.YYLiveApplicationContext;
import com.yy.live.boot.common.validate.SimpleValidatedConfiguration;

import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;
import org.springframework.boot.autoconfigure.AutoConfigurations;
import org.springframework.boot.test.context.runner.ApplicationContextRunner;

class ConfigCenterAutoConfigurationTest {

    // etcd only, both, neither
    @ParameterizedTest
    @CsvSource({ "etcd, '', etcd,", "etcd, cc, etcd, cc", "'', '', ," })
    void serviceByEndpointsWiredAndDestroyed(String etcd, String cc, String keptEtcd, String keptCc) {
        // In CsvSource an unquoted empty cell reads as null and '' as an empty string, so an empty
        // endpoint property is expected to be kept as null: the first row expects etcd "etcd" and
        // cc null, and the last row expects null for both.
        new ApplicationContextRunner().withConfiguration(AutoConfigurations.of(YYLiveApplicationContext.class,
                SimpleValidatedConfiguration.class, ConfigCenterAutoConfiguration.class))
                .withPropertyValues("yylive.app-name=live", "yylive.cfgcenter.config-scan-packages=com.a,com.b",
                        "yylive.cfgcenter.etcd-endpoints=" + etcd, "yylive.cfgcenter.config-center-endpoints=" + cc)
                .run(context -> {
                    MobileCnt2Service service = context.getBean(MobileCnt2Service.class);
                    assertThat(getField(service, "etcdEndpoints")).isEqualTo(keptEtcd);
                    assertThat(getField(service, "configCenterEndpoints")).isEqualTo(keptCc);
                    assertThat(getField(service, "appName")).isEqualTo("live");
                    EntConfigCenterService center = context.getBean(EntConfigCenterService.class);
                    // The center must hold the very service bean, not a second instance.
                    assertThat(getField(center, "cnt2Service")).isSameAs(service);
                    assertThat(getField(center, "configScanPackages")).isEqualTo("com.a,com.b");
                    // Closing inside the callback lets the destroyed flag be read afterwards on
                    // the same service object.
                    context.close();
                    assertThat(getField(service, "destroyed")).isEqualTo(true);
                });
    }
}
