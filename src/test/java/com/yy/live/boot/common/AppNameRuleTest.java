/*
 * Checks the app-name rule applied by YYLiveApplicationContext with SimpleValidatedConfiguration.
 * Startup fails when yylive.app-name is missing or is not all lowercase letters. Otherwise the
 * static accessors expose the running context and the env derived from yylive.env.
 */
package com.yy.live.boot.common;

import static org.assertj.core.api.Assertions.assertThat;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;
import org.springframework.boot.autoconfigure.AutoConfigurations;
import org.springframework.boot.test.context.runner.ApplicationContextRunner;

import com.yy.live.boot.common.validate.SimpleValidatedConfiguration;

class AppNameRuleTest {

    private final ApplicationContextRunner runner = new ApplicationContextRunner()
            .withConfiguration(AutoConfigurations.of(YYLiveApplicationContext.class, SimpleValidatedConfiguration.class));

    @Test
    void refusesAMissingAppNameOrOneThatIsNotLowercaseLetters() {
        // Live2 holds a capital and a digit, either of which breaks the rule, and the failure's
        // stack trace must name the property.
        runner.withPropertyValues("yylive.app-name=Live2")
                .run(context -> assertThat(context).getFailure().hasStackTraceContaining("yylive.app-name"));
        // With no app name at all, startup fails the same way.
        runner.run(context -> assertThat(context).getFailure().hasStackTraceContaining("yylive.app-name"));
    }

    @ParameterizedTest
    @ValueSource(strings = { "", "yylive.env=production" })
    void startsWithLowercaseAppNameAndAnswersTheEnv(String env) {
        // The empty case is expected to leave yylive.env unset, so the env falls back to DEV and
        // isProdutionEnv is false.
        runner.withPropertyValues("yylive.app-name=live", env).run(context -> {
            assertThat(context).hasNotFailed();
            assertThat(YYLiveApplicationContext.getApplicationContext()).isSameAs(context.getSourceApplicationContext());
            assertThat(YYLiveApplicationContext.isProdutionEnv()).isEqualTo(!env.isEmpty());
            assertThat(YYLiveApplicationContext.getCurrentEnv()).isEqualTo(env.isEmpty() ? EnvEnum.DEV : EnvEnum.PRODUCTION);
        });
    }

}
