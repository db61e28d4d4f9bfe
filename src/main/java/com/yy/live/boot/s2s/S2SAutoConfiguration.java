/*
 * Creates the daemon client bean from the bound S2S properties, but only when some key under the
 * s2s prefix exists.
 */
package com.yy.live.boot.s2s;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

import com.yy.ent.clients.daemon.DaemonClientService;
import com.yy.live.boot.condition.ConditionalOnPropertyKeyExist;

/**
 * <p>
 * S2S：由 yylive.s2s.* 生成 DaemonClientService，供 anka 服务注册和客户端 S2sRegistry 使用
 * </p>
 */
@Configuration
@ConditionalOnPropertyKeyExist("yylive.s2s.*")
@EnableConfigurationProperties(S2SProperties.class)
public class S2SAutoConfiguration {

    @Autowired
    private S2SProperties s2SProperties;

    @Bean
    public DaemonClientService daemonClientService() {
        // Passes account, key and meta server in that order, and unset values go through as null.
        // The client test shows that a context with only meta-server set still builds this bean.
        return new DaemonClientService(s2SProperties.getAccessAccount(), s2SProperties.getAccessKey(), s2SProperties.getMetaServer());
    }

}
