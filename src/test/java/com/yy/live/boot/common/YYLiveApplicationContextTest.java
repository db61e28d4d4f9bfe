package com.yy.live.boot.common;

import static org.assertj.core.api.Assertions.assertThat;

import com.yy.live.boot.common.validate.SimpleValidatedConfiguration;

import org.junit.jupiter.api.Test;
import org.springframework.boot.autoconfigure.AutoConfigurations;
import org.springframework.boot.test.context.runner.ApplicationContextRunner;

class YYLiveApplicationContextTest {

    private final ApplicationContextRunner runner = new ApplicationContextRunner().withConfiguration(
            AutoConfigurations.of(YYLiveApplicationContext.class, SimpleValidatedConfiguration.class));

    @Test
    void answersFromEnvAndRunningContext() {
        runner.withPropertyValues("yylive.app-name=test", "yylive.env=production").run(context -> {
            assertThat(YYLiveApplicationContext.getCurrentEnv()).isEqualTo(EnvEnum.PRODUCTION);
            assertThat(YYLiveApplicationContext.isProdutionEnv()).isTrue();
            assertThat(YYLiveApplicationContext.getApplicationContext()).isSameAs(context.getSourceApplicationContext());
        });
        runner.withPropertyValues("yylive.app-name=live-api").run(context -> assertThat(context).hasFailed());
    }
}
