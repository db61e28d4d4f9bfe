// Stand-in for the maker's Kryo pool factory: makes Kryo instances (default serializer and
// registered classes as set) and pools them with commons-pool2 under the given config.
package com.yy.ent.mobile.serializer.kryo;

import com.esotericsoftware.kryo.Kryo;
import com.esotericsoftware.kryo.Serializer;
import com.esotericsoftware.kryo.util.DefaultInstantiatorStrategy;

import java.util.List;

import org.apache.commons.pool2.BasePooledObjectFactory;
import org.apache.commons.pool2.PooledObject;
import org.apache.commons.pool2.impl.DefaultPooledObject;
import org.apache.commons.pool2.impl.GenericObjectPool;
import org.apache.commons.pool2.impl.GenericObjectPoolConfig;
import org.objenesis.strategy.StdInstantiatorStrategy;

public class KryoPoolFactoryImpl extends BasePooledObjectFactory<Kryo> {

    private GenericObjectPoolConfig<Kryo> config = new GenericObjectPoolConfig<>();
    private String defaultSerializer;
    private List<String> registerClass;
    private GenericObjectPool<Kryo> pool;

    public void setConfig(GenericObjectPoolConfig<Kryo> config) {
        this.config = config;
    }

    public void setDefaultSerializer(String defaultSerializer) {
        this.defaultSerializer = defaultSerializer;
    }

    public void setRegisterClass(List<String> registerClass) {
        this.registerClass = registerClass;
    }

    public synchronized GenericObjectPool<Kryo> getPool() {
        if (pool == null) {
            pool = new GenericObjectPool<>(this, config);
        }
        return pool;
    }

    @Override
    @SuppressWarnings("unchecked")
    public Kryo create() throws Exception {
        Kryo kryo = new Kryo();
        kryo.setRegistrationRequired(false);
        kryo.setReferences(true);
        kryo.setInstantiatorStrategy(new DefaultInstantiatorStrategy(new StdInstantiatorStrategy()));
        if (defaultSerializer != null) {
            kryo.setDefaultSerializer((Class<? extends Serializer>) Class.forName(defaultSerializer));
        }
        if (registerClass != null) {
            for (String name : registerClass) {
                kryo.register(Class.forName(name));
            }
        }
        return kryo;
    }

    @Override
    public PooledObject<Kryo> wrap(Kryo kryo) {
        return new DefaultPooledObject<>(kryo);
    }
}
