/*
 * Builds Redis client beans from each named group under the "yylive.redis" prefix; setEnvironment
 * binds the groups, and postProcessBeanDefinitionRegistry turns them into bean definitions. Every
 * group yields a read/write RWJedisWrapper named "<group>Jedis" over an RWJedisPoolManager. A
 * group with a write section also yields a write-only JedisWrapper named "<group>WriteJedis". Both
 * wrappers take the shared "serializater" bean by reference, and the class also contributes a
 * SwitchPoolAspect bean.
 */
package com.yy.live.boot.redis;

import com.google.common.collect.Sets;
import com.yy.ent.mobile.redis.JedisPoolHalbManager;
import com.yy.ent.mobile.redis.JedisPoolManager;
import com.yy.ent.mobile.redis.JedisSlavePoolManager;
import com.yy.ent.mobile.redis.JedisWrapper;
import com.yy.live.boot.condition.ConditionalOnPropertyKeyExist;
import com.yy.live.boot.redis.config.RWRedisProperties;
import com.yy.live.boot.redis.config.RedisProperties;
import com.yy.live.boot.redis.rw.RWJedisPoolManager;
import com.yy.live.boot.redis.rw.RWJedisWrapper;
import com.yy.live.boot.redis.rw.SwitchPoolAspect;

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
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.core.env.Environment;

import redis.clients.jedis.Jedis;
import redis.clients.jedis.JedisPool;
import redis.clients.jedis.JedisPoolConfig;
import redis.clients.jedis.JedisSentinelPool;
import redis.clients.util.Pool;

@Configuration
@ConditionalOnPropertyKeyExist("yylive.redis.*")
public class RedisAutoConfiguration extends AbstractRedisAutoConfiguration {
    private static Logger logger = LoggerFactory.getLogger(RedisAutoConfiguration.class);

    private final String REDIS_PRIFIX = "yylive.redis";

    private Map<String, RWRedisProperties> rwRedisPropertiesMap;

    @Override
    public void postProcessBeanFactory(ConfigurableListableBeanFactory beanFactory) throws BeansException {

    }

    @Override
    public void setEnvironment(Environment environment) {
        Binder binder = Binder.get(environment);
        // BindResult.get() throws when no value is bound under yylive.redis, so an absent prefix
        // fails at startup instead of leaving the map null.
        rwRedisPropertiesMap = binder.bind(REDIS_PRIFIX, Bindable.mapOf(String.class, RWRedisProperties.class)).get();
    }

    @Override
    public void postProcessBeanDefinitionRegistry(BeanDefinitionRegistry registry) throws BeansException {
        if (rwRedisPropertiesMap != null && !rwRedisPropertiesMap.isEmpty()) {
            rwRedisPropertiesMap.forEach((k, e) -> {
                // The key names the beans: group "user" gives "userJedis" and, with a write
                // section, "userWriteJedis".
                e.setName(k);

                BeanDefinitionBuilder rwJedisBuider = BeanDefinitionBuilder.genericBeanDefinition(RWJedisWrapper.class);
                RWJedisPoolManager jedisPoolManager = new RWJedisPoolManager();
                if (e.getWrite() != null) {
                    jedisPoolManager.setWritePool(buildHalb(e.getWrite()));

                    BeanDefinitionBuilder wJedisWapperBuilder = BeanDefinitionBuilder.genericBeanDefinition(JedisWrapper.class);
                    // This wrapper gets the same pool manager instance that serves as the write
                    // side of the read/write manager, so both beans draw on the same connections.
                    wJedisWapperBuilder.addPropertyValue("jedisPoolManager", jedisPoolManager.getWritePool());
                    wJedisWapperBuilder.addPropertyReference("serializer", "serializater");
                    registry.registerBeanDefinition(e.getName() + "WriteJedis", wJedisWapperBuilder.getBeanDefinition());
                }

                // The read pool is chosen as follows. An explicit read section builds its own
                // pools. Without one, a sentinel-type write section gets a slave pool found
                // through the same sentinels, and any other type reads from the write pool itself.
                if (e.getRead() != null) {
                    jedisPoolManager.setReadPool(buildHalb(e.getRead()));
                } else {
                    if ("sentinel".equalsIgnoreCase(e.getWrite().getType())) {
                        jedisPoolManager.setReadPool(buildSlavePoolUseSentinel(e.getWrite()));
                    } else {
                        jedisPoolManager.setReadPool(jedisPoolManager.getWritePool());
                    }
                }

                rwJedisBuider.addPropertyReference("serializer", "serializater");
                // The manager is passed as a ready instance, not as a separately registered bean.
                rwJedisBuider.addPropertyValue("jedisPoolManager", jedisPoolManager);
                registry.registerBeanDefinition(e.getName() + "Jedis", rwJedisBuider.getBeanDefinition());

            });
        } else {
            logger.info("no mybatis redis init");
        }
    }

    @Bean
    public SwitchPoolAspect switchPoolAspect() {
        return new SwitchPoolAspect();
    }

    /**
     * With type "sentinel", in any letter case, one sentinel pool covers every comma-separated
     * address. Otherwise each "host:port" entry gets its own JedisPool, so "h1:6379,h2:6380" gives
     * two pools. An entry without a colon or a numeric port fails at startup. No password is passed.
     */
    private JedisPoolManager buildHalb(RedisProperties redisProperties) {
        JedisPoolConfig jedisPoolConfig = redisProperties.getPoolConfig() == null ? new JedisPoolConfig() : redisProperties.getPoolConfig();
        List<Pool<Jedis>> jedisPoolList = new ArrayList<>();
        String[] addrs = redisProperties.getServer().split(",");
        if ("sentinel".equalsIgnoreCase(redisProperties.getType())) {
            // Sentinel addresses go into a set, so duplicate entries collapse and their order is
            // not kept.
            JedisSentinelPool jedisSentinelPool = new JedisSentinelPool(redisProperties.getMasterName(), Sets.newHashSet(addrs), jedisPoolConfig, redisProperties.getTimeout(), null, redisProperties.getDatabase());
            jedisPoolList.add(jedisSentinelPool);
        } else {
            for (String addr : addrs) {
                String[] ipport = addr.split("\\:");
                JedisPool jedisPool = new JedisPool(jedisPoolConfig, ipport[0], Integer.valueOf(ipport[1]), redisProperties.getTimeout(), null, redisProperties.getDatabase());
                jedisPoolList.add(jedisPool);
            }
        }

        JedisPoolHalbManager jedisPoolHalbManager = new JedisPoolHalbManager();
        jedisPoolHalbManager.setJedisPools(jedisPoolList);
        return jedisPoolHalbManager;
    }

    /**
     * Builds the read side for a sentinel write section from its master name, sentinel addresses,
     * pool config, timeout, database and slave ping and availability thresholds, passing no
     * password.
     */
    private JedisSlavePoolManager buildSlavePoolUseSentinel(RedisProperties redisProperties) {
        JedisPoolConfig jedisPoolConfig = redisProperties.getPoolConfig() == null ? new JedisPoolConfig() : redisProperties.getPoolConfig();
        return new JedisSlavePoolManager(redisProperties.getMasterName(), Sets.newHashSet(redisProperties.getServer().split(",")), jedisPoolConfig, redisProperties.getTimeout(), null, redisProperties.getDatabase(), redisProperties.getSlavePingThreshold(), redisProperties.getSlaveAvailableThreshold());
    }
}
