/*
 * Spring configuration that loads only when the property yylive.udb.enable equals "true", and
 * binds UdbProperties and S2SProperties. It does two things: it registers a login interceptor on
 * web requests, and it builds the UdbService bean. The Spring context is captured through
 * setApplicationContext and handed to the interceptor. Ticket proxying over S2S is configured only
 * when both authKey and authUser are non-blank. Otherwise the service is built from appid, appKey
 * and server alone, and a warning is logged.
 */
package com.yy.live.boot.udb;

import com.google.common.collect.Lists;
import com.yy.ent.clients.s2s.SubFilter;
import com.yy.ent.mobile.thrift.client.registry.s2s.S2SConfig;
import com.yy.ent.mobile.udb.UdbService;
import com.yy.ent.mobile.udb.dto.CommonSaConfig;
import com.yy.ent.mobile.udb.dto.UdbConfig;
import com.yy.ent.mobile.udb.interceptor.LoginInterceptor;
import com.yy.live.boot.s2s.S2SProperties;

import java.util.HashSet;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeansException;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.web.servlet.config.annotation.InterceptorRegistry;
import org.springframework.web.servlet.config.annotation.WebMvcConfigurer;

@Configuration
@EnableConfigurationProperties({ UdbProperties.class, S2SProperties.class })
@ConditionalOnProperty(prefix = "yylive.udb", name = "enable", havingValue = "true")
public class UdbAutoConfiguration implements WebMvcConfigurer, ApplicationContextAware {

	private static final Logger logger = LoggerFactory.getLogger(UdbAutoConfiguration.class);

	// S2S subscription filter name; the agent service is looked up under this name when ticket
	// proxying is configured.
	public static final String COMMON_UDB_AGENT = "UdbYY_AgentServerUdb";

	// Filled in by setApplicationContext and passed on to each LoginInterceptor created in
	// addInterceptors.
	private ApplicationContext applicationContext;

	@Autowired
	private UdbProperties udbProperties;

	@Autowired
	private S2SProperties s2SProperties;

	@Override
	public void addInterceptors(InterceptorRegistry registry) {
		// Returns without registering any interceptor when the enable flag is false.
		if (!udbProperties.getEnable()) {
			return;
		}
		// A fresh interceptor is configured with the default-validate flag from UdbProperties.
		LoginInterceptor loginInterceptor = new LoginInterceptor();
		loginInterceptor.setDefaultValidate(udbProperties.getDefaultValidate());
		loginInterceptor.setApplicationContext(applicationContext);
		// Applies to every path except /error, so error pages render without a login check.
		registry.addInterceptor(loginInterceptor).excludePathPatterns("/error");
	}

	// Spring calls destroy on the service when the context closes.
	@Bean(destroyMethod = "destroy")
	public UdbService udbService() throws Exception {
		UdbConfig udbConfig = new UdbConfig();
		udbConfig.setAppid(udbProperties.getAppid());
		udbConfig.setAppKey(udbProperties.getAppKey());
		udbConfig.setServer(udbProperties.getServer());
		// 通过sa来做ticket代理
		if (StringUtils.isNotBlank(udbProperties.getAuthKey()) && StringUtils.isNotBlank(udbProperties.getAuthUser())) {
			// The S2S access account, key and meta server come from S2SProperties, while authKey
			// and authUser come from UdbProperties.
			S2SConfig s2SConfig = new S2SConfig();
			s2SConfig.setKey(s2SProperties.getAccessKey());
			s2SConfig.setName(s2SProperties.getAccessAccount());
			s2SConfig.setMetaServer(s2SProperties.getMetaServer());
			s2SConfig.setFilters(Lists.newArrayList(new SubFilter(COMMON_UDB_AGENT)));
			CommonSaConfig commonSaConfig = new CommonSaConfig();
			commonSaConfig.setS2SConfig(s2SConfig);
			commonSaConfig.setAuthKey(udbProperties.getAuthKey());
			commonSaConfig.setAuthUser(udbProperties.getAuthUser());
			udbConfig.setCommonSaConfig(commonSaConfig);
		} else {
			// Only a warning; the service is still built, without a CommonSaConfig.
			logger.warn("推荐使用统一sa来做ticket代理，参考 https://git.example/opensource/live-java/live-spring-boot,udb 配置");
		}
		UdbService udbService = new UdbService(udbConfig);
		// The ticket app id is overridden only when one is configured; otherwise the service keeps
		// its own value.
		if (StringUtils.isNotBlank(udbProperties.getTicketAppId())) {
			udbService.setTicketAppId(udbProperties.getTicketAppId());
		}
		//配置ticket重复使用
		udbService.setRepeatUseTicket(udbProperties.getRepeatUserTicket());
		// The default empty string skips this block. Input "1001,1002,1001" becomes {1001, 1002},
		// because duplicates collapse in the set. Spaces are not trimmed, so "1001, 1002" makes
		// Long.valueOf throw NumberFormatException, and bean creation fails.
		if(StringUtils.isNotBlank(udbProperties.getRepeatUseTicketUid())){
			Set<Long> uids = new HashSet<>();
			for(String uid:udbProperties.getRepeatUseTicketUid().split(",")) {
				uids.add(Long.valueOf(uid));
			}
			udbService.setRepeatUseTicketUid(uids);
		}
		return udbService;
	}

	@Override
	public void setApplicationContext(ApplicationContext applicationContext) throws BeansException {
		this.applicationContext = applicationContext;
	}
}
