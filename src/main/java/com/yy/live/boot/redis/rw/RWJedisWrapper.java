/*
 * Subclasses JedisWrapper so that each overridden Redis operation carries a marker telling
 * SwitchPoolAspect which pool to use: @RRedis for reads, @WRedis for writes and @CleanFlag for
 * pipelines, which pick none. Each override only delegates to super. The advice sets the thread's
 * SwitchPool flag only when none is set yet, so a choice made with useReadRedis or useWriteRedis
 * wins over the annotation. When the outermost advised call returns or throws, the flag is
 * removed, so a choice covers one call. RWJedisPoolManager.getJedis reads that flag to pick a
 * pool.
 */
package com.yy.live.boot.redis.rw;

import com.yy.ent.mobile.redis.JedisWrapper;
import com.yy.ent.mobile.redis.KeyGenerator;
import com.yy.ent.mobile.redis.MultiPipelineExecutor;
import com.yy.ent.mobile.redis.PipelineExecutor;
import com.yy.ent.mobile.redis.ValueGenerator;
import com.yy.live.boot.redis.annontation.CleanFlag;
import com.yy.live.boot.redis.annontation.RRedis;
import com.yy.live.boot.redis.annontation.WRedis;

import java.io.Serializable;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;

import redis.clients.jedis.Jedis;
import redis.clients.jedis.ScanParams;
import redis.clients.jedis.ScanResult;
import redis.clients.jedis.Tuple;

public class RWJedisWrapper extends JedisWrapper{

    /**
     * Forces the next advised call on this thread to the write pool. For example,
     * wrapper.useWriteRedis().get(k) reads from the write side, because raround finds a flag
     * already set and leaves it. The flag stays until an advised call ends, so call this right
     * before the operation it is meant for.
     */
    public RWJedisWrapper useWriteRedis(){
        SwitchPool.set(SwitchPool.W);
        return this;
    }

    public RWJedisWrapper useReadRedis(){
        SwitchPool.set(SwitchPool.R);
        return this;
    }

    /**
     * save
     */
    @WRedis
    @Override
    public void set(String key, Object originalValue, int expireSeconds){
        // On a thread with no flag, waround sets "write" and enter pushes it before super.set
        // runs. Afterwards leave pops that only entry and removes both thread locals, so the next
        // call starts unset again.
        super.set(key,originalValue,expireSeconds);
    }

    @WRedis
    @Override
    public void set(Jedis jedis, String key, Object originalValue){
        super.set(jedis,key,originalValue);
    }

    @WRedis
    @Override
    public void set(String key, Object originalValue){
        super.set(key,originalValue);
    }

    /**
     * The long and int overloads of this nxxx/expx form are both marked write; they differ only in
     * the type of time.
     */
    @WRedis
    @Override
    public String set(String key, String value, String nxxx, String expx, long time){
        return super.set(key, value, nxxx, expx, time);
    }

    @WRedis
    @Override
    public String set(String key, String value, String nxxx, String expx, int time){
        return super.set(key, value, nxxx, expx, time);
    }

    @WRedis
    @Override
    public void set(Jedis jedis, String key, String value){
        super.set(jedis,key,value);
    }

    @WRedis
    @Override
    public void set(String key, String value, int expireSeconds){
        super.set(key,value,expireSeconds);
    }

    @WRedis
    @Override
    public void set(String key, String value){
        super.set(key,value);
    }

    /**
     * setnx is marked write although its result depends on whether the key already exists, so that
     * check is made on the write side.
     */
    @WRedis
    @Override
    public long setnx(String key, String value){
        return super.setnx(key,value);
    }

    @WRedis
    @Override
    public <T extends Serializable> void mset(List<T> originalValue, int expireSeconds, KeyGenerator<T> keyGenerator){
        super.mset(originalValue,expireSeconds,keyGenerator);
    }

    @WRedis
    @Override
    public <T extends Serializable> void mset(List<T> originalValue, int expireSeconds, KeyGenerator<T> keyGenerator1, KeyGenerator<T> keyGenerator2){
        super.mset(originalValue,expireSeconds,keyGenerator1,keyGenerator2);
    }

    @WRedis
    @Override
    public <T extends Serializable> void mset(List<T> originalValue, int expireSeconds, KeyGenerator<T> keyGenerator1, KeyGenerator<T> keyGenerator2, KeyGenerator<T>... keyGenerators){
        super.mset(originalValue,expireSeconds,keyGenerator1,keyGenerator2,keyGenerators);
    }

