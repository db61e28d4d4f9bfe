// Stand-in for the maker's Kryo serializer: hands the work to KryoUtils.
package com.yy.ent.mobile.serializer;

import com.yy.ent.mobile.serializer.kryo.KryoUtils;

public class KryoSerializer implements Serializater {

    private KryoUtils kryoUtils;

    public void setKryoUtils(KryoUtils kryoUtils) {
        this.kryoUtils = kryoUtils;
    }

    @Override
    public byte[] serialize(Object obj) {
        return kryoUtils.serialize(obj);
    }

    @Override
    public <T> T deserialize(byte[] bytes) {
        return kryoUtils.deserialize(bytes);
    }
}
