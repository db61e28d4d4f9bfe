/*
 * Binds properties under the yylive.idwork prefix, though it declares no fields to bind.
 */
package com.yy.live.boot.idwork;

import org.springframework.boot.context.properties.ConfigurationProperties;

@ConfigurationProperties("yylive.idwork")
public class IdWorkProperties {
}
