/*
 * Contract for a Redis helper built around a Jedis command object that resetJedisCommonds
 * replaces. Values go in as Object and come back as raw strings, or converted to a given class or
 * to a list of it.
 */
package com.netease.it.utils.redis;

import java.util.List;

import redis.clients.jedis.JedisCommands;

public interface JedisService {
    void resetJedisCommonds(JedisCommands jedisCommands);

    String set(final String key, final Object value);

    String set(final String key, final Object value,
               final Integer second);

    void remove(final String... keys);

    void remove(String key);

    boolean exists(String key);

    String get(final String key);

    <T> T get(final String key,
              Class<T> clazz);

    <T> List<T> getArray(String key, Class<T> clazz);

    Long setNX(final String key, final Object value);

    Long setNX(final String key, final Object value,
               final Integer seconds);

    String getSet(String key, Object value);

    Long incr(String key);

    Long decr(String key);

}
