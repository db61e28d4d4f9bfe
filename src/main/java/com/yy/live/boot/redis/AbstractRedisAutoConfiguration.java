/*
 * Supplies the shared "serializater" bean, which the Redis configuration subclasses reference by
 * name when they register their wrapper bean definitions. A user-provided RedisSerializater bean
 * takes priority; otherwise a Kryo-based serializer is assembled from a pooled Kryo factory.
 * Subclasses still implement the registry post-processing and environment hooks declared by the
 * two interfaces.
 */
package com.yy.live.boot.redis;

import com.yy.ent.mobile.serializer.KryoSerializer;
import com.yy.ent.mobile.serializer.Serializater;
import com.yy.ent.mobile.serializer.kryo.KryoPoolFactoryImpl;
import com.yy.ent.mobile.serializer.kryo.KryoUtils;
import com.yy.live.boot.redis.serialer.KryoSerializerRegisterClass;
import com.yy.live.boot.redis.serialer.RedisSerializater;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.pool2.impl.GenericObjectPoolConfig;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.support.BeanDefinitionRegistryPostProcessor;
import org.springframework.context.EnvironmentAware;
import org.springframework.context.annotation.Bean;

public abstract class AbstractRedisAutoConfiguration  implements BeanDefinitionRegistryPostProcessor, EnvironmentAware {
    @Bean(name = "serializater")
    public Serializater kryoSerializer(@Autowired(required = false) KryoSerializerRegisterClass kryoSerializerRegisterClass, @Autowired(required = false) RedisSerializater redisSerializable) {
        if (redisSerializable != null) {
            return redisSerializable;
        } else {
            GenericObjectPoolConfig config = new GenericObjectPoolConfig();
            // Up to 500 Kryo instances may be borrowed at once, with between 5 and 20 kept idle.
            config.setMaxTotal(500);
            config.setMaxIdle(20);
            config.setMinIdle(5);
            KryoPoolFactoryImpl kryoPoolFactory = new KryoPoolFactoryImpl();
            kryoPoolFactory.setConfig(config);
            kryoPoolFactory.setDefaultSerializer("com.esotericsoftware.kryo.serializers.CompatibleFieldSerializer");
            // Registration is skipped when the holder or its class list is null; an empty list
            // still sets an empty name list.
            if (kryoSerializerRegisterClass != null && kryoSerializerRegisterClass.getRegisterClass() != null) {
                List<String> clzzPath = new ArrayList<>();
                kryoSerializerRegisterClass.getRegisterClass().forEach((e) -> {
                    clzzPath.add(e.getName());
                });
                kryoPoolFactory.setRegisterClass(clzzPath);
            }

            KryoUtils kryoUtils = new KryoUtils();
            kryoUtils.setKryoPool(kryoPoolFactory);
            KryoSerializer kryoSerializer = new KryoSerializer();
            kryoSerializer.setKryoUtils(kryoUtils);
            return kryoSerializer;
        }
    }

}
