/*
 * Registers LogPolicyAspect as a bean so that its around advice applies to matching methods.
 */
package com.yy.live.boot.logback;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
public class LogPolicyAspectAutoConfiguration {

    @Bean
    public LogPolicyAspect logPolicyAspect(){
        return  new LogPolicyAspect();
    }
}