    @WRedis
    @Override
    public <T extends Serializable> void mset(List<T> originalValue, KeyGenerator<T>... keyGenerators){
        super.mset(originalValue,keyGenerators);
    }

    @WRedis
    @Override
    public <T> void mset(List<T> originalValue, int expireSeconds, KeyGenerator<T> keyGenerator, ValueGenerator<T> valueGenerator){
        super.mset(originalValue,expireSeconds,keyGenerator,valueGenerator);
    }

    /**
     * All keys in the map are written inside one advised call, so the flag stays write for the
     * whole batch.
     */
    @WRedis
    @Override
    public <V extends Serializable> void multiSet(Map<String, V> keyValues, int expireSeconds){
        super.multiSet(keyValues,expireSeconds);
    }

    //delete

    @WRedis
    @Override
    public void delete(String... key){
        // delete is marked write. Even a call with no keys passes through the advice and clears
        // the flag afterwards.
        super.delete(key);
    }

    //get

    @RRedis
    @Override
    public String get(String key){
        // Reads default to the read pool. To read from the write side instead, call
        // useWriteRedis().get(key).
        return super.get(key);
    }


    @RRedis
    @Override
    public List<String> mget(String... keys){
        return super.mget(keys);
    }

    @RRedis
    @Override
    public <T> T getObject(String key){
        return super.getObject(key);
    }

    @RRedis
    @Override
    public <T> List<T> mgetObject(String... keys){
        return super.mgetObject(keys);
    }

    @RRedis
    @Override
    public Set<String> getKeys(String cacheKeyPart){
        // Key listing and counting (getKeys, scanKeys, getKeySize) run against the read pool by
        // default.
        return super.getKeys(cacheKeyPart);
    }

    @RRedis
    @Override
    public List<String> scanKeys(String cacheKeyPart){
        return super.scanKeys(cacheKeyPart);
    }
    @RRedis
    @Override
    public int getKeySize(String cacheKeyPart){
        return super.getKeySize(cacheKeyPart);
    }

    @RRedis
    @Override
    public boolean exists(String key){
        return super.exists(key);
    }

    //incr value

    @WRedis
    @Override
    public Long incr(String key){
        return super.incr(key);
    }

    @WRedis
    @Override
    public Long incrBy(String key, long integer){
        return super.incrBy(key,integer);
    }

    @WRedis
    @Override
    public Long decr(String key){
        return super.decr(key);
    }

    @WRedis
    @Override
    public Long decrBy(String key, long integer){
        return super.decrBy(key,integer);
    }

    /**
     * expire and expireAt change a key's lifetime, so they are marked write, like incr and decr
     * above.
     */
    @WRedis
    @Override
    public Long expire(String key, int seconds){
        return super.expire(key,seconds);
    }
    @WRedis
    @Override
    public long expireAt(String key, long unixTime){
        return super.expireAt(key,unixTime);
    }

    //---------zset

    @WRedis
    @Override
    public long zadd(String key, double score, String member){
        return super.zadd(key, score, member);
    }

    @WRedis
    @Override
    public long zadd(String key, Map<String, Double> scoreMembers){
        return super.zadd(key, scoreMembers);
    }

    @WRedis
    @Override
    public Double zincrby(String key, double score, String member){
        return super.zincrby(key, score, member);
    }

    /**
     * Sorted-set queries (ranges, ranks, scores, card) are marked read, while zadd, zincrby and
     * zrem are marked write.
     */
    @RRedis
    @Override
    public Set<Tuple> zrangeWithScores(String key, long start, long end){
        return super.zrangeWithScores(key, start, end);
    }

    @RRedis
    @Override
    public Set<Tuple> zrangeByScoreWithScores(String key, double min, double max){
        return super.zrangeByScoreWithScores(key, min, max);
    }

    @RRedis
    @Override
    public Set<Tuple> zrevrangeByScoreWithScores(String key, double max, double min){
        return super.zrevrangeByScoreWithScores(key, max, min);
    }

    @RRedis
    @Override
    public Set<String> zrevrange(String key, long start, long end){
        return super.zrevrange(key,start,end);
    }

    @RRedis
    @Override
    public Set<Tuple> zrevrangeWithScores(String key, long start, long end){
        return super.zrevrangeWithScores(key, start, end);
    }

    @RRedis
    @Override
    public Long zrevrank(String key, String member){
        return super.zrevrank(key,member);
    }

    @RRedis
    @Override
    public Long zrank(String key, String member){
        return super.zrank(key,member);
    }

    @RRedis
    @Override
    public Double zscore(String key, String member){
        return super.zscore(key, member);
    }

