package com.yy.live.boot.mybatis;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

import com.yy.live.boot.mybatis.one.OneMapper;
import com.yy.live.boot.mybatis.two.TwoMapper;

import org.apache.commons.dbcp.BasicDataSource;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.transaction.annotation.Transactional;

class DataSourceAutoConfigurationTest {

    @Test
    void eachGroupGetsItsBeansDatabaseAndTransactions() throws Exception {
        Db.exec(Db.URL1, Db.table("grp", "db1"));
        Db.exec(Db.URL2, Db.table("grp", "db2"));
        Db.runner().withUserConfiguration(TxService.class)
                .withPropertyValues(Db.group("one", Db.URL1, "com.yy.live.boot.mybatis.one"))
                .withPropertyValues(Db.group("two", Db.URL2, "com.yy.live.boot.mybatis.two"))
                .withPropertyValues("yylive.datasource.one.config-location=classpath:mybatis/one-config.xml",
                        "yylive.datasource.one.max-active=7", "yylive.datasource.one.min-idle=0",
                        "yylive.datasource.one.test-while-idle=false", "yylive.datasource.one.primary=true",
                        "yylive.datasource.one.bean-name-generator=classNameGenerator")
                .run(ctx -> {
                    assertThat(ctx).hasNotFailed().hasBean("oneSqlSessionFactory").hasBean("oneMapperScannerConfigurer")
                            .hasBean("oneTx").hasBean("twoTx").hasBean(OneMapper.class.getName() + "#0").hasBean("twoMapper");
                    BasicDataSource ds = ctx.getBean("oneDataSource", BasicDataSource.class);
                    assertThat(ds.getMaxActive()).isEqualTo(7);
                    assertThat(ds.getMinIdle()).isZero();
                    assertThat(ds.getTestWhileIdle()).isFalse();
                    assertThat(ds.getValidationQuery()).isEqualTo("select 1");
                    assertThat(ctx.getBean(BasicDataSource.class)).isSameAs(ds);
                    assertThat(ctx.getBean("twoSqlSessionTemplate")).isNotSameAs(ctx.getBean("twoSqlSessionTemplate"));

                    OneMapper one = ctx.getBean(OneMapper.class);
                    assertThat(one.name()).isEqualTo("db1");
                    assertThat(ctx.getBean(TwoMapper.class).name()).isEqualTo("db2");
                    assertThatThrownBy(() -> ctx.getBean(TxService.class).addThenFail("tx")).isInstanceOf(IllegalStateException.class);
                    assertThat(one.count("tx")).isZero();
                });
    }

    static class TxService {
        @Autowired
        OneMapper one;

        @Transactional("oneTx")
        public void addThenFail(String name) {
            one.add(name);
            assertThat(one.count(name)).isEqualTo(1);
            throw new IllegalStateException("roll back");
        }
    }
}
