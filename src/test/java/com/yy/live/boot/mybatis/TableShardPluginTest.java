/*
 * Runs real queries through a data source group whose table-shard-configs use each supported form:
 * table, field, strategy and argument; a strategy class alone; and a table with a class. Every
 * seeded table holds its own name as its only row. Each mapper call therefore returns the table
 * the plugin sent it to. A malformed numeric argument must stop startup.
 */
package com.yy.live.boot.mybatis;

import static org.assertj.core.api.Assertions.assertThat;

import com.yy.live.boot.mybatis.shard.ShardMapper;
import com.yy.live.boot.mybatis.shard.User;
import com.yy.live.boot.mybatis.shard.UserExample;

import java.util.GregorianCalendar;

import org.junit.jupiter.api.Test;

class TableShardPluginTest {

    @Test
    void configuredFormsSendStatementsToTheShardTable() throws Exception {
        Db.table(Db.URL1, null, "test_03", "hcode_04", "dlog_202401", "ctab", "ctab_x", "ktab_x");
        String p = "yylive.datasource.shard.table-shard-configs";
        Db.runner("shard", Db.URL1, "com.yy.live.boot.mybatis.shard")
                .withPropertyValues(p + "[0]=test|uid|number|10", p + "[1]=hcode|code|stringhashcode|10",
                        p + "[2]=dlog|create_time|date|yyyyMM", p + "[3]=com.yy.live.boot.mybatis.shard.FixedStrategy",
                        p + "[4]=ktab|com.yy.live.boot.mybatis.shard.FixedStrategy")
                .run(ctx -> {
                    ShardMapper m = ctx.getBean(ShardMapper.class);
                    UserExample example = new UserExample("uid =", 13L);
                    // uid 13 over 10 tables gives suffix 03. This holds whether the uid comes from
                    // a bean, from an Example criterion uid =, or from an Example passed under a
                    // @Param name.
                    assertThat(m.byBean(new User(13L, null, null))).isEqualTo("test_03");
                    assertThat(m.byExample(example)).isEqualTo("test_03");
                    assertThat(m.byParamMap(example)).isEqualTo("test_03");
                    // 96354 % 10 = 4, so the suffix is 04.
                    assertThat(m.byCode(new User(null, "abc", null))).isEqualTo("hcode_04"); // "abc".hashCode() = 96354
                    // The column create_time is read as the field createTime and formatted with
                    // yyyyMM. GregorianCalendar months start at 0, so month 0 becomes 01.
                    assertThat(m.byDate(new User(null, null, new GregorianCalendar(2024, 0, 15).getTime()))).isEqualTo("dlog_202401");
                    // A class-only entry takes its table from FixedStrategy's getBaseTableName.
                    // byClassBase ends in Base, which that strategy excludes, so its table is left
                    // as it is.
                    assertThat(m.byClass()).isEqualTo("ctab_x");
                    assertThat(m.byClassBase()).isEqualTo("ctab");
                    // Here the table comes from the entry and the suffix from the class.
                    assertThat(m.byTableAndClass()).isEqualTo("ktab_x");
                });
        Db.runner("bad", Db.URL1, "com.yy.live.boot.mybatis.shard")
                .withPropertyValues("yylive.datasource.bad.table-shard-configs=test|uid|number|ten")
                .run(ctx -> assertThat(ctx).getFailure().hasRootCauseInstanceOf(NumberFormatException.class));
    }
}
