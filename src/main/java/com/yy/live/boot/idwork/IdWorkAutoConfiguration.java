/*
 * Registers one IdworkUtil bean, built with its no-argument constructor, only when some property
 * key matching yylive.idwork.* exists. It also binds IdWorkProperties for injection.
 */
package com.yy.live.boot.idwork;

import com.yy.ent.mobile.util.idwork.IdworkUtil;
import com.yy.live.boot.condition.ConditionalOnPropertyKeyExist;

import javax.annotation.Resource;

import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
@EnableConfigurationProperties(IdWorkProperties.class)
@ConditionalOnPropertyKeyExist("yylive.idwork.*")
public class IdWorkAutoConfiguration {

	@Resource
	private IdWorkProperties idWorkProperties;
	
	/**
	 * The bean name comes from the method name, idWorkService.
	 */
	@Bean
	public IdworkUtil idWorkService(){
		return new IdworkUtil();
	}
}
