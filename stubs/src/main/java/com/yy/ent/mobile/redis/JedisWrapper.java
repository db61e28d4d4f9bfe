// Stand-in for the maker's Redis client wrapper: each method runs its command(s) on a connection
// from the pool manager and gives it back (Jedis.close); object values go through the Serializater.
package com.yy.ent.mobile.redis;

import com.yy.ent.mobile.serializer.Serializater;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;

import redis.clients.jedis.Jedis;
import redis.clients.jedis.Pipeline;
import redis.clients.jedis.ScanParams;
import redis.clients.jedis.ScanResult;
import redis.clients.jedis.Tuple;
import redis.clients.util.SafeEncoder;

public class JedisWrapper {

    private JedisPoolManager jedisPoolManager;
    private Serializater serializer;

    public interface PipelinedCallback {
        void execute(Pipeline pipeline);
    }

    public void setJedisPoolManager(JedisPoolManager jedisPoolManager) {
        this.jedisPoolManager = jedisPoolManager;
    }

    public void setSerializer(Serializater serializer) {
        this.serializer = serializer;
    }

    private <R> R call(Function<Jedis, R> command) {
        try (Jedis jedis = jedisPoolManager.getJedis()) {
            return command.apply(jedis);
        }
    }

    private static byte[] b(String s) {
        return SafeEncoder.encode(s);
    }

    private static byte[][] b(String... s) {
        return SafeEncoder.encodeMany(s);
    }

    private byte[] ser(Object o) {
        return serializer.serialize(o);
    }

    private <T> T de(byte[] bytes) {
        return bytes == null ? null : serializer.deserialize(bytes);
    }

    private <T> List<T> deList(Collection<byte[]> list) {
        List<T> out = new ArrayList<>(list.size());
        list.forEach(v -> out.add(de(v)));
        return out;
    }

    public void set(String key, Object originalValue, int expireSeconds) {
        call(j -> j.setex(b(key), expireSeconds, ser(originalValue)));
    }

    public void set(Jedis jedis, String key, Object originalValue) {
        jedis.set(b(key), ser(originalValue));
    }

    public void set(String key, Object originalValue) {
        call(j -> j.set(b(key), ser(originalValue)));
    }

    public String set(String key, String value, String nxxx, String expx, long time) {
        return call(j -> j.set(key, value, nxxx, expx, time));
    }

    public String set(String key, String value, String nxxx, String expx, int time) {
        return call(j -> j.set(key, value, nxxx, expx, time));
    }

    public void set(Jedis jedis, String key, String value) {
        jedis.set(key, value);
    }

    public void set(String key, String value, int expireSeconds) {
        call(j -> j.setex(key, expireSeconds, value));
    }

    public void set(String key, String value) {
        call(j -> j.set(key, value));
    }

    public void set(String key, byte[] originalValue, int expireSeconds) {
        call(j -> j.setex(b(key), expireSeconds, originalValue));
    }

    public long setnx(String key, String value) {
        return call(j -> j.setnx(key, value));
    }

    public <T extends Serializable> void mset(List<T> originalValue, int expireSeconds, KeyGenerator<T> keyGenerator) {
        msetAll(originalValue, expireSeconds, Arrays.asList(keyGenerator));
    }

    public <T extends Serializable> void mset(List<T> originalValue, int expireSeconds, KeyGenerator<T> keyGenerator1, KeyGenerator<T> keyGenerator2) {
        msetAll(originalValue, expireSeconds, Arrays.asList(keyGenerator1, keyGenerator2));
    }

    public <T extends Serializable> void mset(List<T> originalValue, int expireSeconds, KeyGenerator<T> keyGenerator1, KeyGenerator<T> keyGenerator2, KeyGenerator<T>... keyGenerators) {
        List<KeyGenerator<T>> all = new ArrayList<>(Arrays.asList(keyGenerator1, keyGenerator2));
        all.addAll(Arrays.asList(keyGenerators));
        msetAll(originalValue, expireSeconds, all);
    }

