/*
 * When the environment-prepared event arrives, chooses a logback config file from the environment
 * name and an sms flag. It then appends that file as logging.config in a lowest-precedence
 * property source named "logback". It also sets logging.appid and logging.name to the application
 * name property when either is blank.
 */
package com.yy.live.boot.logback;

import com.yy.live.boot.common.Constants;
import com.yy.live.boot.common.EnvEnum;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.springframework.boot.context.event.ApplicationEnvironmentPreparedEvent;
import org.springframework.context.ApplicationListener;
import org.springframework.context.annotation.Configuration;
import org.springframework.core.Ordered;
import org.springframework.core.env.ConfigurableEnvironment;
import org.springframework.core.env.Environment;
import org.springframework.core.env.MapPropertySource;
import org.springframework.core.env.PropertySource;

@Configuration
public class YYLiveLogbackAutoConfiguration implements ApplicationListener<ApplicationEnvironmentPreparedEvent>, Ordered {
    private final static String LOGBACk_CONG_DEV = "yylive-default-dev-logback.xml";
    private final static String LOGBACk_CONG = "yylive-default-logback.xml";
    private final static String LOGBACk_CONG_SMS = "yylive-default-sms-logback.xml";
    private final static String LOGBACk_SMS_PROPERTY = "logging.sms";
    private final static String LOGBACk_SMS_APPID_PROPERTY = "logging.appid";
    private final static String LOGBACk_NAME = "logging.name";

    @Override
    public int getOrder() {
        // Ordered one step ahead of Spring Boot's LoggingApplicationListener (HIGHEST_PRECEDENCE +
        // 20), so logging.config is already present when logging initializes.
        return Ordered.HIGHEST_PRECEDENCE + 19;
    }

    @Override
    public void onApplicationEvent(ApplicationEnvironmentPreparedEvent event) {
        setEnvironment(event.getEnvironment());
    }

    /**
     * Picks the logback config file by environment and sms flag, and defaults
     * the log app id and name to the application name.
     */
    private void setEnvironment(Environment environment) {
        Map<String, Object> path = new HashMap<>();
        // Starting values before the scan are the dev file, env "dev" and sms true.
        String defaultPath = LOGBACk_CONG_DEV;
        AtomicReference<String> env = new AtomicReference<>(EnvEnum.DEV.toString().toLowerCase());
        AtomicReference<Boolean> sendMsg = new AtomicReference<>(true);
        // Sources are visited from lowest to highest precedence, so the highest one that sets a value wins.
        List<PropertySource<?>> sources = ((ConfigurableEnvironment) environment).getPropertySources().stream()
                .collect(Collectors.toList());
        Collections.reverse(sources);
        sources.forEach(ps -> {
            Object sms = ps.getProperty(LOGBACk_SMS_PROPERTY);
            if (sms != null) {
                // Boolean.valueOf treats anything but "true" (any case) as false.
                sendMsg.set(Boolean.valueOf(sms.toString()));
            }

            if (ps.getProperty(Constants.ENV_PROPERTY) != null) {
                env.set(ps.getProperty(Constants.ENV_PROPERTY).toString());
            }

        });

        // For example, production with logging.sms unset picks the sms file, and production with
        // logging.sms=false picks the plain file. Any env other than test or production keeps the
        // dev file.
        if (env.get().equalsIgnoreCase(EnvEnum.TEST.toString())) {
            defaultPath = LOGBACk_CONG;
        } else if (env.get().equalsIgnoreCase(EnvEnum.PRODUCTION.toString())) {
            defaultPath = sendMsg.get() ? LOGBACk_CONG_SMS : LOGBACk_CONG;
        }

        path.put("logging.config", "classpath:logging/" + defaultPath);

        // These lookups use the resolved environment, not the per-source scan above.
        String appid = environment.getProperty(LOGBACk_SMS_APPID_PROPERTY);
        String name = environment.getProperty(LOGBACk_NAME);

        if(StringUtils.isBlank(appid)){
            // If the app name property is missing too, a null value goes into the map.
            path.put(LOGBACk_SMS_APPID_PROPERTY,environment.getProperty(Constants.APPNAME_PROPERTY));
        }
        if(StringUtils.isBlank(name)){
            path.put(LOGBACk_NAME,environment.getProperty(Constants.APPNAME_PROPERTY));
        }
        PropertySource propertySource = new MapPropertySource("logback", path);
        ConfigurableEnvironment cfe = ((ConfigurableEnvironment) environment);
        // addLast gives this source the lowest precedence, so an explicit logging.config,
        // logging.appid or logging.name from another source still wins.
        cfe.getPropertySources().addLast(propertySource);
    }
}
