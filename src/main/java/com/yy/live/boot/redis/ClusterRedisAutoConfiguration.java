/*
 * Turns each named group under the "yylive.cluster.redis" prefix into a JedisShardedWrapper bean
 * definition named "<group>ShardJedis". setEnvironment binds the groups first.
 * postProcessBeanDefinitionRegistry then builds one JedisSentinelPoolForShard per configured node
 * and wraps them all in a ShardedSentinelClusterPool. Each wrapper receives that pool as a ready
 * instance and the "serializater" bean by reference.
 */
package com.yy.live.boot.redis;

import com.yy.ent.mobile.redis.pool.cluster.sentinel.JedisSentinelPoolForShard;
import com.yy.ent.mobile.redis.pool.cluster.sentinel.JedisShardedWrapper;
import com.yy.ent.mobile.redis.pool.cluster.sentinel.ShardedSentinelClusterPool;
import com.yy.live.boot.condition.ConditionalOnPropertyKeyExist;
import com.yy.live.boot.redis.config.ClusterRedisProperties;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeansException;
import org.springframework.beans.factory.config.ConfigurableListableBeanFactory;
import org.springframework.beans.factory.support.BeanDefinitionBuilder;
import org.springframework.beans.factory.support.BeanDefinitionRegistry;
import org.springframework.boot.context.properties.bind.Bindable;
import org.springframework.boot.context.properties.bind.Binder;
import org.springframework.context.annotation.Configuration;
import org.springframework.core.env.Environment;

import redis.clients.jedis.JedisPoolConfig;

@Configuration
@ConditionalOnPropertyKeyExist("yylive.cluster.redis.*")
public class ClusterRedisAutoConfiguration extends AbstractRedisAutoConfiguration {
    private static Logger logger = LoggerFactory.getLogger(ClusterRedisAutoConfiguration.class);
    private final String REDIS_PRIFIX = "yylive.cluster.redis";
    private Map<String, ClusterRedisProperties> redisPropertiesMap;

    @Override
    public void postProcessBeanFactory(ConfigurableListableBeanFactory beanFactory) throws BeansException {
    }

    @Override
    public void setEnvironment(Environment environment) {
        Binder binder = Binder.get(environment);
        // BindResult.get() throws when nothing is bound under the prefix, so in that case startup
        // fails rather than leaving the map null.
        this.redisPropertiesMap = binder.bind(REDIS_PRIFIX, Bindable.mapOf(String.class, ClusterRedisProperties.class)).get();
    }

    @Override
    public void postProcessBeanDefinitionRegistry(BeanDefinitionRegistry registry) throws BeansException {
        if (this.redisPropertiesMap != null && !this.redisPropertiesMap.isEmpty()) {
            this.redisPropertiesMap.forEach((k, e) -> {
                // The map key becomes the group name, so properties under
                // yylive.cluster.redis.main produce a bean named "mainShardJedis".
                e.setName(k);
                BeanDefinitionBuilder jedisBuider = BeanDefinitionBuilder.genericBeanDefinition(JedisShardedWrapper.class);
                List<JedisSentinelPoolForShard> shards = new ArrayList<>(e.getNodePropertiesList().size());
                // One pool config, taken from the group or else a Jedis default, is shared by
                // every shard in the group.
                JedisPoolConfig jedisPoolConfig = e.getPoolCfg() == null ? new JedisPoolConfig() : e.getPoolCfg();

                for (ClusterRedisProperties.SingleRedisProperties redisProperties : e.getNodePropertiesList()) {
                    // Pools are constructed here, during registry post-processing, rather than as
                    // separate Spring beans; node order in the list is the order handed to the
                    // sharded pool.
                    JedisSentinelPoolForShard jedisSentinelPoolForShard = new JedisSentinelPoolForShard(redisProperties.getMasterName(), redisProperties.getWeight(), redisProperties.getSentinels(), jedisPoolConfig, redisProperties.getTimeout(), redisProperties.getPassword(), redisProperties.getDatabase(), redisProperties.isSticky(), redisProperties.getPingThreshold(), redisProperties.getAvailableThreshold());
                    shards.add(jedisSentinelPoolForShard);
                }

                ShardedSentinelClusterPool shardedSentinelClusterPool = new ShardedSentinelClusterPool(shards);
                jedisBuider.addPropertyValue("shardedSentinelPool", shardedSentinelClusterPool);
                // The serializer is resolved by name when the bean is created, so it depends on
                // the serializater bean from the parent class.
                jedisBuider.addPropertyReference("serializer", "serializater");
                registry.registerBeanDefinition(e.getName() + "ShardJedis", jedisBuider.getBeanDefinition());
            });
        } else {
            logger.info("no mybatis redis init");
        }

    }


}
