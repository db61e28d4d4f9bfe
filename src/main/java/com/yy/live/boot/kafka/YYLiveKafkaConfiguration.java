/*
 * Sets up the Kafka client when a yylive.kafka.* key exists. It offers an optional producer bean
 * configured from YYLiveKafkaProperties, and one consumer bean for each YYLiveKafkaTopicListener
 * bean, registered at runtime. The consumer method returns a placeholder String bean. Its real
 * work is the side effect of registering and eagerly creating beans named kafkaConsumer1,
 * kafkaConsumer2 and so on. That work relies on the context stored by setApplicationContext.
 */
package com.yy.live.boot.kafka;

import com.yy.ent.mobile.kafka.client.service.KafkaClientTopicConsumer;
import com.yy.ent.mobile.kafka.client.service.KafkaClientTopicProducer;
import com.yy.live.boot.condition.ConditionalOnPropertyKeyExist;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.springframework.beans.BeansException;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.support.BeanDefinitionBuilder;
import org.springframework.beans.factory.support.DefaultListableBeanFactory;
import org.springframework.boot.autoconfigure.condition.ConditionalOnBean;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
@ConditionalOnPropertyKeyExist("yylive.kafka.*")
@EnableConfigurationProperties(YYLiveKafkaProperties.class)
public class YYLiveKafkaConfiguration implements ApplicationContextAware {

	private ApplicationContext applicationContext;

	@Autowired
	private YYLiveKafkaProperties yyLiveKafkaProperties;

	/**
	 * Created only when yylive.kafka.producer equals "true". Spring calls destroyProducer on the
	 * instance at shutdown.
	 */
	@ConditionalOnProperty(value = "yylive.kafka.producer", havingValue = "true")
	@Bean(destroyMethod = "destroyProducer")
	public KafkaClientTopicProducer KafkaClientTopicProducer() {
		KafkaClientTopicProducer kafkaClientTopicProducer = new KafkaClientTopicProducer();
		kafkaClientTopicProducer.setClientId(yyLiveKafkaProperties.getClientId());
		kafkaClientTopicProducer.setServershost(yyLiveKafkaProperties.getServer());
		kafkaClientTopicProducer.setProducerType(yyLiveKafkaProperties.getProducerType());
		kafkaClientTopicProducer.setBatchNumMessages(yyLiveKafkaProperties.getBatchNumMessages());
		kafkaClientTopicProducer.setQueueBufferingMaxMs(yyLiveKafkaProperties.getQueueBufferingMaxMs());
		kafkaClientTopicProducer.setLingerMs(yyLiveKafkaProperties.getLingerMs());
		kafkaClientTopicProducer.setBatchSize(yyLiveKafkaProperties.getBatchSize());
		return kafkaClientTopicProducer;
	}

	/**
	 * Invoked only if a listener bean exists when the condition is evaluated. The empty String
	 * returned is merely the bean value, and consumer registration is the side effect.
	 */
	@ConditionalOnBean(YYLiveKafkaTopicListener.class)
	@Bean
	public String kafkaClientConsumer(
			@Autowired(required = false) List<YYLiveKafkaTopicListener> yyLiveKafkaTopicListeners) {

		// When open is false, the method returns early and no consumers are registered.
		if (!yyLiveKafkaProperties.getOpen()) {
			return "";
		}
		// Numbers the consumers in listener order, so the first is named kafkaConsumer1.
		AtomicInteger i = new AtomicInteger(0);

		yyLiveKafkaTopicListeners.forEach(e -> {
			BeanDefinitionBuilder builder = BeanDefinitionBuilder.genericBeanDefinition(KafkaClientTopicConsumer.class);
			KafkaTopicInfo kafkaTopicInfo = e.getTopicInfo();
			// The listener's groupId and server override the shared properties only when non-null.
			// Its clientId, retry, retryStrategy and offsetReset pass through as they are, null
			// included.
			builder.addPropertyValue("groupId",
					kafkaTopicInfo.getGroupId() != null ? kafkaTopicInfo.getGroupId() : yyLiveKafkaProperties.getGroupId());
			builder.addPropertyValue("clientId", kafkaTopicInfo.getClientId());
			builder.addPropertyValue("retry", kafkaTopicInfo.getRetry());
			builder.addPropertyValue("retryStrategy", kafkaTopicInfo.getRetryStrategy());

			builder.addPropertyValue("servershost",
					kafkaTopicInfo.getServer() != null ? kafkaTopicInfo.getServer() : yyLiveKafkaProperties.getServer());
			builder.addPropertyValue("offsetReset", kafkaTopicInfo.getOffsetReset());

			Map<String, YYLiveKafkaTopicListener> listenerMap = new HashMap<>();
			// Each topic maps to the same listener. For example, "a,b" gives {a: e, b: e}. A null
			// topics value throws NullPointerException here.
			String[] topics = kafkaTopicInfo.getTopics().split(",");
			for (String topic : topics) {
				listenerMap.put(topic, e);
			}

			builder.addPropertyValue("listenersMap",listenerMap);
			// start runs when the bean is initialized, which the getBean call below triggers.
			builder.setInitMethodName("start");
			String name = "kafkaConsumer" + i.incrementAndGet();
			// Registration goes through the context's autowire-capable factory, cast to
			// DefaultListableBeanFactory.
			DefaultListableBeanFactory defaultListableBeanFactory = (DefaultListableBeanFactory) applicationContext
					.getAutowireCapableBeanFactory();
			defaultListableBeanFactory.registerBeanDefinition(name, builder.getBeanDefinition());
			// instantiate the consumer right away so its init method starts it
			applicationContext.getBean(name);
		});
		return "";
	}
	
	
	/**
	 * Stores the context later used to register and fetch the consumer beans.
	 */
	@Override
	public void setApplicationContext(ApplicationContext applicationContext) throws BeansException {
		this.applicationContext = applicationContext;
	}
}
