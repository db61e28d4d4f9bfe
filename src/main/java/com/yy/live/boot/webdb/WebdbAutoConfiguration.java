/*
 * Spring configuration that loads only when yylive.webdb.enable equals "true". It builds a
 * WebdbUserInfoService, connecting either to a fixed server address or to a service found through
 * S2S.
 */
package com.yy.live.boot.webdb;

import com.yy.ent.mobile.webdb.WebdbUserInfoService;
import com.yy.live.boot.s2s.S2SProperties;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
@ConditionalOnProperty(prefix = "yylive.webdb",name = "enable",havingValue = "true")
@EnableConfigurationProperties({S2SProperties.class, WebdbProperties.class })
public class WebdbAutoConfiguration {

	@Autowired
	private S2SProperties s2SProperties;

	@Autowired
	private WebdbProperties webdbProperties;

	// Spring calls destroy on the service when the context closes.
	@Bean(destroyMethod = "destroy")
	public WebdbUserInfoService webdbUserInfoService(){
		// A non-blank server address wins. Otherwise the S2S account, key and meta server are
		// used, together with the S2S name, which defaults to svc_saa_webdb.
		if(StringUtils.isNoneBlank(webdbProperties.getServer())){
			return new WebdbUserInfoService(webdbProperties.getServer());
		}else{
			return new WebdbUserInfoService(s2SProperties.getAccessAccount(), s2SProperties.getAccessKey(), s2SProperties.getMetaServer(),webdbProperties.getS2sName());
		}
	}
}