    /** Without an expiry: the values are kept until deleted. */
    public <T extends Serializable> void mset(List<T> originalValue, KeyGenerator<T>... keyGenerators) {
        msetAll(originalValue, 0, Arrays.asList(keyGenerators));
    }

    private <T> void msetAll(List<T> values, int expireSeconds, List<KeyGenerator<T>> keyGenerators) {
        pipeline(p -> values.forEach(t -> keyGenerators.forEach(g -> {
            if (expireSeconds > 0) {
                p.setex(b(g.getKey(t)), expireSeconds, ser(t));
            } else {
                p.set(b(g.getKey(t)), ser(t));
            }
        })));
    }

    public <T> void mset(List<T> originalValue, int expireSeconds, KeyGenerator<T> keyGenerator, ValueGenerator<T> valueGenerator) {
        pipeline(p -> originalValue.forEach(t -> p.setex(keyGenerator.getKey(t), expireSeconds, valueGenerator.getValue(t))));
    }

    public <V extends Serializable> void multiSet(Map<String, V> keyValues, int expireSeconds) {
        pipeline(p -> keyValues.forEach((k, v) -> p.setex(b(k), expireSeconds, ser(v))));
    }

    public void delete(String... key) {
        call(j -> j.del(key));
    }

    public String get(String key) {
        return call(j -> j.get(key));
    }

    public byte[] getBytes(String key) {
        return call(j -> j.get(b(key)));
    }

    public List<String> mget(String... keys) {
        return call(j -> j.mget(keys));
    }

    public <T> T getObject(String key) {
        return de(call(j -> j.get(b(key))));
    }

    public <T> List<T> mgetObject(String... keys) {
        return deList(call(j -> j.mget(b(keys))));
    }

    /** Keys that start with cacheKeyPart (also for the scan and size variants). */
    public Set<String> getKeys(String cacheKeyPart) {
        return call(j -> j.keys(cacheKeyPart + "*"));
    }

    public List<String> scanKeys(String cacheKeyPart) {
        return scanKeysByCount(cacheKeyPart, 1000);
    }

    public List<String> scanKeysByCount(String cacheKeyPart, int count) {
        return call(j -> {
            List<String> keys = new ArrayList<>();
            ScanParams params = new ScanParams().match(cacheKeyPart + "*").count(count);
            String cursor = ScanParams.SCAN_POINTER_START;
            do {
                ScanResult<String> r = j.scan(cursor, params);
                keys.addAll(r.getResult());
                cursor = r.getStringCursor();
            } while (!ScanParams.SCAN_POINTER_START.equals(cursor));
            return keys;
        });
    }

    public int getKeySize(String cacheKeyPart) {
        return getKeys(cacheKeyPart).size();
    }

    public boolean exists(String key) {
        return call(j -> j.exists(key));
    }

    public Long incr(String key) {
        return call(j -> j.incr(key));
    }

    public Long incrBy(String key, long integer) {
        return call(j -> j.incrBy(key, integer));
    }

    public Long decr(String key) {
        return call(j -> j.decr(key));
    }

    public Long decrBy(String key, long integer) {
        return call(j -> j.decrBy(key, integer));
    }

    public Long expire(String key, int seconds) {
        return call(j -> j.expire(key, seconds));
    }

    public long expireAt(String key, long unixTime) {
        return call(j -> j.expireAt(key, unixTime));
    }

    public Long ttl(String key) {
        return call(j -> j.ttl(key));
    }

    public long zadd(String key, double score, String member) {
        return call(j -> j.zadd(key, score, member));
    }

    public long zadd(String key, Map<String, Double> scoreMembers) {
        return call(j -> j.zadd(key, scoreMembers));
    }

    public void zadd(String key, int score, String member, int expireSeconds) {
        call(j -> j.zadd(key, score, member) + j.expire(key, expireSeconds));
    }

    public Double zincrby(String key, double score, String member) {
        return call(j -> j.zincrby(key, score, member));
    }

