/*
 * Finds client interfaces under the given packages. For each one it registers a ClientClassConfig
 * definition holding the connection settings and a ClientDefaultFactoryBean definition named
 * '<interface>$AnkaClient' that refers to the ankaSendRouter bean. An interface qualifies when its
 * name appears in the configured client list or when it carries @Client; a list entry takes
 * precedence over the annotation. After the loop it registers ankaClientClassConfigMap, mapping
 * each client id to its config bean, and the router bean reads that map by name.
 */
package com.yy.live.boot.ankaio.client;

import com.google.common.base.Function;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;
import com.yy.anka.io.client.route.ClientClassConfig;
import com.yy.anka.io.spring.client.ClientDefaultFactoryBean;
import com.yy.live.boot.ankaio.client.annotation.Client;

import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Nullable;

import org.springframework.beans.factory.annotation.AnnotatedBeanDefinition;
import org.springframework.beans.factory.config.BeanDefinition;
import org.springframework.beans.factory.config.BeanDefinitionHolder;
import org.springframework.beans.factory.config.MapFactoryBean;
import org.springframework.beans.factory.config.RuntimeBeanReference;
import org.springframework.beans.factory.support.BeanDefinitionBuilder;
import org.springframework.beans.factory.support.BeanDefinitionRegistry;
import org.springframework.beans.factory.support.GenericBeanDefinition;
import org.springframework.beans.factory.support.ManagedMap;
import org.springframework.context.annotation.ClassPathBeanDefinitionScanner;
import org.springframework.core.type.filter.AbstractTypeHierarchyTraversingFilter;
import org.springframework.util.StringUtils;

public class ClassPathClientScanner extends ClassPathBeanDefinitionScanner {
	/**
	 * Appended to the interface's class name to form the client id; for example, com.x.FooService
	 * becomes com.x.FooService$AnkaClient.
	 */
	private static final String ANKA_CLIENT_SUFFIX = "$AnkaClient";
	private static final String ANKA_SENDER_ROUTER_NAME = "ankaSendRouter";

	/**
	 * Configured client entries keyed by their clazz value, which is the fully qualified interface
	 * name compared against scanned class names.
	 */
	private Map<String, ClientInfoProperties> clientInfo;

	public ClassPathClientScanner(BeanDefinitionRegistry registry, List<ClientInfoProperties> list) {
		super(registry);

		if (list != null) {
			// uniqueIndex builds an immutable map, so two entries with the same clazz throw
			// IllegalArgumentException and an entry without clazz throws NullPointerException,
			// both during construction.
			clientInfo = Maps.uniqueIndex(list, new Function<ClientInfoProperties, String>() {
				@Nullable
				@Override
				public String apply(@Nullable ClientInfoProperties input) {
					return input.getClazz();
				}
			});
		} else {
			clientInfo = Maps.newHashMap();
		}

		// Interfaces are traversed (the second argument is true) but superclasses are not. A type
		// therefore also matches when an interface it extends is listed or annotated, but doScan
		// then skips that sub-interface unless it has its own entry or annotation.
		addIncludeFilter(new AbstractTypeHierarchyTraversingFilter(false, true) {
			@Override
			protected boolean matchClassName(String className) {
				if (clientInfo.containsKey(className)) {
					return true;
				}
				// The class must be loaded to read its runtime annotation; a class that cannot be
				// loaded does not match.
				try {
					Class<?> aClass = Class.forName(className);
					if (aClass.getAnnotation(Client.class) != null) {
						return true;
					}
				} catch (ClassNotFoundException e) {
				}
				return false;
			}
		});
	}

