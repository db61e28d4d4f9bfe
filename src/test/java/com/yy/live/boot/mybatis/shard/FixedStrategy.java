/*
 * Fixed answers let TableShardPluginTest tell the class-based config forms apart. Used alone, the
 * class supplies ctab as its table; listed after a table name, that name is used instead.
 */
package com.yy.live.boot.mybatis.shard;

import com.yy.live.boot.mybatis.plugins.TableShardStrategy;

/** table -> table_x, except for mapper ids ending in Base. */
public class FixedStrategy implements TableShardStrategy {
    public String getTableName(String baseTableName, Object parm, String mapperId) {
        return baseTableName + "_x";
    }

    public String getBaseTableName() {
        return "ctab";
    }

    public boolean isExcludeMapperId(String mapperId) {
        return mapperId.endsWith("Base");
    }
}
