/*
 * Builds the configuration-center client beans when any environment property key matches
 * "yylive.cfgcenter.*". The MobileCnt2Service is built from ConfigCenterProperties, choosing a
 * constructor by which endpoint groups are set. A CntConfigSubProcessor is created alongside, and
 * both are injected into EntConfigCenterService, which is also given the packages to scan. Spring
 * resolves the two client beans before entConfigCenterService because they are its method
 * parameters.
 */
package com.yy.live.boot.cfgcenter;

import com.yy.ent.mobile.configcenter.EntConfigCenterService;
import com.yy.ent.mobile.configcenter.MobileCnt2Service;
import com.yy.ent.mobile.configcenter.subprocessor.CntConfigSubProcessor;
import com.yy.live.boot.cfgcenter.config.ConfigCenterProperties;
import com.yy.live.boot.condition.ConditionalOnPropertyKeyExist;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * <p>
 * MobileCnt2Service相关配置
 * </p>
 */
@Configuration
@EnableConfigurationProperties(ConfigCenterProperties.class)
@ConditionalOnPropertyKeyExist("yylive.cfgcenter.*")
public class ConfigCenterAutoConfiguration {

    @Autowired
    private ConfigCenterProperties configCenterProperties;

    /**
     * Spring calls destroy() on the client when the context closes.
     */
    @Bean(destroyMethod = "destroy")
    public MobileCnt2Service mobileCnt2Service() {
        
        // Constructor choice: etcd set and configCenter empty gives the five-argument form; both
        // set gives the six-argument form. Anything with empty etcd endpoints falls to the
        // four-argument form, even when configCenter endpoints are set.
        if (StringUtils.isNotEmpty(configCenterProperties.getEtcdEndpoints()) 
        		&& StringUtils.isEmpty(configCenterProperties.getConfigCenterEndpoints())) {
        	
			return new MobileCnt2Service(this.configCenterProperties.getAppName(),
					configCenterProperties.getProfile(), configCenterProperties.getLocalFilePath(),
					configCenterProperties.getEtcdLeaseTtl(), configCenterProperties.getEtcdEndpoints());

		} else if (StringUtils.isNotEmpty(configCenterProperties.getEtcdEndpoints())
				&& StringUtils.isNotEmpty(configCenterProperties.getConfigCenterEndpoints())) {
			
			return new MobileCnt2Service(this.configCenterProperties.getAppName(),
					configCenterProperties.getProfile(), configCenterProperties.getLocalFilePath(),
					configCenterProperties.getEtcdLeaseTtl(), configCenterProperties.getEtcdEndpoints(),
					configCenterProperties.getConfigCenterEndpoints());

		} else {

			// Reached when etcdEndpoints is null or empty; any configCenterEndpoints value is then
			// dropped.
			return new MobileCnt2Service(this.configCenterProperties.getAppName(),
					configCenterProperties.getProfile(), configCenterProperties.getLocalFilePath(),
					configCenterProperties.getEtcdLeaseTtl());
		}
    }

    @Bean
    public CntConfigSubProcessor cntConfigSubProcessor() {
        return new CntConfigSubProcessor();
    }

    /**
     * 配置中心在spring的基础上实现了一套类似spring扫描并注入的机制，
     * 扫描的包由configScanPackages指定
     */
    @Bean
    public EntConfigCenterService entConfigCenterService(@Autowired MobileCnt2Service mobileCnt2Service,
            @Autowired CntConfigSubProcessor cntConfigSubProcessor) {
        EntConfigCenterService entConfigCenterService = new EntConfigCenterService();
        entConfigCenterService.setCntConfigSubProcessor(cntConfigSubProcessor);
        entConfigCenterService.setCnt2Service(mobileCnt2Service);
        // Passed as the raw configured string, or null when yylive.cfgcenter.config-scan-packages
        // is not set.
        entConfigCenterService.setConfigScanPackages(this.configCenterProperties.getConfigScanPackages());
        return entConfigCenterService;
    }

}
