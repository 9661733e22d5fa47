/*
 * Runs the README example end to end. It builds one order row as a map and one as a bean, then
 * exports both under Chinese titles to the .xls path given as the first argument. It reads that
 * file back twice, first as string rows and then as maps keyed by the props. Finally it caches the
 * bean through JedisServiceImpl on a local Redis and prints the stored text.
 */
package com.netease.it.utils.example;

import com.netease.it.utils.ExcelUtil;
import com.netease.it.utils.model.AjaxResultConstant;
import com.netease.it.utils.redis.JedisService;
import com.netease.it.utils.redis.JedisServiceImpl;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import redis.clients.jedis.Jedis;

/**
 * README的示例: 导出一张小表到参数给出的.xls文件, 再读回并打印; 并经Redis存取一个值
 * Run: mvn -q test-compile exec:java -Dexec.classpathScope=test -Dexec.mainClass=com.netease.it.utils.example.Example -Dexec.args=out.xls
 */
public class Example {

    /**
     * A bean row with an AjaxResultConstant status and a Date. The second order never sets
     * created, so its getter returns null.
     */
    public static class Order {
        private String id;
        private AjaxResultConstant status;
        private Date created;

        public String getId() { return id; }
        public void setId(String id) { this.id = id; }
        public AjaxResultConstant getStatus() { return status; }
        public void setStatus(AjaxResultConstant status) { this.status = status; }
        public Date getCreated() { return created; }
        public void setCreated(Date created) { this.created = created; }
    }

    public static void main(String[] args) throws Exception {
        Map<String, Object> first = new HashMap<>();
        first.put("id", "A-1");
        first.put("status", AjaxResultConstant.OK);
        first.put("created", new Date());
        Order second = new Order();
        second.setId("A-2");
        second.setStatus(AjaxResultConstant.NOT_FOUND);

        Map<String, List> table = new HashMap<>();
        table.put("title", Arrays.asList("编号", "状态", "创建时间"));
        table.put("props", Arrays.asList("id", "status", "created"));
        table.put("data", Arrays.asList(first, second));
        // Null class and value maps mean status and created are written with no lookup or code
        // translation.
        ExcelUtil.exportToExcel(table, null, null, new FileOutputStream(args[0]));

        // Each read opens its own stream on the file. 3 is the column count, matching the three
        // props.
        try (InputStream in = new FileInputStream(args[0])) {
            System.out.println("rows: " + ExcelUtil.readRowExcelContent(args[0], in, 3));
        }
        try (InputStream in = new FileInputStream(args[0])) {
            System.out.println("maps: " + ExcelUtil.readObjectExcelContent(args[0], in, Map.class, Arrays.asList("id", "status", "created"), 3));
        }

        try (Jedis jedis = new Jedis("localhost", 6379)) {
            JedisService cache = new JedisServiceImpl();
            // The Jedis connection itself is the JedisCommands handle and must be set before set
            // or get; once the try block closes it, the service can no longer be used.
            cache.resetJedisCommonds(jedis);
            // second is not a String, so it is stored as fastjson JSON text, which the untyped get
            // prints as it is.
            cache.set("example:order", second);
            System.out.println("cached: " + cache.get("example:order"));
        }
    }
}