	@Override
	protected Set<BeanDefinitionHolder> doScan(String... basePackages) {
		// Candidates from all packages are collected first so that a single config map covers
		// every package.
		Set<BeanDefinition> beanDefinitions = Sets.newHashSet();
		for (String basePackage : basePackages) {
			beanDefinitions.addAll(findCandidateComponents(basePackage));
		}
		// The values are bean references, resolved to ClientClassConfig instances when the map
		// bean is created.
		ManagedMap classConfigMap = new ManagedMap();
		// The map bean below is registered on this path as well, so the router can always fetch it
		// by name.
		if (beanDefinitions.isEmpty()) {
			logger.warn("No Client was found in '" + Arrays.toString(basePackages) + "' package. Please check your configuration.");
		} else {
			for (BeanDefinition beanDefinition : beanDefinitions) {
				// findCandidateComponents returns ScannedGenericBeanDefinition objects, which are
				// GenericBeanDefinition subclasses, so this cast holds.
				GenericBeanDefinition definition = (GenericBeanDefinition) beanDefinition;
				Class<?> clientInterface = null;
				try {
					clientInterface = Class.forName(definition.getBeanClassName());
				} catch (ClassNotFoundException e) {
				}

				String beanClassName = definition.getBeanClassName();
				// If a list entry exists, the @Client annotation is not read at all. If there is
				// neither an entry nor an annotation, the interface is skipped with a warning.
				ClientInfoProperties infoProperties = clientInfo.get(beanClassName);
				if (infoProperties == null) {
					Client annotation = clientInterface.getAnnotation(Client.class);
					if (annotation != null) {
						infoProperties = buildPropertiesFromAnnotation(annotation, beanDefinition);
					} else {
						logger.warn("no ankaclient config :" + beanClassName + " defined ");
						continue;
					}
				}

				//构建ClientClassConfig
				BeanDefinitionBuilder clientClassConfigBuilder = BeanDefinitionBuilder.genericBeanDefinition(ClientClassConfig.class);

				clientClassConfigBuilder.addPropertyValue("rpcClazz", infoProperties.getClazz());
				clientClassConfigBuilder.addPropertyValue("dst", infoProperties.getDst());
				// Null when no direct address is given or when any entry fails to parse.
				clientClassConfigBuilder.addPropertyValue("directAddress", parseAddressArray(infoProperties.getDirectAddress()));


				// The same id is the key in classConfigMap and is also the factory bean's name and
				// its id property, which links each client to its config.
				String id = definition.getBeanClassName() + ANKA_CLIENT_SUFFIX;

				// Optional strings are set only when non-empty; otherwise ClientClassConfig keeps
				// its own defaults.
				if (!StringUtils.isEmpty(infoProperties.getGroup())) {
					clientClassConfigBuilder.addPropertyValue("group", infoProperties.getGroup());
				}

				if (!StringUtils.isEmpty(infoProperties.getRegistryDataType())) {
					clientClassConfigBuilder.addPropertyValue("registryDataType", infoProperties.getRegistryDataType());
				}

				if (!StringUtils.isEmpty(infoProperties.getLoadbalance())) {
					clientClassConfigBuilder.addPropertyValue("loadbalance", infoProperties.getLoadbalance());
				}

				// Unlike the other optional strings, optimalpath is always set, as an empty string
				// when absent.
				if (!StringUtils.isEmpty(infoProperties.getOptimalpath())) {
					clientClassConfigBuilder.addPropertyValue("optimalpath", infoProperties.getOptimalpath());
				} else {
					clientClassConfigBuilder.addPropertyValue("optimalpath", "");
				}

				if (!StringUtils.isEmpty(infoProperties.getProtocol())) {
					clientClassConfigBuilder.addPropertyValue("protocol", infoProperties.getProtocol());
				}

				// Numeric settings are set only when non-null; on the annotation path they are
				// null whenever the annotation value is zero or below.
				if (infoProperties.getMaxTotal() != null) {
					clientClassConfigBuilder.addPropertyValue("maxTotal", infoProperties.getMaxTotal());
				}

				if (infoProperties.getMaxIdle() != null) {
					clientClassConfigBuilder.addPropertyValue("maxIdle", infoProperties.getMaxIdle());
				}

				if (infoProperties.getMinIdle() != null) {
					clientClassConfigBuilder.addPropertyValue("minIdle", infoProperties.getMinIdle());
				}

				if (infoProperties.getCtimeout() != null) {
					clientClassConfigBuilder.addPropertyValue("ctimeout", infoProperties.getCtimeout());
				}

				if (infoProperties.getSotimeout() != null) {
					clientClassConfigBuilder.addPropertyValue("sotimeout", infoProperties.getSotimeout());
				}

				if (infoProperties.getWritetimeout() != null) {
					clientClassConfigBuilder.addPropertyValue("writetimeout", infoProperties.getWritetimeout());
				}

				if (!StringUtils.isEmpty(infoProperties.getValidator())) {
					clientClassConfigBuilder.addPropertyValue("validator", infoProperties.getValidator());
				}

				if (infoProperties.getRetryOnClose() != null) {
					clientClassConfigBuilder.addPropertyValue("retryOnClose", infoProperties.getRetryOnClose());
				}


				// For example, ankaClientClassConfig$com.x.FooService$AnkaClient.
				String clientClassConfigBeanName = "ankaClientClassConfig$" + id;
				// Registered as a bean of its own so that the map below can refer to it by name.
				getRegistry().registerBeanDefinition(clientClassConfigBeanName, clientClassConfigBuilder.getBeanDefinition());

				RuntimeBeanReference runtimeBeanReference = new RuntimeBeanReference(clientClassConfigBeanName);
				classConfigMap.put(id, runtimeBeanReference);

				BeanDefinitionBuilder clientFactoryBuilder = BeanDefinitionBuilder.genericBeanDefinition(ClientDefaultFactoryBean.class);
				// Referenced by name, so the container builds the router and all clients share
				// that one instance.
				clientFactoryBuilder.addPropertyReference("router", ANKA_SENDER_ROUTER_NAME);
				clientFactoryBuilder.addPropertyValue("proxyInterface", clientInterface);
				clientFactoryBuilder.addPropertyValue("id", id);
				// The interface gets no definition of its own; the container creates this factory
				// bean, registered under the client id, in its place.
				getRegistry().registerBeanDefinition(id, clientFactoryBuilder.getBeanDefinition());
			}
		}

		// MapFactoryBean turns the managed map of references into a Map bean of ClientClassConfig
		// objects keyed by client id.
		BeanDefinitionBuilder classConfigMapBuilder = BeanDefinitionBuilder.genericBeanDefinition(MapFactoryBean.class);
		classConfigMapBuilder.addPropertyValue("sourceMap", classConfigMap);
		String clientClassConfigMapBeanName = "ankaClientClassConfigMap";
		getRegistry().registerBeanDefinition(clientClassConfigMapBeanName, classConfigMapBuilder.getBeanDefinition());

		// Returns an empty set because every definition was registered directly above; scan()
		// computes its count from the registry, not from this set.
		return Sets.newHashSet();
	}

