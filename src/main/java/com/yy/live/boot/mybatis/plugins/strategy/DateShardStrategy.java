/*
 * Appends a date suffix to the base table name by formatting the parameter's configured field with
 * the subclass's pattern. A value that is not a Date, or an empty pattern, leaves the base name
 * unchanged.
 */
package com.yy.live.boot.mybatis.plugins.strategy;

import java.text.SimpleDateFormat;
import java.util.Date;

public abstract class DateShardStrategy extends DefaultShardStrategy{
	/**
	 * yyyy
	 */
	public static final String yyyy="yyyy";

	/**
	 * yyyyMM
	 */
	public static final String yyyy_MM="yyyyMM";

	/**
	 * yyyyMMdd
	 */
	public static final String yyyy_MM_dd="yyyyMMdd";

	@Override
	public String getTableName(String baseTableName,Object parameter,String mapperId){
		if(isExcludeMapperId(mapperId)){
			return baseTableName;
		}
		String dateField=fieldName();
			
		Object fieldValue=getFieldValue(dateField,parameter);
			
		String dateFormat=dateFormat();
		if(dateFormat!=null && dateFormat.length()>0 && fieldValue instanceof Date){
			// A new formatter is built on each call because SimpleDateFormat is not thread-safe.
			// With yyyyMM the suffix is six digits, for example "_" followed by the year and the
			// two-digit month.
			String dateStr=new SimpleDateFormat(dateFormat).format(fieldValue);
			return baseTableName+"_"+dateStr;
		}
		return baseTableName;
	}
	/**
	 * 返回表对用分字段名称
	 */
	public abstract String fieldName();
	
	/**
	 * 返回分表日期格式，为空时不分表
	 * @return
	 */
	public abstract String dateFormat();
	
}
