// Stand-in for the maker's log policy marker: methods carrying it are reported to LogManager.
package com.yy.ent.mobile.log;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface LogDetect {
}
