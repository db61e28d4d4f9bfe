package com.yy.live.boot.mybatis.plugins.strategy;

/**
 * Shards on the numeric value of one field, taken modulo hashNum().
 */
public abstract class NumberHashShardStrategy extends DefaultShardStrategy{
	@Override
	public String getTableName(String tableName,Object parameter,String mapperId){
		
		if(isExcludeMapperId(mapperId)){
			return tableName;
		}
		
		//根据字段内容算hash值
		Object fieldValue=getFieldValue(fieldName(),parameter);
		
		Long id=null;
		
		if(fieldValue!=null){
			try {
				// A value that does not parse as a long, including "", leaves the base table.
				id=Long.valueOf(fieldValue.toString());
			} catch (Exception e) {
				id=null;
			}
		}
		if(id!=null){
			int hash=(int)Math.abs(id.longValue() % hashNum());
			// Padding to two digits: with hashNum 16, id 37 gives 5 and "_05", and id 45 gives 13
			// and "_13". A negative id takes the shard of its absolute value.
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
