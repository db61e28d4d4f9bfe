// Stand-in for the maker's Kryo helper: (de)serializes with a Kryo borrowed from the pool.
package com.yy.ent.mobile.serializer.kryo;

import com.esotericsoftware.kryo.Kryo;
import com.esotericsoftware.kryo.io.Input;
import com.esotericsoftware.kryo.io.Output;

import java.util.function.Function;

import org.apache.commons.pool2.impl.GenericObjectPool;

public class KryoUtils {

    private KryoPoolFactoryImpl kryoPool;

    public void setKryoPool(KryoPoolFactoryImpl kryoPool) {
        this.kryoPool = kryoPool;
    }

    public byte[] serialize(Object obj) {
        return withKryo(kryo -> {
            Output output = new Output(256, -1);
            kryo.writeClassAndObject(output, obj);
            return output.toBytes();
        });
    }

    @SuppressWarnings("unchecked")
    public <T> T deserialize(byte[] bytes) {
        return (T) withKryo(kryo -> kryo.readClassAndObject(new Input(bytes)));
    }

    private <R> R withKryo(Function<Kryo, R> work) {
        GenericObjectPool<Kryo> pool = kryoPool.getPool();
        Kryo kryo;
        try {
            kryo = pool.borrowObject();
        } catch (Exception e) {
            throw new IllegalStateException("no kryo from the pool", e);
        }
        try {
            return work.apply(kryo);
        } finally {
            pool.returnObject(kryo);
        }
    }
}
