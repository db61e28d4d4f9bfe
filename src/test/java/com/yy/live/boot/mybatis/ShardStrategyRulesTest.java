/*
 * Exercises the number and string-hash shard strategies directly, with no database. It also runs
 * TableShardPlugin's SQL rewriting through a MyBatis statement handler over a mocked Connection.
 * The strategies map a field of the parameter to a two-digit table suffix, and prepared() shows
 * which occurrences of a table name in a SQL string get rewritten.
 */
package com.yy.live.boot.mybatis;

import static org.assertj.core.api.Assertions.assertThat;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.verify;

import com.yy.live.boot.mybatis.plugins.TableShardPlugin;
import com.yy.live.boot.mybatis.plugins.strategy.impl.NumberHashShardStategyImpl;
import com.yy.live.boot.mybatis.plugins.strategy.impl.StringHashCodeShardStategyImpl;
import com.yy.live.boot.mybatis.shard.User;

import java.sql.Connection;
import java.util.List;

import org.apache.ibatis.binding.MapperMethod;
import org.apache.ibatis.builder.StaticSqlSource;
import org.apache.ibatis.mapping.MappedStatement;
import org.apache.ibatis.mapping.SqlCommandType;
import org.apache.ibatis.session.Configuration;
import org.apache.ibatis.session.RowBounds;
import org.junit.jupiter.api.Test;
import org.mockito.ArgumentCaptor;

class ShardStrategyRulesTest {
    private final NumberHashShardStategyImpl number = new NumberHashShardStategyImpl();
    private final StringHashCodeShardStategyImpl string = new StringHashCodeShardStategyImpl();

    {
        number.setFieldName("uid");
        number.setHashNum(16);
        string.setFieldName("code");
        string.setHashNum(100);
    }

    @Test
    void suffixHasTwoDigits() {
        // 37 % 16 = 5 gives t_05 and 45 % 16 = 13 gives t_13; one-digit results are zero-padded.
        assertThat(number.getTableName("t", new User(37L, null, null), "")).isEqualTo("t_05");
        assertThat(number.getTableName("t", new User(45L, null, null), "")).isEqualTo("t_13");
        // A negative uid loses its sign, so -3 lands in table 03.
        assertThat(number.getTableName("t", new User(-3L, null, null), "")).isEqualTo("t_03");
        // 2147483649 is past the int range. 2147483649 % 16 = 1, so the remainder is taken on the
        // full long; cutting the value to an int first would give 15 instead.
        assertThat(number.getTableName("t", new User(2147483649L, null, null), "")).isEqualTo("t_01");
        assertThat(string.getTableName("t", new User(null, "a", null), "")).isEqualTo("t_97"); // "a".hashCode() = 97
    }

    @Test
    void missingFieldKeepsBaseTableButStringHashGoesToZero() {
        // An object without the field keeps the base table under the number strategy. The string
        // strategy instead hashes it as 0 and picks t_00; only a null parameter leaves it at t.
        assertThat(number.getTableName("t", new Object(), "")).isEqualTo("t");
        assertThat(string.getTableName("t", new Object(), "")).isEqualTo("t_00");
        assertThat(string.getTableName("t", null, "")).isEqualTo("t");
        MapperMethod.ParamMap<Object> params = new MapperMethod.ParamMap<>();
        params.put("uid", 13L);
        params.put("name", "n");
        // A ParamMap that holds uid as a key is not read for the field, so the base table stays.
        assertThat(number.getTableName("t", params, "")).isEqualTo("t");
    }

    @Test
    void columnToBeanFieldName() {
        assertThat(number.columnToBeanFieldName("user_id")).isEqualTo("userId");
        // Each underscore is dropped and the next character upper-cased. Repeated underscores
        // count once, a leading underscore still upper-cases the following letter, and a digit is
        // left as it is.
        assertThat(number.columnToBeanFieldName("a__b")).isEqualTo("aB");
        assertThat(number.columnToBeanFieldName("_id")).isEqualTo("Id");
        assertThat(number.columnToBeanFieldName("a_1")).isEqualTo("a1");
    }

    /** The SQL prepared with test|uid|number|10 and uid 13. */
    private static String prepared(String sql) throws Exception {
        Configuration cfg = new Configuration();
        cfg.addInterceptor(new TableShardPlugin(List.of("test|uid|number|10")));
        MappedStatement ms = new MappedStatement.Builder(cfg, "m", new StaticSqlSource(cfg, sql), SqlCommandType.SELECT).build();
        Connection c = mock(Connection.class);
        // Only prepare runs, so no executor or transaction timeout is supplied.
        cfg.newStatementHandler(null, ms, new User(13L, null, null), RowBounds.DEFAULT, null, null).prepare(c, null);
        ArgumentCaptor<String> prepared = ArgumentCaptor.forClass(String.class);
        verify(c).prepareStatement(prepared.capture());
        return prepared.getValue();
    }

    @Test
    void onlyTheFirstKeywordFormIsRewritten() throws Exception {
        // The mapped statement is a SELECT. The table after FROM is rewritten, matched in any case
        // as the lower-case from in the UPDATE example shows, while the name after INTO or UPDATE
        // stays.
        assertThat(prepared("INSERT INTO test SELECT * FROM test")).isEqualTo("INSERT INTO test SELECT * FROM test_03");
        assertThat(prepared("UPDATE test SET n = (select 1 from test)")).isEqualTo("UPDATE test SET n = (select 1 from test_03)");
        // A table after JOIN is rewritten together with references qualified as test., but test_id
        // and test_log, which merely start with test, are left alone.
        assertThat(prepared("SELECT * FROM x JOIN test ON test.id = x.id")).isEqualTo("SELECT * FROM x JOIN test_03 ON test_03.id = x.id");
        assertThat(prepared("SELECT test_id FROM x JOIN test ON test.test_id = x.id")).isEqualTo("SELECT test_id FROM x JOIN test_03 ON test_03.test_id = x.id");
        assertThat(prepared("SELECT * FROM test_log JOIN test ON test.id = test_log.id")).isEqualTo("SELECT * FROM test_log JOIN test_03 ON test_03.id = test_log.id");
    }
}
