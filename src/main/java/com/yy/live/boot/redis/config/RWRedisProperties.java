/*
 * Holds a named pair of Redis settings as plain bean properties, one RedisProperties for the read
 * side and one for the write side; either side may be left unset.
 */
package com.yy.live.boot.redis.config;

public class RWRedisProperties {

    private String name;
    private RedisProperties read;
    private RedisProperties write;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public RedisProperties getRead() {
        return read;
    }

    public void setRead(RedisProperties read) {
        this.read = read;
    }

    public RedisProperties getWrite() {
        return write;
    }

    public void setWrite(RedisProperties write) {
        this.write = write;
    }
}
