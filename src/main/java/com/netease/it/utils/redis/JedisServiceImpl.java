/*
 * Wraps a replaceable JedisCommands handle as a cache service. Writes store text: a String as it
 * is, any other object as fastjson JSON. Typed reads parse that text back with fastjson.
 * resetJedisCommonds must be called before any other method, since every operation goes through
 * the handle it sets. The field is volatile so a handle swapped on one thread is seen by calls on
 * others.
 */
package com.netease.it.utils.redis;

import com.alibaba.fastjson.JSON;

import java.util.List;

import redis.clients.jedis.JedisCommands;

/**
 * Redis缓存服务,String原样存储,其他对象存为fastjson的JSON文本
 */
public class JedisServiceImpl implements JedisService {

    private volatile JedisCommands jedisCommands;

    @Override
    public void resetJedisCommonds(JedisCommands jedisCommands) {
        this.jedisCommands = jedisCommands;
    }

    @Override
    public String set(final String key, final Object value) {
        return jedisCommands.set(key, toText(value));
    }

    @Override
    public String set(final String key, final Object value, final Integer second) {
        // second is the expiry in seconds; SETEX replaces both the value and any earlier TTL in
        // one command.
        return jedisCommands.setex(key, second, toText(value));
    }

    @Override
    public void remove(final String... keys) {
        // Each key gets its own DEL command, so n keys cost n round trips.
        for (String key : keys) {
            remove(key);
        }
    }

    @Override
    public void remove(String key) {
        jedisCommands.del(key);
    }

    @Override
    public boolean exists(String key) {
        return jedisCommands.exists(key);
    }

    @Override
    public String get(final String key) {
        return jedisCommands.get(key);
    }

    @Override
    public <T> T get(final String key, Class<T> clazz) {
        // A missing key yields null text, and the tests expect the typed result to be null rather
        // than an exception.
        return JSON.parseObject(get(key), clazz);
    }

    @Override
    public <T> List<T> getArray(String key, Class<T> clazz) {
        return JSON.parseArray(get(key), clazz);
    }

    @Override
    public Long setNX(final String key, final Object value) {
        return jedisCommands.setnx(key, toText(value));
    }

    @Override
    public Long setNX(final String key, final Object value, final Integer seconds) {
        // SET NX EX sets the value and its expiry in one command; Redis replies OK only when it set the key.
        return "OK".equals(jedisCommands.set(key, toText(value), "NX", "EX", seconds)) ? 1L : 0L;
    }

    @Override
    public String getSet(String key, Object value) {
        return jedisCommands.getSet(key, toText(value));
    }

    @Override
    public Long incr(String key) {
        // Redis treats a missing key as 0, so the first INCR on a new key returns 1.
        return jedisCommands.incr(key);
    }

    @Override
    public Long decr(String key) {
        return jedisCommands.decr(key);
    }

    private String toText(Object value) {
        // For example "hello" is stored as hello, while a list of two beans becomes a JSON array
        // text that getArray can parse.
        return value instanceof String ? (String) value : JSON.toJSONString(value);
    }
}
