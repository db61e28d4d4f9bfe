package com.yy.live.boot.redis.annontation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marked methods run on the read pool unless a pool was picked for the call; SwitchPoolAspect sets
 * and clears the per-thread flag.
 */
@Documented
@Target({ElementType.METHOD})
@Retention(RetentionPolicy.RUNTIME)
public @interface RRedis {
}
