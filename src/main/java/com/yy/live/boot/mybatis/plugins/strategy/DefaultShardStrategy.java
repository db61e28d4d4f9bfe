/*
 * Reads the value of a named field from a MyBatis mapper parameter, for subclasses that derive a
 * sharded table name from it. getFieldValue picks a reader by the parameter's shape: a generated
 * Example searched through its criteria, a ParamMap holding an "example" entry, or a plain bean
 * read by reflection. Reflected Field objects are cached per class and field in one concurrent
 * map, so a single strategy instance can serve parallel calls. columnToBeanFieldName turns
 * underscore column names into the camelCase property names those readers look up.
 */
package com.yy.live.boot.mybatis.plugins.strategy;

import com.yy.live.boot.mybatis.plugins.TableShardStrategy;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.ibatis.binding.MapperMethod;

public abstract class DefaultShardStrategy implements TableShardStrategy{
	/**
	 * The key is the class name, a dot and the field name. Only fields that were found are stored,
	 * so a missing field is looked up again on every call.
	 */
	private Map<String,Field> cache=new ConcurrentHashMap<String,Field>();
	
	/**
	 * 获取原始表名称
	 * @return
	 */
	@Override
	public abstract String getBaseTableName();
	
	public Object getFieldValue(String beanFieldName,Object parameter) {
		if(beanFieldName==null || beanFieldName.length()==0 || parameter==null)return null;
		Object value=null;
		
		// The Example check runs first. A ParamMap is searched only through its "example" entry
		// and never by its other keys.
		if(isExample(parameter)){//example
			value=getExampleValue(beanFieldName,parameter);
		}else if(isParamMap(parameter)){
			value=getParamMapValue(beanFieldName,parameter);
		}else{
			value=getBeanValue(beanFieldName,parameter);
		}
		
		// A missing value becomes an empty string, so null comes back only for an empty field name
		// or a null parameter.
		if(value==null)value="";
		return value;
		
	}
	
	/** 通过反射获取方法的返回值
	 * @see java.lang.reflect.Method
	 * @param parameter
	 * @param methodName
	 * @return
	 * @throws Exception
	 */
	private Object invokeMethod(Object parameter,String methodName)throws Exception{
		Class<?> cls=parameter.getClass();
		Method method=cls.getMethod(methodName);
		return method.invoke(parameter);
	}

	/** 
	 *  获取Example值
	 * @param beanField
	 * @param parameter
	 * @return
	 */
	private Object getParamMapValue(String beanField,Object parameter){
		MapperMethod.ParamMap pm=(MapperMethod.ParamMap)parameter;
		// MyBatis ParamMap.get throws for an unknown key, so without an "example" entry there is
		// no value.
		Object example=pm.containsKey("example")?pm.get("example"):null;
		return getExampleValue(beanField,example);
	}
	/** 
	 *  获取Example值
	 * @param beanField
	 * @param parameter
	 * @return
	 */
	private Object getExampleValue(String beanField,Object parameter){
		if(beanField==null || beanField.length()==0 || parameter==null)return null;
		Object value=null;
		try {
			// Only the first OR group is searched, and the first criterion whose condition starts
			// with the field name supplies the value. For example, the condition "uid =" matches
			// the field "uid".
			List oreds=(List)invokeMethod(parameter,"getOredCriteria");
			if(oreds==null || oreds.isEmpty())return null;
			Object ored=oreds.get(0);
			List criterias=(List)invokeMethod(ored,"getCriteria");
			if(criterias==null || criterias.isEmpty())return null;
			for (Object criteria : criterias){
				String condition=(String)getBeanValue("condition", criteria);
				if(condition==null)continue;
				if(condition.startsWith(beanField)){
					value=getBeanValue("value", criteria);
					break;
				}
			}
		} catch (Exception e) {
			// Any reflection or cast failure yields no value instead of propagating.
			value=null;
		}
		return value;
	}
	/** 获取bean对象fieldName的值
	 * @param beanField   bean属性名称
	 * @param parameter   bean对象
	 * @return
	 */
	private Object getBeanValue(String beanField,Object parameter){
		String cacheKey=parameter.getClass().getName()+"."+beanField;
		Field valueField=null;
		if(cache.containsKey(cacheKey)){
			valueField=cache.get(cacheKey);
		}else{
			valueField=getBeanValueField(beanField,parameter);
			if(valueField!=null)cache.put(cacheKey, valueField);
		}
		if(valueField!=null){
			try {
				return 	valueField.get(parameter);
			} catch (Exception e) {
			}
		}
		return null;
	}
	/** 判断parameter是否为ParamMap对象
	 * @param parameter
	 * @return
	 */
	private boolean isParamMap(Object parameter){
		if(parameter instanceof MapperMethod.ParamMap)return true;
		return false;
	}
	/** 判断对象是否为Example对象
	 * @param paramter
	 * @return
	 */
	private boolean isExample(Object paramter){
		boolean isExample=false;
		// Both rules must hold: the class name ends in "Example" and the class declares
		// oredCriteria. getDeclaredField throws when the field is absent, which leaves the result
		// false.
		if(paramter.getClass().getName().endsWith("Example")){
			try {
				Field field=paramter.getClass().getDeclaredField("oredCriteria");
				if(field!=null)isExample=true;
			} catch (Exception e) {
			}
		}
		return isExample;
	}
	/** 获取bean对象的属性的Field对象
	 * @param beanFieldName
	 * @param paramter  bean
	 * @return
	 */
	private Field getBeanValueField(String beanFieldName,Object paramter){
		Field valueField=null;
		try {
			// getDeclaredField sees only fields declared on the runtime class itself, not
			// inherited ones. setAccessible then allows private fields to be read.
			valueField=paramter.getClass().getDeclaredField(beanFieldName);
			valueField.setAccessible(true);
		} catch (Exception e) {
		}
		return valueField;
	}
	/**
	 * 将表字段名称转换为对用Bean的属性名称
	 * @param beanFieldName
	 * @return
	 */
	public String columnToBeanFieldName(String beanFieldName){
		// Names without an underscore are returned unchanged.
		if(beanFieldName==null || beanFieldName.length()<=0 || beanFieldName.indexOf("_")==-1)return beanFieldName;
		int len=beanFieldName.length();
		boolean toUpper=false;
		StringBuffer newFieldName=new StringBuffer();
		for(int i=0;i<len;i++){
			char c=beanFieldName.charAt(i);
			if(c=='_'){
				toUpper=true;
			}else{
				if(toUpper){
					// Each underscore is dropped, and the next character is upper-cased only if it
					// is an ASCII lowercase letter. For example, "create_time" becomes
					// "createTime", and "a__b" becomes "aB" because repeated underscores only
					// re-set the flag.
					if(c>='a' && c<='z')c=(char)(c-32);
					toUpper=false;
				}
				newFieldName.append(c);
			}
		}
		return newFieldName.toString();
	}
	
}