    @WRedis
    @Override
    public long zrem(String key, String... member){
        return super.zrem(key,member);
    }

    @RRedis
    @Override
    public Long zcard(String key){
        return super.zcard(key);
    }

    //-----map

    @WRedis
    @Override
    public String hmset(String key, Map<String, String> hash){
        // In the hash group the split follows the command: hmset, hset, hsetnx, hsetObject, hdel
        // and hmsetObject are marked write, and hget, hscan, hgetall and the other lookups are
        // marked read.
        return super.hmset(key,hash);
    }

    @RRedis
    @Override
    public List<String> hmget(String key, String... fields){
        return super.hmget(key,fields);
    }

    @WRedis
    @Override
    public Long hset(String key, String field, String value){
        return super.hset(key,field,value);
    }

    @WRedis
    @Override
    public Long hsetnx(String key, String field, String value){
        return super.hsetnx(key,field,value);
    }
    @WRedis
    @Override
    public <T extends Serializable> Long hsetObject(String key, String field, T value){
        return super.hsetObject(key,field,value);
    }

    @RRedis
    @Override
    public String hget(String key, String field){
        return super.hget(key, field);
    }

    /**
     * Each cursor step is a separate advised call, and the flag is cleared after every step. A
     * loop over cursors therefore gets a fresh read flag each time, and a useWriteRedis choice
     * must be repeated before every step.
     */
    @RRedis
    @Override
    public ScanResult<Map.Entry<String,String>> hscan(String key, final String cursor, final ScanParams params){
        return super.hscan(key, cursor, params);
    }


    @RRedis
    @Override
    public <T extends Serializable> T hgetObjcet(String key, String field){
        return super.hgetObjcet(key, field);
    }

    @RRedis
    @Override
    public <T extends Serializable> Map<String, T> hgetallObject(String key){
        return super.hgetallObject(key);
    }

    @WRedis
    @Override
    public Long hdel(String key, String... field){
        return super.hdel(key, field);
    }

    @RRedis
    @Override
    public Long hlen(String key){
        return super.hlen(key);
    }

    @RRedis
    @Override
    public Set<String> hkeys(String key){
        return super.hkeys(key);
    }

    @RRedis
    @Override
    public Boolean hexists(String key, String field){
        return super.hexists(key, field);
    }

    @RRedis
    @Override
    public List<String> hvals(String key){
        return super.hvals(key);
    }

    @WRedis
    @Override
    public <T extends Serializable> String hmsetObject(String key, Map<String, T> hash){
        return super.hmsetObject(key, hash);
    }

    @RRedis
    @Override
    public <T> List<T> hmgetObject(String key, String... fields){
        return super.hmgetObject(key,fields);
    }

    @RRedis
    @Override
    public Map<String, String> hgetall(String key){
        return super.hgetall(key);
    }

    //---------set

    @WRedis
    @Override
    public void sadd(String key, int expireSeconds, String... members){
        super.sadd(key,expireSeconds,members);
    }

    @WRedis
    @Override
    public void saddObject(String key, int expireSeconds, Object obj){
        super.saddObject(key,expireSeconds,obj);
    }

    @WRedis
    @Override
    public Long sadd(String key, String... members){
        return super.sadd(key,members);
    }

    @RRedis
    @Override
    public Set<String> smembers(String key){
        return super.smembers(key);
    }

    @RRedis
    @Override
    public <T> T smembersObject(String key){
        return super.smembersObject(key);
    }

    @RRedis
    @Override
    public boolean sismember(String key, String member){
        return super.sismember(key,member);
    }

    @WRedis
    @Override
    public void srem(String key, String... members){
        super.srem(key, members);
    }

    /**
     * spop removes the member it returns, so it is marked write even though it yields data.
     */
    @WRedis
    @Override
    public String spop(String key){
        return super.spop(key);
    }

    @RRedis
    @Override
    public Set<String> sdiff(String... keys){
        return super.sdiff(keys);
    }

    //-------------pushTrim

    @WRedis
    @Override
    public void lpushTrim(String key, String value, int maxCount){
        super.lpushTrim(key,value,maxCount);
    }

    @WRedis
    @Override
    public <T extends Serializable> void lpushTrimObject(String key, T value, int maxCount){
        super.lpushTrimObject(key,value,maxCount);
    }

    @RRedis
    @Override
    public List<String> lrange(String key, long start, long end){
        return super.lrange(key,start,end);
    }

    @WRedis
    @Override
    public <T extends Serializable> void lpushObject(String key, T value){
        super.lpushObject(key,value);
    }

