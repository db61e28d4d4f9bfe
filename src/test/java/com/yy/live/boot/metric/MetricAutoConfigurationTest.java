/*
 * Checks that MetricAutoConfiguration initializes the MetricsModelManager singleton from the app
 * name, the env and the yylive.metric properties. kept reads one field off that singleton, so each
 * run sees what its own startup wrote. A blank app or service name under yylive.metric fails
 * startup.
 */
package com.yy.live.boot.metric;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.util.ReflectionTestUtils.getField;

import com.yy.ent.mobile.metrics.MetricsModelManager;
import com.yy.live.boot.common.YYLiveApplicationContext;
import com.yy.live.boot.common.validate.SimpleValidatedConfiguration;

import org.junit.jupiter.api.Test;
import org.springframework.boot.autoconfigure.AutoConfigurations;
import org.springframework.boot.test.context.runner.ApplicationContextRunner;

class MetricAutoConfigurationTest {

    private final ApplicationContextRunner runner = new ApplicationContextRunner()
            .withConfiguration(AutoConfigurations.of(YYLiveApplicationContext.class,
                    SimpleValidatedConfiguration.class, MetricAutoConfiguration.class))
            .withPropertyValues("yylive.app-name=live");

    private static Object kept(String field) {
        return getField(MetricsModelManager.getInstance(), field);
    }

    @Test
    void initGetsNamesScalesAndCodesAndBlankNameFails() {
        runner.withPropertyValues("yylive.metric.scales=5,10,200", "yylive.metric.success-codes=0,200").run(context -> {
            // Outside production the app name gets .test appended, so live becomes live.test, and
            // the service name defaults to the same value.
            assertThat(kept("appName")).isEqualTo("live.test");
            assertThat(kept("serviceName")).isEqualTo("live.test");
            // Each scale is multiplied by 1,000,000 and the list is kept as one string: 5 becomes
            // 5000000 and 200 becomes 200000000.
            assertThat(kept("scales")).isEqualTo("5000000,10000000,200000000");
            assertThat(kept("version")).isEqualTo("1.0");
            assertThat((String[]) kept("successCodes")).containsExactly("0", "200");
        });
        runner.withPropertyValues("yylive.env=production", "yylive.metric.service-name=gift").run(context -> {
            // In production the app name stays live, and an explicit service-name replaces the
            // default.
            assertThat(kept("appName")).isEqualTo("live");
            assertThat(kept("serviceName")).isEqualTo("gift");
        });
        // Setting either name to a blank value must make startup fail, with an
        // IllegalArgumentException at the root.
        for (String name : new String[] { "app-name", "service-name" }) {
            runner.withPropertyValues("yylive.metric." + name + "= ").run(context -> assertThat(context)
                    .getFailure().hasRootCauseInstanceOf(IllegalArgumentException.class));
        }
    }
}
