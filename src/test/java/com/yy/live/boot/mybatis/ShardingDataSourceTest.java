/*
 * Checks that a data source group with sharding-urls becomes a ShardingDataSource whose
 * connections follow the child that use picked on the calling thread. It also checks that clear
 * drops the pick and that closing the context closes every child. A pool built by hand from
 * DataSourceProperties is tested as well.
 */
package com.yy.live.boot.mybatis;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

import com.yy.live.boot.mybatis.datasource.ShardingDataSource;
import com.yy.live.boot.mybatis.two.TwoMapper;

import java.sql.Connection;
import java.sql.SQLException;

import org.apache.commons.dbcp.BasicDataSource;
import org.junit.jupiter.api.Test;

class ShardingDataSourceTest {

    @Test
    void shardingUrlsRouteThisThreadAndCloseEveryChild() throws Exception {
        Db.table(Db.URL1, "db1", "grp");
        Db.table(Db.URL2, "db2", "grp");
        // A one-element array lets the lambda hand the bean out, since captured locals must be
        // effectively final.
        ShardingDataSource[] ds = new ShardingDataSource[1];
        Db.runner("sh", Db.URL1, "com.yy.live.boot.mybatis.two")
                .withPropertyValues("yylive.datasource.sh.sharding-urls=" + Db.URL1 + "|" + Db.URL2)
                .run(ctx -> {
                    ds[0] = ctx.getBean("shDataSource", ShardingDataSource.class);
                    TwoMapper m = ctx.getBean(TwoMapper.class);
                    ds[0].use(1);
                    assertThat(m.name()).isEqualTo("db2");
                    ds[0].use(0);
                    assertThat(m.name()).isEqualTo("db1");
                    ds[0].clear();
                    // With no child picked, getConnection fails with SQLException.
                    assertThatThrownBy(ds[0]::getConnection).isInstanceOf(SQLException.class);
                });
        for (int i = 0; i < 2; i++) {
            // Each child is picked in turn after the context has closed. Both report closed, so
            // shutdown closed every child and not just the current one.
            ds[0].use(i);
            assertThatThrownBy(ds[0]::getConnection).hasMessageContaining("closed");
        }
    }

    @Test
    void toBasicDataSourceBuildsAWorkingPool() throws Exception {
        DataSourceProperties p = new DataSourceProperties();
        p.setUrl(Db.URL2);
        p.setUsername("yylive");
        p.setPassword("yylive");
        // The pool is built outside Spring and must be closed here, which the finally block does.
        BasicDataSource ds = p.toBasicDataSource();
        try (Connection c = ds.getConnection()) {
            assertThat(c.getCatalog()).isEqualTo("yylive_test2");
        } finally {
            ds.close();
        }
    }
}
