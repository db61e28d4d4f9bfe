// Stand-in for the maker's Kryo helper: (de)serializes with a Kryo borrowed from the pool.
package com.yy.ent.mobile.serializer.kryo;

import com.esotericsoftware.kryo.Kryo;
import com.esotericsoftware.kryo.io.Input;
import com.esotericsoftware.kryo.io.Output;

import org.apache.commons.pool2.ObjectPool;

public class KryoUtils {

    private KryoPoolFactoryImpl kryoPool;

    public void setKryoPool(KryoPoolFactoryImpl kryoPool) {
        this.kryoPool = kryoPool;
    }

    public byte[] serialize(Object obj) {
        if (obj == null) {
            return null;
        }
        ObjectPool<Kryo> pool = kryoPool.getPool();
        Kryo kryo = borrow(pool);
        try {
            Output output = new Output(256, -1);
            kryo.writeClassAndObject(output, obj);
            return output.toBytes();
        } finally {
            giveBack(pool, kryo);
        }
    }

    @SuppressWarnings("unchecked")
    public <T> T deserialize(byte[] bytes) {
        if (bytes == null) {
            return null;
        }
        ObjectPool<Kryo> pool = kryoPool.getPool();
        Kryo kryo = borrow(pool);
        try {
            return (T) kryo.readClassAndObject(new Input(bytes));
        } finally {
            giveBack(pool, kryo);
        }
    }

    private static Kryo borrow(ObjectPool<Kryo> pool) {
        try {
            return pool.borrowObject();
        } catch (Exception e) {
            throw new IllegalStateException("no kryo from the pool", e);
        }
    }

    private static void giveBack(ObjectPool<Kryo> pool, Kryo kryo) {
        try {
            pool.returnObject(kryo);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