    public Set<Tuple> zrangeWithScores(String key, long start, long end) {
        return call(j -> j.zrangeWithScores(key, start, end));
    }

    public Set<Tuple> zrangMemberWithScore(String key, int start, int end) {
        return zrangeWithScores(key, start, end);
    }

    public Set<String> zrangMember(String key, int start, int end) {
        return call(j -> j.zrange(key, start, end));
    }

    public Set<Tuple> zrangeByScoreWithScores(String key, double min, double max) {
        return call(j -> j.zrangeByScoreWithScores(key, min, max));
    }

    public Set<Tuple> zrevrangeByScoreWithScores(String key, double max, double min) {
        return call(j -> j.zrevrangeByScoreWithScores(key, max, min));
    }

    public Set<String> zrevrange(String key, long start, long end) {
        return call(j -> j.zrevrange(key, start, end));
    }

    public Set<Tuple> zrevrangeWithScores(String key, long start, long end) {
        return call(j -> j.zrevrangeWithScores(key, start, end));
    }

    public Long zrevrank(String key, String member) {
        return call(j -> j.zrevrank(key, member));
    }

    public Long zrank(String key, String member) {
        return call(j -> j.zrank(key, member));
    }

    public Double zscore(String key, String member) {
        return call(j -> j.zscore(key, member));
    }

    public long zrem(String key, String... member) {
        return call(j -> j.zrem(key, member));
    }

    public Long zcard(String key) {
        return call(j -> j.zcard(key));
    }

    public Long zunionstore(String destKey, String... sets) {
        return call(j -> j.zunionstore(destKey, sets));
    }

    /** Removes the members ranked start..end. */
    public void deleteMember(String cacheKey, int start, int end) {
        call(j -> j.zremrangeByRank(cacheKey, start, end));
    }

    public String hmset(String key, Map<String, String> hash) {
        return call(j -> j.hmset(key, hash));
    }

    public List<String> hmget(String key, String... fields) {
        return call(j -> j.hmget(key, fields));
    }

    public Long hset(String key, String field, String value) {
        return call(j -> j.hset(key, field, value));
    }

    public Long hsetnx(String key, String field, String value) {
        return call(j -> j.hsetnx(key, field, value));
    }

    public <T extends Serializable> Long hsetObject(String key, String field, T value) {
        return call(j -> j.hset(b(key), b(field), ser(value)));
    }

    public String hget(String key, String field) {
        return call(j -> j.hget(key, field));
    }

    public ScanResult<Map.Entry<String, String>> hscan(String key, final String cursor, final ScanParams params) {
        return call(j -> j.hscan(key, cursor, params));
    }

    public <T extends Serializable> T hgetObjcet(String key, String field) {
        return de(call(j -> j.hget(b(key), b(field))));
    }

    public <T extends Serializable> Map<String, T> hgetallObject(String key) {
        Map<String, T> out = new HashMap<>();
        call(j -> j.hgetAll(b(key))).forEach((f, v) -> out.put(SafeEncoder.encode(f), de(v)));
        return out;
    }

    public <T extends Serializable> String hmsetObject(String key, Map<String, T> hash) {
        Map<byte[], byte[]> bytes = new LinkedHashMap<>();
        hash.forEach((f, v) -> bytes.put(b(f), ser(v)));
        return call(j -> j.hmset(b(key), bytes));
    }

    public <T> List<T> hmgetObject(String key, String... fields) {
        return deList(call(j -> j.hmget(b(key), b(fields))));
    }

    public Long hdel(String key, String... field) {
        return call(j -> j.hdel(key, field));
    }

    public Long hlen(String key) {
        return call(j -> j.hlen(key));
    }

    public Set<String> hkeys(String key) {
        return call(j -> j.hkeys(key));
    }

    public Boolean hexists(String key, String field) {
        return call(j -> j.hexists(key, field));
    }

    public List<String> hvals(String key) {
        return call(j -> j.hvals(key));
    }

    public Map<String, String> hgetall(String key) {
        return call(j -> j.hgetAll(key));
    }

