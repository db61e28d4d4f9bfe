/*
 * Registers one NewUserServer bean for each entry under yylive.newuser, and each bean is wired
 * with its own pooled Thrift client. setEnvironment binds the properties into a map keyed by bean
 * name. postProcessBeanDefinitionRegistry then turns each map entry into a bean definition. The
 * registration step relies on that map already being filled, and Spring invokes Aware callbacks
 * while creating this post-processor, before it calls the registry hook.
 */
package com.yy.live.boot.newuser;

import com.yy.ent.mobile.thrift.client.RandomThriftClient;
import com.yy.ent.mobile.thrift.client.failover.FailoverCheckingStrategy;
import com.yy.ent.mobile.thrift.client.registry.local.LocalConfigProvider;
import com.yy.live.boot.condition.ConditionalOnPropertyKeyExist;
import com.yy.live.boot.newuser.config.NewUserProperties;
import com.yy.live.boot.newuser.server.NewUserServer;
import com.yy.live.boot.newuser.thrift.PingValidator;

import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.pool2.impl.GenericKeyedObjectPoolConfig;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeansException;
import org.springframework.beans.factory.config.ConfigurableListableBeanFactory;
import org.springframework.beans.factory.support.BeanDefinitionBuilder;
import org.springframework.beans.factory.support.BeanDefinitionRegistry;
import org.springframework.beans.factory.support.BeanDefinitionRegistryPostProcessor;
import org.springframework.boot.context.properties.bind.Bindable;
import org.springframework.boot.context.properties.bind.Binder;
import org.springframework.context.EnvironmentAware;
import org.springframework.context.annotation.Configuration;
import org.springframework.core.env.Environment;

@Configuration
@ConditionalOnPropertyKeyExist("yylive.newuser.*")
public class NewUserAutoConfiguration implements BeanDefinitionRegistryPostProcessor,EnvironmentAware {

    private static Logger logger= LoggerFactory.getLogger(NewUserAutoConfiguration.class);

    private Map<String,NewUserProperties> newUserPropertiesMap;

    private final String NEWUSER_PRIFIX="yylive.newuser";

    @Override
    public void setEnvironment(Environment environment) {
        Binder binder=Binder.get(environment);
        // The map key is the property segment after the prefix; for example,
        // yylive.newuser.foo.server yields key "foo", which becomes the bean name. BindResult.get
        // throws when nothing is bound under the prefix.
        newUserPropertiesMap= binder.bind(NEWUSER_PRIFIX, Bindable.mapOf(String.class, NewUserProperties.class)).get();
    }


    @Override
    public void postProcessBeanDefinitionRegistry(BeanDefinitionRegistry beanDefinitionRegistry) throws BeansException {
        // The field stays null only if setEnvironment never ran.
        if(newUserPropertiesMap==null){
            logger.info("no config init");
            return;
        }

        newUserPropertiesMap.forEach((beanName,newUserProperties)->{
            if(StringUtils.isBlank(newUserProperties.getServer())){
                // The exception propagates out of forEach, so entries after the blank one are not
                // registered and the context refresh fails.
                throw new IllegalArgumentException("newuser config servers is blank");
            }
            BeanDefinitionBuilder beanBuilder =BeanDefinitionBuilder.genericBeanDefinition(NewUserServer.class);
            // Every entry builds its own pool config, failover strategy and server provider, so no
            // pool is shared between beans.
            GenericKeyedObjectPoolConfig poolConfig = new GenericKeyedObjectPoolConfig();
            FailoverCheckingStrategy failoverCheckingStrategy = new FailoverCheckingStrategy();
            LocalConfigProvider localConfigProvider=new LocalConfigProvider(newUserProperties.getServer());
            // Test-on-borrow is only ever switched on here; when the flag is false, the pool keeps
            // its default.
            if(newUserProperties.isTestOnBorrow()){
                poolConfig.setTestOnBorrow(true);
            }
            // The pool limits are copied as they are, and each limit applies per key or across the
            // whole pool.
            poolConfig.setMinIdlePerKey(newUserProperties.getMinIdlePerKey());
            poolConfig.setMaxIdlePerKey(newUserProperties.getMaxIdlePerKey());
            poolConfig.setMaxTotalPerKey(newUserProperties.getMaxTotalPerKey());
            poolConfig.setMaxTotal(newUserProperties.getMaxTotal());

            PingValidator pingValidator =new PingValidator();
            // The client is created at registration time rather than by Spring, and it is handed
            // to the definition as a finished instance.
            RandomThriftClient randomThriftClient = new RandomThriftClient(localConfigProvider,
                    pingValidator, failoverCheckingStrategy, poolConfig, newUserProperties.getConnTimeout(), newUserProperties.getBackupServers());

            // Spring applies these values through setters on NewUserServer, so the names must
            // match its properties.
            beanBuilder.addPropertyValue("randomThriftClient",randomThriftClient);
            beanBuilder.addPropertyValue("type",newUserProperties.getType());
            beanDefinitionRegistry.registerBeanDefinition(beanName,beanBuilder.getBeanDefinition());
        });
    }

    /**
     * All registration happens in the registry hook, so there is nothing left to do at this stage.
     */
    @Override
    public void postProcessBeanFactory(ConfigurableListableBeanFactory configurableListableBeanFactory) throws BeansException {

    }






}
