package com.yy.live.boot.redis.serialer;

import com.yy.ent.mobile.serializer.Serializater;

/**
 * An application bean of this type replaces the Kryo "serializater" of the Redis wrappers.
 */
public interface RedisSerializater extends Serializater {
}
