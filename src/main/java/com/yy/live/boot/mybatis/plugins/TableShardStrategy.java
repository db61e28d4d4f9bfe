/*
 * Maps a base table name, the statement parameter and the mapper id to the real table name.
 */
package com.yy.live.boot.mybatis.plugins;

public interface TableShardStrategy {

	public abstract String getTableName(String baseTableName, Object parm, String mapperId);

	public default String getBaseTableName() {
		return "";
	}

	default boolean isExcludeMapperId(String mapperId) {
		return false;
	}
}
