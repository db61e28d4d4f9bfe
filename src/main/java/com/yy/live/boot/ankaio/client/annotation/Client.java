/*
 * Holds client settings as annotation members, kept at runtime and allowed only on type
 * declarations, so they can be read from annotated classes by reflection.
 */
package com.yy.live.boot.ankaio.client.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE})
public @interface Client {

    String dst() default "";

    String directAddress() default "";

    int minIdle() default 0;

    int maxIdle() default 0;

    int maxTotal() default 0;

    int sotimeout() default 0;

    int ctimeout() default 0;

    int writetimeout() default 0;

    int retryOnClose() default 0;

    String group() default "";

    String validator() default "";

    // This is the only member with a non-empty default; every other string member defaults to
    // empty and every int member to 0.
    String registryDataType() default "4096";

    String loadbalance() default "";

    String optimalpath() default "";

    String protocol() default "";

}
