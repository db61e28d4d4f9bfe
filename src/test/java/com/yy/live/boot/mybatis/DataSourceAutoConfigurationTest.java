/*
 * Starts two data source groups, each on its own database: group one through Db.runner and group
 * two through plain properties. It checks the beans each group gets, the pool settings passed
 * through and which group is primary. It also checks that a rollback under oneTx undoes a mapper
 * insert.
 */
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
    void groupsGetBeansDatabasesAndTransactions() throws Exception {
        // Each database's grp table holds a single row naming it, so a mapper's result shows which
        // database answered.
        Db.table(Db.URL1, "db1", "grp");
        Db.table(Db.URL2, "db2", "grp");
        String one = "yylive.datasource.one.", two = "yylive.datasource.two.";
        Db.runner("one", Db.URL1, "com.yy.live.boot.mybatis.one").withUserConfiguration(TxService.class)
                .withPropertyValues(one + "config-location=classpath:mybatis/one-config.xml", one + "max-active=7",
                        one + "test-while-idle=false", one + "primary=true",
                        one + "bean-name-generator=classNameGenerator", two + "url=" + Db.URL2, two + "username=yylive",
                        two + "password=yylive", two + "base-package=com.yy.live.boot.mybatis.two")
                .run(ctx -> {
                    // With bean-name-generator=classNameGenerator, the group one mapper is named
                    // by its class name plus #0, while group two keeps the short name twoMapper.
                    // Each group also gets a transaction manager named after the group plus Tx.
                    assertThat(ctx).hasBean("twoTx").hasBean(OneMapper.class.getName() + "#0").hasBean("twoMapper");
                    BasicDataSource ds = ctx.getBean("oneDataSource", BasicDataSource.class);
                    assertThat(ds.getMaxActive()).isEqualTo(7);
                    assertThat(ds.getTestWhileIdle()).isFalse();
                    // select 1 is set nowhere in this test, so it is the default validation query.
                    assertThat(ds.getValidationQuery()).isEqualTo("select 1");
                    // primary=true makes oneDataSource the bean returned by a lookup by type, even
                    // though two BasicDataSource beans exist.
                    assertThat(ctx.getBean(BasicDataSource.class)).isSameAs(ds);
                    // Two lookups give two different objects, so twoSqlSessionTemplate is created
                    // anew for each lookup rather than shared.
                    assertThat(ctx.getBean("twoSqlSessionTemplate")).isNotSameAs(ctx.getBean("twoSqlSessionTemplate"));

                    OneMapper mapper = ctx.getBean(OneMapper.class);
                    assertThat(mapper.name()).isEqualTo("db1");
                    assertThat(ctx.getBean(TwoMapper.class).name()).isEqualTo("db2");
                    // addThenFail runs inside a oneTx transaction through the TxService bean
                    // registered with withUserConfiguration. Its exception rolls the insert back,
                    // so the count afterwards is zero.
                    assertThatThrownBy(() -> ctx.getBean(TxService.class).addThenFail("tx")).isInstanceOf(IllegalStateException.class);
                    assertThat(mapper.count("tx")).isZero();
                });
    }

    static class TxService {
        @Autowired
        OneMapper one;

        @Transactional("oneTx")
        public void addThenFail(String name) {
            one.add(name);
            // Proves the insert was made and was visible inside the transaction, so the later zero
            // comes from the rollback and not from a failed insert.
            assertThat(one.count(name)).isEqualTo(1);
            throw new IllegalStateException("roll back");
        }
    }
}