    public void sadd(String key, int expireSeconds, String... members) {
        call(j -> j.sadd(key, members) + j.expire(key, expireSeconds));
    }

    public void saddObject(String key, int expireSeconds, Object obj) {
        call(j -> j.sadd(b(key), ser(obj)) + j.expire(key, expireSeconds));
    }

    public Long sadd(String key, String... members) {
        return call(j -> j.sadd(key, members));
    }

    public Set<String> smembers(String key) {
        return call(j -> j.smembers(key));
    }

    /** The set's members, deserialized, as a Set. */
    @SuppressWarnings("unchecked")
    public <T> T smembersObject(String key) {
        return (T) new HashSet<>(deList(call(j -> j.smembers(b(key)))));
    }

    public boolean sismember(String key, String member) {
        return call(j -> j.sismember(key, member));
    }

    public void srem(String key, String... members) {
        call(j -> j.srem(key, members));
    }

    public String spop(String key) {
        return call(j -> j.spop(key));
    }

    public Set<String> sdiff(String... keys) {
        return call(j -> j.sdiff(keys));
    }

    public Long scard(String key) {
        return call(j -> j.scard(key));
    }

    public Set<String> sunion(String... sets) {
        return call(j -> j.sunion(sets));
    }

    /** Pushes to the head and keeps the newest maxCount elements. */
    public void lpushTrim(String key, String value, int maxCount) {
        call(j -> j.lpush(key, value) + j.ltrim(key, 0, maxCount - 1));
    }

    public <T extends Serializable> void lpushTrimObject(String key, T value, int maxCount) {
        call(j -> j.lpush(b(key), ser(value)) + j.ltrim(key, 0, maxCount - 1));
    }

    public List<String> lrange(String key, long start, long end) {
        return call(j -> j.lrange(key, start, end));
    }

    public <T extends Serializable> void lpushObject(String key, T value) {
        call(j -> j.lpush(b(key), ser(value)));
    }

    public <T extends Serializable> List<T> lrangeObject(String key, long start, long end) {
        return deList(call(j -> j.lrange(b(key), start, end)));
    }

    public String lpop(String key) {
        return call(j -> j.lpop(key));
    }

    public Long lpush(String key, String... strings) {
        return call(j -> j.lpush(key, strings));
    }

    public <T extends Serializable> T rpoplpushObject(String listKey, String queueKey) {
        return de(call(j -> j.rpoplpush(b(listKey), b(queueKey))));
    }

    public <T extends Serializable> T brpoplpushObject(String listKey, String queueKey, int seconds) {
        return de(call(j -> j.brpoplpush(b(listKey), b(queueKey), seconds)));
    }

    public <T> void pipeline(MultiPipelineExecutor<T> pipelineExecutor, Collection<T> list) {
        pipeline(p -> list.forEach(t -> pipelineExecutor.execute(p, t)));
    }

    public void pipeline(PipelineExecutor pipelineExecutor) {
        call(j -> {
            Pipeline p = j.pipelined();
            pipelineExecutor.execute(p);
            p.sync();
            return null;
        });
    }

    public List<Object> pipelined(PipelinedCallback pipelinedCallback) {
        return call(j -> {
            Pipeline p = j.pipelined();
            pipelinedCallback.execute(p);
            return p.syncAndReturnAll();
        });
    }

    public Object eval(String script) {
        return call(j -> j.eval(script));
    }

    public byte[] scriptLoad(byte[] script) {
        return call(j -> j.scriptLoad(script));
    }

    public Object evalsha(byte[] sha1, List<byte[]> keys, List<byte[]> args) {
        return call(j -> j.evalsha(sha1, keys, args));
    }

    public Boolean setbit(String key, long offset, boolean value) {
        return call(j -> j.setbit(key, offset, value));
    }

    public Boolean getbit(String key, long offset) {
        return call(j -> j.getbit(key, offset));
    }

    public long publish(String channel, String message) {
        return call(j -> j.publish(channel, message));
    }
}
