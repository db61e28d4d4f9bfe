/*
 * String-hash sharding configured through setters for the base table, the field and the shard
 * count.
 */
package com.yy.live.boot.mybatis.plugins.strategy.impl;

import com.yy.live.boot.mybatis.plugins.strategy.StringHashCodeShardStrategy;

public class StringHashCodeShardStategyImpl extends StringHashCodeShardStrategy{

	private String baseTableName;
	private String fieldName;
	private int hashNum;
	public void setBaseTableName(String baseTableName) {
		this.baseTableName = baseTableName;
	}
	public void setFieldName(String fieldName) {
		// The column name is converted on assignment, so "user_name" is stored as userName for
		// bean lookup.
		this.fieldName = columnToBeanFieldName(fieldName);
	}
	public void setHashNum(int hashNum) {
		this.hashNum = hashNum;
	}
	@Override
	public String fieldName() {
		return this.fieldName;
	}



	@Override
	public int hashNum() {
		return this.hashNum;
	}


	@Override
	public String getBaseTableName() {
		return this.baseTableName;
	}
	


}