    @RRedis
    @Override
    public <T extends Serializable> List<T> lrangeObject(String key, long start, long end){
        return super.lrangeObject(key,start,end);
    }


    //-------------pushzSet

    @WRedis
    @Override
    public void zadd(String key, int score, String member,int expireSeconds){
        // This zadd overload, with an int score and an expiry, is separate from the double-score
        // one above and is also marked write.
        super.zadd(key,score,member,expireSeconds);
    }

    @RRedis
    @Override
    public Set<Tuple> zrangMemberWithScore(String key, int start, int end){
        return super.zrangMemberWithScore(key,start,end);
    }

    @RRedis
    @Override
    public Set<String> zrangMember(String key, int start, int end){
        return super.zrangMember(key,start,end);
    }

    /**
     * zunionstore stores its result under destKey, so it is marked write.
     */
    @WRedis
    @Override
    public Long zunionstore(String destKey, String... sets){
        return super.zunionstore(destKey, sets);
    }

    @WRedis
    @Override
    public void deleteMember(String cacheKey, int start, int end){
        super.deleteMember(cacheKey,start,end);
    }

    @RRedis
    @Override
    public Long scard(String key){
        return super.scard(key);
    }

    @RRedis
    @Override
    public Set<String> sunion(String... sets){
        return super.sunion(sets);
    }

    /**
     * lpop removes the element it returns, so it is marked write.
     */
    @WRedis
    @Override
    public String lpop(String key){
        return super.lpop(key);
    }

    @WRedis
    @Override
    public Long lpush(String key, String... strings){
        return super.lpush(key,strings);
    }

    @RRedis
    @Override
    public byte[] getBytes(String key){
        return super.getBytes(key);
    }

    /**
     * The byte[] set is marked write, while getBytes above reads from the read pool.
     */
    @WRedis
    @Override
    public void set(String key, byte[] originalValue, int expireSeconds){
        super.set(key,originalValue,expireSeconds);
    }

    @RRedis
    @Override
    public List<String> scanKeysByCount(String cacheKeyPart, int count){
        return super.scanKeysByCount(cacheKeyPart,count);
    }

    //publish

    @WRedis
    @Override
    public long publish(String channel, String message){
        return super.publish(channel, message);
    }

    @CleanFlag
    @Override
    public <T> void pipeline(MultiPipelineExecutor<T> pipelineExecutor, Collection<T> list){
        super.pipeline(pipelineExecutor,list);
    }

    /**
     * The same rule applies to the single-executor form: choose a pool before calling.
     */
    @CleanFlag
    @Override
    public void pipeline(PipelineExecutor pipelineExecutor){
        super.pipeline(pipelineExecutor);
    }

    /**
     * The advice's finally block runs before the results reach the caller, so the flag is already
     * cleared and later calls on this thread start unset.
     */
    @CleanFlag
    @Override
    public List<Object> pipelined(PipelinedCallback pipelinedCallback){
        return super.pipelined(pipelinedCallback);
    }

    /**
     * eval, scriptLoad and evalsha are all marked write, so a script loaded with scriptLoad and
     * run with evalsha both go through the write pool.
     */
    @WRedis
    @Override
    public Object eval(String script){
        return super.eval(script);
    }


    //--------------ttl
    @WRedis
    @Override
    public Long ttl(String key){
        // ttl only reads a key's remaining lifetime, but it is marked write, so its answer comes
        // from the write pool.
        return super.ttl(key);
    }

    @WRedis
    @Override
    public byte[] scriptLoad(byte[] script){
        return super.scriptLoad(script);
    }

    @WRedis
    @Override
    public Object evalsha(byte[] sha1, List<byte[]> keys, List<byte[]> args){
        return super.evalsha(sha1,keys,args);
    }

    @WRedis
    @Override
    public Boolean setbit(String key, long offset, boolean value){
        return super.setbit(key, offset, value);
    }

    /**
     * getbit reads from the read pool while setbit writes to the write pool. To read a bit back
     * from the side it was just set on, use useWriteRedis().getbit(key, offset).
     */
    @RRedis
    @Override
    public Boolean getbit(String key, long offset){
        return super.getbit(key, offset);
    }

    /**
     * Both pop-and-push forms change two lists, so they are marked write.
     */
    @WRedis
    @Override
    public <T extends Serializable> T rpoplpushObject(String listKey, String queueKey){
        return super.rpoplpushObject(listKey,queueKey);
    }

    @WRedis
    @Override
    public <T extends Serializable> T brpoplpushObject(String listKey, String queueKey, int seconds){
        return super.brpoplpushObject(listKey,queueKey,seconds);
    }
}
