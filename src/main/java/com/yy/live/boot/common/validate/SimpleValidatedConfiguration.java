/*
 * Validates YYLiveProperties when Spring Boot binds it. The bean name
 * "configurationPropertiesValidator" is the name Spring Boot looks up for validating configuration
 * properties. The app name must be non-blank and contain only lowercase ASCII letters.
 */
package com.yy.live.boot.common.validate;

import com.yy.live.boot.common.YYLiveProperties;

import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;
import org.springframework.context.annotation.Configuration;
import org.springframework.validation.Errors;
import org.springframework.validation.Validator;

/**
 * <p>
 * Spring的ConfigurationProperties包含了校验功能，这里简单添加了一下对appName做的检查
 * </p>
 */
@Configuration("configurationPropertiesValidator")
public class SimpleValidatedConfiguration implements Validator {

    private final Pattern p = Pattern.compile("^[a-z]+$");

    @Override
    public boolean supports(Class<?> clazz) {
        return YYLiveProperties.class.equals(clazz);
    }

    @Override
    public void validate(Object target, Errors errors) {
        YYLiveProperties yyLiveProperties = (YYLiveProperties) target;
        // Both checks are needed: a blank name is rejected first, then the pattern applies. For
        // example, "liveroom" passes, while "live-room" and "Live" are rejected.
        if (StringUtils.isBlank(yyLiveProperties.getAppName()) || !p.matcher(yyLiveProperties.getAppName()).matches()) {
            errors.reject("yylive.app-name", "yylive.app-name 必须填写,而且必须是小写字母");
        }
    }

}
