/*
 * Registers the gift subscriber builder when yylive.ssdbgift.* keys are present, binding
 * SSDBGiftProperties and requiring a YYLiveGiftConsumer bean.
 */
package com.yy.live.boot.yygift;

import com.yy.live.boot.condition.ConditionalOnPropertyKeyExist;
import com.yy.live.boot.yygift.ssdb.SSDBGiftProperties;
import com.yy.live.boot.yygift.ssdb.SSDBSubscriberBuilder;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
@EnableConfigurationProperties(SSDBGiftProperties.class)
@ConditionalOnPropertyKeyExist("yylive.ssdbgift.*")
public class YYLiveSSDBGiftAutoConfiguration {

    @Autowired
    private SSDBGiftProperties ssdbGiftProperties;

    @Bean(destroyMethod = "destroy")
    public SSDBSubscriberBuilder ssdbSubscriberBuilder(@Autowired YYLiveGiftConsumer yyLiveGiftConsumer) {
        SSDBSubscriberBuilder builder = new SSDBSubscriberBuilder(ssdbGiftProperties, yyLiveGiftConsumer);
        // Polling threads start here, at bean creation, and the destroyMethod makes the context
        // call destroy on shutdown to stop them.
        builder.build();
        return builder;
    }

}
