/*
 * Boots only the shared application context and the S2S auto-configuration with the four s2s and
 * app properties. The test then checks through field extraction that the resulting
 * DaemonClientService holds the configured account, key and meta server.
 */
package com.yy.live.boot.s2s;

import static org.assertj.core.api.Assertions.assertThat;

import com.yy.ent.clients.daemon.DaemonClientService;
import com.yy.live.boot.common.YYLiveApplicationContext;

import org.junit.jupiter.api.Test;
import org.springframework.boot.autoconfigure.AutoConfigurations;
import org.springframework.boot.test.context.runner.ApplicationContextRunner;

class S2SAutoConfigurationTest {

    @Test
    void s2sPropertiesGiveTheDaemonClient() {
        // The assertion reads the private fields accessAccount, accessKey and metaServer by name,
        // so renaming them breaks this test.
        new ApplicationContextRunner()
                .withConfiguration(AutoConfigurations.of(YYLiveApplicationContext.class, S2SAutoConfiguration.class))
                .withPropertyValues("yylive.app-name=test", "yylive.s2s.access-account=acc", "yylive.s2s.access-key=key",
                        "yylive.s2s.meta-server=meta")
                .run(ctx -> assertThat(ctx.getBean(DaemonClientService.class))
                        .extracting("accessAccount", "accessKey", "metaServer").containsExactly("acc", "key", "meta"));
    }
}
