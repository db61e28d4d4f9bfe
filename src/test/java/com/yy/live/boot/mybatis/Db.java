/*
 * Shared helpers for the MyBatis tests: two JDBC URLs for local databases, a method that recreates
 * single-row tables, and a context runner that already holds one data source group. Tests call
 * table first to seed rows, then build on runner with their own properties.
 */
package com.yy.live.boot.mybatis;

import com.yy.live.boot.common.YYLiveApplicationContext;
import com.yy.live.boot.common.validate.SimpleValidatedConfiguration;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;

import org.springframework.boot.autoconfigure.AutoConfigurations;
import org.springframework.boot.test.context.runner.ApplicationContextRunner;

/** MariaDB as .ci/run sets it up; tables get one row: value, or their name. */
final class Db {
    static final String URL1 = "jdbc:mysql://127.0.0.1:3306/yylive_test?connectTimeout=3000&socketTimeout=10000";
    /**
     * Only the database name changes, giving yylive_test2, the catalog that ShardingDataSourceTest
     * checks for.
     */
    static final String URL2 = URL1.replace("test?", "test2?");

    /**
     * A null value writes each table's own name as its row, so a SELECT on that table reports
     * which table was queried.
     */
    static void table(String url, String value, String... names) throws Exception {
        try (Connection c = DriverManager.getConnection(url, "yylive", "yylive"); Statement s = c.createStatement()) {
            for (String t : names) {
                // Recreating the table on every call leaves exactly one row, whatever earlier runs
                // left behind.
                s.execute("CREATE OR REPLACE TABLE " + t + " (name VARCHAR(20))");
                s.execute("INSERT INTO " + t + " VALUES ('" + (value == null ? t : value) + "')");
            }
        }
    }

    static ApplicationContextRunner runner(String g, String url, String basePackage) {
        // g is the group name; it prefixes the property keys and the names of the group's beans,
        // such as oneDataSource for group one.
        String p = "yylive.datasource." + g + ".";
        return new ApplicationContextRunner()
                .withConfiguration(AutoConfigurations.of(YYLiveApplicationContext.class, SimpleValidatedConfiguration.class, DataSourceAutoConfiguration.class))
                .withPropertyValues("yylive.app-name=test", p + "url=" + url, p + "username=yylive", p + "password=yylive", p + "base-package=" + basePackage);
    }
}
