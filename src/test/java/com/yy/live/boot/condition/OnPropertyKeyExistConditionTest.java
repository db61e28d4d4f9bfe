/*
 * Checks @ConditionalOnPropertyKeyExist. A configuration loads only when some property key matches
 * the regex as a whole, and a blank pattern aborts startup with a message.
 */
package com.yy.live.boot.condition;

import static org.assertj.core.api.Assertions.assertThat;

import org.junit.jupiter.api.Test;
import org.springframework.boot.test.context.runner.ApplicationContextRunner;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

class OnPropertyKeyExistConditionTest {

    @Configuration
    @ConditionalOnPropertyKeyExist("yylive.demo\\..*")
    static class DemoConfiguration {
        @Bean
        String demo() {
            return "demo";
        }
    }

    @Configuration
    @ConditionalOnPropertyKeyExist(" ")
    static class BlankConfiguration {
    }

    private final ApplicationContextRunner runner = new ApplicationContextRunner();

    @Test
    void matchesOnlyWhenAKeyMatchesThePatternWhole() {
        // yylive.demo.server matches yylive.demo\..* in full, so the demo bean is created.
        runner.withUserConfiguration(DemoConfiguration.class).withPropertyValues("yylive.demo.server=a")
                .run(context -> assertThat(context).hasBean("demo"));
        // yylive.demox lacks the dot after demo, and my.yylive.demo.a has a leading prefix, so
        // neither matches the whole pattern and the bean stays absent.
        runner.withUserConfiguration(DemoConfiguration.class).withPropertyValues("yylive.demox=a", "my.yylive.demo.a=b")
                .run(context -> assertThat(context).doesNotHaveBean("demo"));
    }

    @Test
    void blankPatternFailsStartup() {
        // A single-space pattern counts as blank and stops startup.
        runner.withUserConfiguration(BlankConfiguration.class)
                .run(context -> assertThat(context).getFailure().hasStackTraceContaining("value can not be empty"));
    }

}
