/*
 * Marks a method whose SwitchPoolAspect advice keeps the thread's current pool choice instead of
 * setting one, then clears it when the outermost advised call ends.
 */
package com.yy.live.boot.redis.annontation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Target({ElementType.METHOD})
@Retention(RetentionPolicy.RUNTIME)
public @interface CleanFlag {
}