	/**
	 * Copies the annotation into the same shape as a configured entry. Numeric attributes are
	 * copied only when above zero, so 0 or a negative value leaves the field null and the setting
	 * unset. retryOnClose and the string attributes are always copied, and doScan's isEmpty checks
	 * then drop the empty optional strings.
	 */
	private ClientInfoProperties buildPropertiesFromAnnotation(Client client, BeanDefinition beanDefinition) {
		ClientInfoProperties clientProperties = new ClientInfoProperties();
		clientProperties.setClazz(beanDefinition.getBeanClassName());

		clientProperties.setDst(client.dst());
		clientProperties.setDirectAddress(client.directAddress());
		clientProperties.setGroup(client.group());
		clientProperties.setRegistryDataType(client.registryDataType());
		clientProperties.setLoadbalance(client.loadbalance());

		clientProperties.setOptimalpath(client.optimalpath());
		clientProperties.setProtocol(client.protocol());

		if (client.maxIdle() > 0) {
			clientProperties.setMaxIdle(client.maxIdle());
		}
		if (client.minIdle() > 0) {
			clientProperties.setMinIdle(client.minIdle());
		}
		if (client.maxTotal() > 0) {
			clientProperties.setMaxTotal(client.maxTotal());
		}
		if (client.ctimeout() > 0) {
			clientProperties.setCtimeout(client.ctimeout());
		}
		if (client.sotimeout() > 0) {
			clientProperties.setSotimeout(client.sotimeout());
		}
		if (client.writetimeout() > 0) {
			clientProperties.setWritetimeout(client.writetimeout());
		}
		clientProperties.setRetryOnClose(client.retryOnClose());
		clientProperties.setValidator(client.validator());

		return clientProperties;
	}

	private InetSocketAddress[] parseAddressArray(String directAddress) {
		if (directAddress == null || "".equals(directAddress.trim())) {
			return null;
		}
		String[] ipportArray = directAddress.split(",");
		if (ipportArray == null || ipportArray.length <= 0) {
			return null;
		}
		InetSocketAddress[] socketAddresses = new InetSocketAddress[ipportArray.length];
		for (int i = 0; i < ipportArray.length; i++) {
			String ipport = ipportArray[i];
			try {
				String[] ipportInfo = ipport.split(":");
				if (ipportInfo == null || ipportInfo.length != 2) {
					logger.error("error parsing ip port: " + ipport);
					return null;
				}

				// This constructor tries to resolve the host name. A port outside 0-65535 throws,
				// and the exception is caught below.
				InetSocketAddress socketAddress = new InetSocketAddress(ipportInfo[0], Integer.parseInt(ipportInfo[1]));
				socketAddresses[i] = socketAddress;
			} catch (Exception e) {
				logger.error("error parsing ip port: " + ipport, e);
				return null;
			}
		}
		return socketAddresses;
	}

	/**
	 * Only interfaces are candidates. The base rule accepts only independent concrete classes (or
	 * abstract classes with lookup methods), which would exclude every interface.
	 */
	@Override
	protected boolean isCandidateComponent(AnnotatedBeanDefinition beanDefinition) {
		return beanDefinition.getMetadata().isInterface();
	}

	@Override
	protected boolean checkCandidate(String beanName, BeanDefinition beanDefinition) throws IllegalStateException {
		if (super.checkCandidate(beanName, beanDefinition)) {
			return true;
		}
		logger.warn("Skipping MapperFactoryBean with name '" + beanName + "' and '" + beanDefinition.getBeanClassName() + "' mapperInterface" +
		 ". Bean already defined with the same name!");
		return false;
	}
}
