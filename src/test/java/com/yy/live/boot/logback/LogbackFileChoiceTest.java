/*
 * Checks how YYLiveLogbackAutoConfiguration, on the environment-prepared event, picks
 * logging.config from yylive.env and logging.sms. It fills logging.appid and logging.name from
 * yylive.app-name without overriding values already set. prepare builds a bare environment and
 * fires the event directly. The last test boots a real application to see which files receive an
 * error line.
 */
package com.yy.live.boot.logback;

import static org.assertj.core.api.Assertions.assertThat;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;
import org.slf4j.LoggerFactory;
import org.springframework.boot.DefaultBootstrapContext;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.WebApplicationType;
import org.springframework.boot.builder.SpringApplicationBuilder;
import org.springframework.boot.context.event.ApplicationEnvironmentPreparedEvent;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.context.annotation.Configuration;
import org.springframework.core.env.MapPropertySource;
import org.springframework.core.env.PropertySource;
import org.springframework.core.env.SimpleCommandLinePropertySource;
import org.springframework.core.env.StandardEnvironment;

class LogbackFileChoiceTest {

    /**
     * Rows read env, sms, expected file. No env gives the dev file, and test gives the plain
     * default. Production picks the sms file unless logging.sms is false, and the env match
     * ignores case, as PRODUCTION shows.
     */
    @ParameterizedTest
    @CsvSource({ ",,yylive-default-dev-logback.xml", "test,,yylive-default-logback.xml",
            "production,,yylive-default-sms-logback.xml", "PRODUCTION,true,yylive-default-sms-logback.xml",
            "production,false,yylive-default-logback.xml" })
    void choosesTheFileByEnvAndSmsFlag(String env, String sms, String file) {
        Map<String, Object> properties = new HashMap<>();
        properties.put("yylive.app-name", "live");
        // Null CSV cells are left out of the map, not stored as null.
        if (env != null) {
            properties.put("yylive.env", env);
        }
        if (sms != null) {
            properties.put("logging.sms", sms);
        }
        StandardEnvironment environment = prepare(properties);
        assertThat(environment.getProperty("logging.config")).isEqualTo("classpath:logging/" + file);
        // Both logging names default to the app name.
        assertThat(environment.getProperty("logging.appid")).isEqualTo("live");
        assertThat(environment.getProperty("logging.name")).isEqualTo("live");
    }

    @Test
    void keepsOwnAppIdNameAndConfig() {
        Map<String, Object> properties = new HashMap<>();
        properties.put("yylive.app-name", "live");
        properties.put("logging.appid", "4321");
        properties.put("logging.name", "gift");
        properties.put("logging.config", "classpath:mine.xml");
        StandardEnvironment environment = prepare(properties);
        assertThat(environment.getProperty("logging.appid")).isEqualTo("4321");
        assertThat(environment.getProperty("logging.name")).isEqualTo("gift");
        assertThat(environment.getProperty("logging.config")).isEqualTo("classpath:mine.xml");
    }

    @Test
    void theCommandLineWinsOverTheApplicationProperties() {
        // The application source says dev and sms false, but the command-line source sits above it
        // with production and true, so the sms file is chosen.
        StandardEnvironment environment = prepare(Map.of("yylive.env", "dev", "logging.sms", "false"),
                new SimpleCommandLinePropertySource("--yylive.env=production", "--logging.sms=true"));
        assertThat(environment.getProperty("logging.config")).isEqualTo("classpath:logging/yylive-default-sms-logback.xml");
    }

    /**
     * The map is added first and each extra source then goes to the front, so later arguments
     * outrank earlier ones and all of them outrank the map.
     */
    private StandardEnvironment prepare(Map<String, Object> properties, PropertySource<?>... above) {
        StandardEnvironment environment = new StandardEnvironment();
        environment.getPropertySources().addFirst(new MapPropertySource("application", properties));
        for (PropertySource<?> source : above) {
            environment.getPropertySources().addFirst(source);
        }
        // The event is built by hand around a fresh SpringApplication, so no context is started.
        new YYLiveLogbackAutoConfiguration().onApplicationEvent(new ApplicationEnvironmentPreparedEvent(
                new DefaultBootstrapContext(), new SpringApplication(), new String[0], environment));
        return environment;
    }

    /**
     * Bare configuration that gives SpringApplicationBuilder a source to boot.
     */
    @Configuration
    static class Empty {
    }

    @Test
    void productionLogsToTheNamedFileAndErrorsToTheAppIdFile() throws Exception {
        // Log files go under target, so the test leaves nothing in the working directory's root.
        File dir = new File("target/logback-test");
        try (ConfigurableApplicationContext context = new SpringApplicationBuilder(Empty.class)
                .web(WebApplicationType.NONE)
                .properties("yylive.app-name=live", "yylive.env=production", "logging.file.path=" + dir.getPath())
                .run()) {
            assertThat(context.getEnvironment().getProperty("logging.config")).endsWith("yylive-default-sms-logback.xml");
            LoggerFactory.getLogger(LogbackFileChoiceTest.class).error("alarm line");
            // logging.name and logging.appid both default to live here, so the named file and the
            // appid error file are live.log and live.error.log.
            assertThat(Files.readString(new File(dir, "live.log").toPath())).contains("alarm line");
            assertThat(Files.readString(new File(dir, "live.error.log").toPath())).contains("alarm line");
        } finally {
            // A second, non-production boot and close makes logging be set up again from the dev
            // choice, so the production file setup is not left in place for later tests.
            new SpringApplicationBuilder(Empty.class).web(WebApplicationType.NONE).properties("yylive.app-name=live").run().close();
        }
    }

}
