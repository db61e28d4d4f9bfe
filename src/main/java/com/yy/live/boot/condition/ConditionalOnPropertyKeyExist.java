package com.yy.live.boot.condition;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.springframework.context.annotation.Conditional;

/**
 * <p>
 * 判断property的key正则匹配的Condition
 * </p>
 */
@Target({ ElementType.TYPE, ElementType.METHOD })
@Retention(RetentionPolicy.RUNTIME)
@Documented
@Conditional(OnPropertyKeyExistCondition.class)
public @interface ConditionalOnPropertyKeyExist {

    /**
     * java正则表达式
     */
    String value();

}
