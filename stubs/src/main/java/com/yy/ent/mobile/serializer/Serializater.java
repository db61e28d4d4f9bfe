// Stand-in for the maker's serializer interface: turns objects into bytes and back.
package com.yy.ent.mobile.serializer;

public interface Serializater {

    byte[] serialize(Object obj);

    <T> T deserialize(byte[] bytes);
}
