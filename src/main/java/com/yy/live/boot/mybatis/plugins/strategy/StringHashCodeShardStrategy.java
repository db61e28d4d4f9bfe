/*
 * Shards by the hash of the value's string form modulo hashNum, padded to two digits.
 */
package com.yy.live.boot.mybatis.plugins.strategy;

public abstract class StringHashCodeShardStrategy extends DefaultShardStrategy{
	@Override
	public String getTableName(String tableName,Object parameter,String mapperId){
		if(isExcludeMapperId(mapperId)){
			return tableName;
		}
		//根据字段内容算hash值
		Object value=getFieldValue(fieldName(),parameter);
		
		int hashCode=0;
		
		if(value!=null){
			try {
				// For example, "ab" has hashCode 3105, so with hashNum 16 the shard is 1 and the
				// table gets "_01".
				hashCode=Math.abs(value.toString().hashCode() % hashNum());
			} catch (Exception e) {
				hashCode=0;
			}
			int hash=hashCode % hashNum();
			if(hash<10)return tableName+"_0"+hash;
			return tableName+"_"+hash;
				
		}
		return tableName;
	}
	

	
	/**
	 * 返回表对用分字段名称
	 */
	public abstract String fieldName();
	
	/**
	 * 分表数量
	 */
	public abstract int hashNum();
	
}
