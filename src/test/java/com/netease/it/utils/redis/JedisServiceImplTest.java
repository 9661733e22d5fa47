/*
 * Runs one integration test against a live Redis, chosen by system property or environment, and
 * walks JedisServiceImpl through its operations in sequence. These cover plain and JSON values,
 * typed reads, expiry, NX locking, get-and-set, counters and removal. All keys share a prefix
 * built from System.nanoTime so runs against a shared server do not collide, and the test deletes
 * them at the end.
 */
package com.netease.it.utils.redis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.apache.commons.lang3.StringUtils;
import org.junit.Test;

import redis.clients.jedis.Jedis;

public class JedisServiceImplTest {

    public static class Item {
        private String name;
        private int count;

        public String getName() { return name; }
        public void setName(String name) { this.name = name; }
        public int getCount() { return count; }
        public void setCount(int count) { this.count = count; }
    }

    /** redis.host / redis.port, or REDIS_HOST / REDIS_PORT, default localhost:6379 */
    private static String setting(String name, String defaultValue) {
        // A system property such as -Dredis.host wins over REDIS_HOST, and an unset or empty
        // environment variable falls back to the default.
        return System.getProperty("redis." + name, StringUtils.defaultIfEmpty(System.getenv("REDIS_" + name.toUpperCase()), defaultValue));
    }

    @Test
    public void cachesValuesInRedis() {
        try (Jedis jedis = new Jedis(setting("host", "localhost"), Integer.parseInt(setting("port", "6379")))) {
            JedisService service = new JedisServiceImpl();
            service.resetJedisCommonds(jedis);
            String prefix = "JedisServiceImplTest:" + System.nanoTime() + ":";
            Item item = new Item();
            item.setName("pen");
            item.setCount(3);

            assertEquals("OK", service.set(prefix + "text", "hello"));
            assertEquals("hello", service.get(prefix + "text"));
            service.set(prefix + "item", item);
            assertEquals("pen", service.get(prefix + "item", Item.class).getName());
            service.set(prefix + "items", Arrays.asList(item, item));
            assertEquals(3, service.getArray(prefix + "items", Item.class).get(1).getCount());
            // A key that was never set is expected to give null, not an exception.
            assertNull(service.get(prefix + "missing", Item.class));

            service.set(prefix + "expiring", "soon", 100);
            long ttl = jedis.ttl(prefix + "expiring");
            // Some time may pass before TTL is read, so only the range 1 to 100 is checked, not
            // the exact 100.
            assertTrue(ttl > 0 && ttl <= 100);

            assertEquals(Long.valueOf(1), service.setNX(prefix + "lock", "a", 100));
            // The key already exists, so the second setNX returns 0 and "a" stays stored.
            assertEquals(Long.valueOf(0), service.setNX(prefix + "lock", "b", 100));
            assertTrue(jedis.ttl(prefix + "lock") > 0);

            // getSet returns the old value "hello" while storing "world".
            assertEquals("hello", service.getSet(prefix + "text", "world"));
            assertEquals(Long.valueOf(1), service.incr(prefix + "counter"));
            // The counter key is new, so INCR takes it from 0 to 1 and DECR brings it back to 0.
            assertEquals(Long.valueOf(0), service.decr(prefix + "counter"));

            // Varargs remove deletes each key in turn; only two of them are rechecked.
            service.remove(prefix + "text", prefix + "item", prefix + "items", prefix + "expiring", prefix + "lock", prefix + "counter");
            assertFalse(service.exists(prefix + "text"));
            assertFalse(service.exists(prefix + "counter"));
        }
    }
}
