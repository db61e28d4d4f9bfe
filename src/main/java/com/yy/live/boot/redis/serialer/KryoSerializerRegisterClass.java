/*
 * Holds a mutable list of classes that its getter exposes as is; the list is null until set, and
 * this class registers nothing itself.
 */
package com.yy.live.boot.redis.serialer;

import java.util.List;

/**
 * An application bean of this type names the classes that the Kryo serializer registers.
 */
public class KryoSerializerRegisterClass {

    private List<Class<?>> registerClass;

    public List<Class<?>> getRegisterClass() {
        return registerClass;
    }

    public void setRegisterClass(List<Class<?>> registerClass) {
        this.registerClass = registerClass;
    }
}
