/*
 * Creates the ReportService bean when any yylive.mms key is configured. reportService requires the
 * app key, app secret, chid and server to be non-empty and fails startup otherwise. It then builds
 * a RandomThriftClient from the server setting and injects it into a service that holds the chid,
 * key and secret. The service has no client until that setter runs, so the setter call must stay
 * before the bean is returned.
 */
package com.yy.live.boot.mms;

import com.yy.ent.mobile.thrift.client.RandomThriftClient;
import com.yy.ent.mobile.thrift.client.registry.local.LocalConfigProvider;
import com.yy.live.boot.condition.ConditionalOnPropertyKeyExist;
import com.yy.live.boot.mms.config.MMSProperties;
import com.yy.live.boot.mms.service.ReportService;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
@EnableConfigurationProperties(MMSProperties.class)
@ConditionalOnPropertyKeyExist(value = "yylive.mms.*")
public class MMSAutoConfiguration {

    private static Logger logger = LoggerFactory.getLogger(MMSAutoConfiguration.class);

    @Autowired
    private MMSProperties mmsProperties;

    @Bean
    public ReportService reportService() {
        // The log line masks a present secret as "******" and prints nothing for an empty one; the
        // other three values are printed as they are.
        if(StringUtils.isEmpty(mmsProperties.getAppKey()) || StringUtils.isEmpty(mmsProperties.getAppSecret())
                || StringUtils.isEmpty(mmsProperties.getChid()) || StringUtils.isEmpty(mmsProperties.getServer())) {
            // 不输出appSecret明文
            logger.error("arguments error{}{}{}{}",mmsProperties.getAppKey(),StringUtils.isEmpty(mmsProperties.getAppSecret()) ? "" : "******",mmsProperties.getChid(),mmsProperties.getServer());
            throw new IllegalArgumentException("MMSAutoConfiguration init arguments error");
        }
        final RandomThriftClient randomThriftClient = new RandomThriftClient(new LocalConfigProvider(mmsProperties.getServer()));
        final ReportService reportService = new ReportService(mmsProperties.getChid(),mmsProperties.getAppKey(),mmsProperties.getAppSecret());
        reportService.setMmsServiceThriftClient(randomThriftClient);
        return reportService;
    }
}
