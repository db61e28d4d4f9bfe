/*
 * Wires the anka RPC client into Spring. setEnvironment binds the yylive.ankaio.client properties.
 * postProcessBeanDefinitionRegistry passes the scan packages and the client list to
 * ClassPathClientScanner, which registers one factory bean per client interface plus the
 * ankaClientClassConfigMap bean. sendRouter then builds the single router that those factory beans
 * refer to by name. The scanner reads the properties, so they must be bound before the registry
 * callback runs; Spring calls the Aware setters on this post-processor before it invokes the
 * callback.
 */
package com.yy.live.boot.ankaio.client;

import com.google.common.collect.Maps;
import com.yy.anka.io.client.route.ClientClassConfig;
import com.yy.anka.io.client.route.SendRouter;
import com.yy.anka.io.registry.impl.LocalRegistry;
import com.yy.anka.io.registry.impl.S2sRegistry;
import com.yy.ent.clients.daemon.DaemonClientService;
import com.yy.live.boot.condition.ConditionalOnPropertyKeyExist;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeansException;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.config.ConfigurableListableBeanFactory;
import org.springframework.beans.factory.support.BeanDefinitionRegistry;
import org.springframework.beans.factory.support.BeanDefinitionRegistryPostProcessor;
import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.boot.context.properties.bind.Bindable;
import org.springframework.boot.context.properties.bind.Binder;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.context.EnvironmentAware;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.core.env.Environment;
import org.springframework.util.StringUtils;

/**
 * 配置客户端
 */
@Configuration
@ConditionalOnPropertyKeyExist(value = "yylive.ankaio.client.*")
@EnableConfigurationProperties(ClientProperties.class)
public class AnkaClientAutoConfiguration implements BeanDefinitionRegistryPostProcessor, ApplicationContextAware, EnvironmentAware {
	private static Logger logger = LoggerFactory.getLogger(AnkaClientAutoConfiguration.class);

	/**
	 * Filled by setEnvironment through Binder; this bound object is what
	 * postProcessBeanDefinitionRegistry and sendRouter read.
	 */
	@Autowired
	private ClientProperties clientProperties;

	/**
	 * Set through setApplicationContext. It serves as the scanner's resource loader and is used to
	 * fetch ankaClientClassConfigMap by name.
	 */
	private ApplicationContext applicationContext;

	@Override
	public void setEnvironment(Environment environment) {
		String prefix = "yylive.ankaio.client";
		Binder binder = Binder.get(environment);
		// BindResult.get() throws NoSuchElementException when nothing binds under the prefix,
		// which fails startup.
		clientProperties = binder.bind(prefix, Bindable.of(ClientProperties.class)).get();
		logger.info("load ankaio client config:" + clientProperties);
	}

	/**
	 * Named ankaSendRouter because every client factory bean that the scanner registers refers to
	 * the router by that name. Spring calls init after the setters below have run. Both
	 * collaborators are optional.
	 */
	@Bean(value = "ankaSendRouter", initMethod = "init")
	SendRouter sendRouter(@Autowired(required = false) InterceptorsConfigurer interceptorsConfigurer,
	                             @Autowired(required = false) DaemonClientService daemonClientService) {

		SendRouter sendRouter = new SendRouter();
		// Without a configurer the router gets an empty mutable interceptor map, never null.
		if (interceptorsConfigurer != null) {
			sendRouter.setInterceptors(interceptorsConfigurer.configInterceptors(clientProperties));
		} else {
			sendRouter.setInterceptors(Maps.newHashMap());
		}
		// Fetched by name because the scanner registers this MapFactoryBean at runtime. It maps
		// each '<interface>$AnkaClient' id to its ClientClassConfig, and it is registered even
		// when no client was found, in which case the map is empty.
		Map<String, ClientClassConfig> classConfigMap = (Map<String, ClientClassConfig>) applicationContext.getBean("ankaClientClassConfigMap");
		sendRouter.setClientClassConfigMap(classConfigMap);

		// If a DaemonClientService bean exists, discovery goes through S2sRegistry; otherwise
		// LocalRegistry is used.
		if (daemonClientService != null) {
			S2sRegistry s2sRegistry = new S2sRegistry();
			s2sRegistry.setDaemonClientService(daemonClientService);
			sendRouter.setRegistry(s2sRegistry);
		} else {
			sendRouter.setRegistry(new LocalRegistry());
		}

		return sendRouter;
	}

	@Override
	public void postProcessBeanDefinitionRegistry(BeanDefinitionRegistry registry) throws BeansException {
		// Runs before ordinary beans are created, so the client, config and config-map definitions
		// exist before sendRouter is built.
		ClassPathClientScanner scanner = new ClassPathClientScanner(registry, clientProperties.getList());
		scanner.setResourceLoader(applicationContext);
		// The scan package may name several packages separated by commas, semicolons or
		// whitespace; for example, 'a.b, c.d' scans a.b and c.d. A null value yields no packages,
		// and the scanner still registers an empty config map.
		scanner.scan(StringUtils.tokenizeToStringArray(this.clientProperties.getScanPackage(), ConfigurableApplicationContext.CONFIG_LOCATION_DELIMITERS));
	}

	/**
	 * No work is needed after definitions are loaded; everything happens in
	 * postProcessBeanDefinitionRegistry.
	 */
	@Override
	public void postProcessBeanFactory(ConfigurableListableBeanFactory beanFactory) throws BeansException {

	}

	@Override
	public void setApplicationContext(ApplicationContext applicationContext) throws BeansException {
		this.applicationContext = applicationContext;
	}
}
