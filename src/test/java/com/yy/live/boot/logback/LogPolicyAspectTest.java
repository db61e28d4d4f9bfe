/*
 * Checks that, with Spring AOP on, the LogPolicyAspect auto-configuration reports calls to
 * detected methods of DetectedService into LogManager's static className and methodName fields.
 * Calls to plain methods leave those fields untouched.
 */
package com.yy.live.boot.logback;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.util.ReflectionTestUtils.getField;

import com.yy.ent.mobile.log.DetectedService;
import com.yy.ent.mobile.log.LogManager;

import org.junit.jupiter.api.Test;
import org.springframework.boot.autoconfigure.AutoConfigurations;
import org.springframework.boot.autoconfigure.aop.AopAutoConfiguration;
import org.springframework.boot.test.context.runner.ApplicationContextRunner;

class LogPolicyAspectTest {

    @Test
    void detectedMethodIsReportedToLogManager() {
        new ApplicationContextRunner()
                .withConfiguration(AutoConfigurations.of(AopAutoConfiguration.class, LogPolicyAspectAutoConfiguration.class))
                .withBean(DetectedService.class).run(context -> {
                    context.getBean(DetectedService.class).plain();
                    // The fields are static, so this null check holds only if nothing earlier in
                    // the same JVM has set methodName.
                    assertThat(getField(LogManager.class, "methodName")).isNull();
                    // The advised call still returns the method's own result.
                    assertThat(context.getBean(DetectedService.class).detected()).isEqualTo("ran");
                    assertThat(getField(LogManager.class, "className")).isEqualTo(DetectedService.class.getName());
                    assertThat(getField(LogManager.class, "methodName")).isEqualTo("detected");
                });
    }
}
