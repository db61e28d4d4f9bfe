/*
 * Backs @ConditionalOnPropertyKeyExist by matching the annotation's regex against property keys in
 * the environment. It walks the property sources in order and scans only those whose underlying
 * source is a Map. It returns a positive outcome on the first key that matches in full. If no key
 * matches, the annotated configuration or bean is skipped.
 */
package com.yy.live.boot.condition;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.springframework.boot.autoconfigure.condition.ConditionOutcome;
import org.springframework.boot.autoconfigure.condition.SpringBootCondition;
import org.springframework.context.annotation.ConditionContext;
import org.springframework.core.annotation.Order;
import org.springframework.core.env.ConfigurableEnvironment;
import org.springframework.core.env.MutablePropertySources;
import org.springframework.core.env.PropertySource;
import org.springframework.core.type.AnnotatedTypeMetadata;
import org.springframework.util.StringUtils;

/**
 * <p>
 * 判断环境中property的Key是不是有匹配正则的
 * </p>
 */
@Order
public class OnPropertyKeyExistCondition extends SpringBootCondition {

    @Override
    public ConditionOutcome getMatchOutcome(ConditionContext context, AnnotatedTypeMetadata metadata) {

        Map<String, Object> conditionMap = metadata.getAnnotationAttributes(ConditionalOnPropertyKeyExist.class.getName());

        // A null or blank pattern fails fast with a RuntimeException instead of silently never
        // matching.
        String reg = (String) conditionMap.get("value");
        if (reg == null || StringUtils.isEmpty(reg.trim())) {
            throw new RuntimeException("   value can not be empty");
        }

        Pattern p = Pattern.compile(reg);

        ConfigurableEnvironment configurableEnvironment = (ConfigurableEnvironment) context.getEnvironment();
        MutablePropertySources mutablePropertySources = configurableEnvironment.getPropertySources();
        // Sources that are not Map-backed are skipped, so their keys never count.
        for (PropertySource<?> propertySource : mutablePropertySources) {
            Object o = propertySource.getSource();
            if (o instanceof Map) {
                @SuppressWarnings("unchecked")
                Map<String, Object> map = (Map<String, Object>) o;
                for (String s : map.keySet()) {
                    Matcher m = p.matcher(s);
                    // matches() needs the whole key to fit the pattern. For example,
                    // "yylive.cfgcenter.*" matches "yylive.cfgcenter.profile", but a plain
                    // "cfgcenter" would not.
                    if (m.matches()) {
                        return new ConditionOutcome(true, "key:" + s + " match");
                    }
                }
            }
        }

        return new ConditionOutcome(false, " has no key match ");

    }

}
