/*
 * Date sharding configured through setters for the base table, the field and the pattern.
 */
package com.yy.live.boot.mybatis.plugins.strategy.impl;

import com.yy.live.boot.mybatis.plugins.strategy.DateShardStrategy;

public class DateShardStategyImpl extends DateShardStrategy{
	private String baseTableName;
	private String fieldName;
	private String dateFormat;
	

	public void setBaseTableName(String baseTableName) {
		this.baseTableName = baseTableName;
	}

	public void setFieldName(String fieldName) {
		// The column name is converted here, so "create_time" is stored as createTime, the bean
		// property that getFieldValue reads.
		this.fieldName = columnToBeanFieldName(fieldName);
	}

	public void setDateFormat(String dateFormat) {
		this.dateFormat = dateFormat;
	}

	@Override
	public String fieldName() {
		return this.fieldName;
	}

	@Override
	public String getBaseTableName() {
		return this.baseTableName;
	}
	
	@Override
	public String dateFormat(){
		return dateFormat;
	}


}
