package com.yy.live.boot.mybatis;

import com.yy.live.boot.common.YYLiveApplicationContext;
import com.yy.live.boot.common.validate.SimpleValidatedConfiguration;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;

import org.springframework.boot.autoconfigure.AutoConfigurations;
import org.springframework.boot.test.context.runner.ApplicationContextRunner;

/** MariaDB on loopback (see .ci/run) and the context an application gets. */
final class Db {
    static final String URL1 = "jdbc:mysql://127.0.0.1:3306/yylive_test?connectTimeout=3000&socketTimeout=10000";
    static final String URL2 = URL1.replace("yylive_test?", "yylive_test2?");

    static void exec(String url, String... sqls) throws Exception {
        try (Connection c = DriverManager.getConnection(url, "yylive", "yylive"); Statement s = c.createStatement()) {
            for (String sql : sqls) {
                s.execute(sql);
            }
        }
    }

    static String[] table(String name, String value) {
        return new String[] {"CREATE OR REPLACE TABLE " + name + " (name VARCHAR(20))", "INSERT INTO " + name + " VALUES ('" + value + "')"};
    }

    static ApplicationContextRunner runner() {
        return new ApplicationContextRunner()
                .withConfiguration(AutoConfigurations.of(YYLiveApplicationContext.class, SimpleValidatedConfiguration.class, DataSourceAutoConfiguration.class))
                .withPropertyValues("yylive.app-name=test");
    }

    /** url, username, password and base-package of group g. */
    static String[] group(String g, String url, String basePackage) {
        String p = "yylive.datasource." + g + ".";
        return new String[] {p + "url=" + url, p + "username=yylive", p + "password=yylive", p + "base-package=" + basePackage};
    }
}
