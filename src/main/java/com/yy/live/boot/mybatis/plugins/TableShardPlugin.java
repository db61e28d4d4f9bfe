/*
 * Acts as a MyBatis interceptor that rewrites table names in the SQL just before a statement is
 * prepared. The constructor parses configuration strings into a map from base table name to
 * `TableShardStrategy`. `intercept` reads the mapped statement, the parameter object and the SQL
 * from the statement handler. For each base name found in the SQL, it asks the strategy for the
 * real table name. It then writes the rewritten SQL back into the bound SQL through `MetaObject`,
 * so that `prepare` runs the new text.
 */
package com.yy.live.boot.mybatis.plugins;

import com.yy.live.boot.mybatis.plugins.strategy.impl.DateShardStategyImpl;
import com.yy.live.boot.mybatis.plugins.strategy.impl.NumberHashShardStategyImpl;
import com.yy.live.boot.mybatis.plugins.strategy.impl.StringHashCodeShardStategyImpl;

import java.sql.Connection;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.regex.Pattern;

import org.apache.ibatis.executor.statement.RoutingStatementHandler;
import org.apache.ibatis.executor.statement.StatementHandler;
import org.apache.ibatis.mapping.MappedStatement;
import org.apache.ibatis.plugin.Interceptor;
import org.apache.ibatis.plugin.Intercepts;
import org.apache.ibatis.plugin.Invocation;
import org.apache.ibatis.plugin.Plugin;
import org.apache.ibatis.plugin.Signature;
import org.apache.ibatis.reflection.DefaultReflectorFactory;
import org.apache.ibatis.reflection.MetaObject;
import org.apache.ibatis.reflection.ReflectorFactory;
import org.apache.ibatis.reflection.factory.DefaultObjectFactory;
import org.apache.ibatis.reflection.factory.ObjectFactory;
import org.apache.ibatis.reflection.wrapper.DefaultObjectWrapperFactory;
import org.apache.ibatis.reflection.wrapper.ObjectWrapperFactory;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 拦截处理分表
 *
 */
@Intercepts({ @Signature(type = StatementHandler.class, method = "prepare", args = { Connection.class, Integer.class }) })
public class TableShardPlugin implements Interceptor {
	private static Logger logger = LoggerFactory.getLogger(TableShardPlugin.class);
	// A `RoutingStatementHandler` holds its real handler in "delegate", so the paths with that
	// prefix reach through it to the mapped statement and SQL.
	private static final String DELEGATE_STATEMENT = "delegate.mappedStatement";
	private static final String STATEMENT = "mappedStatement";
	private static final String DELEGATE_BOUNDSQL_SQL_NAME = "delegate.boundSql.sql";
	private static final String BOUNDSQL_SQL_NAME = "boundSql.sql";
	private static final ObjectFactory DEFAULT_OBJECT_FACTORY = new DefaultObjectFactory();
	private static final ObjectWrapperFactory DEFAULT_OBJECT_WRAPPER_FACTORY = new DefaultObjectWrapperFactory();
	private static final ReflectorFactory DEFAULT_REFLECTOR_FACTORY = new DefaultReflectorFactory();


	// Keys are base table names. A later config entry for the same name replaces the earlier one.
	private Map<String, TableShardStrategy> strategyMap = new HashMap<>();

	public TableShardPlugin(List<String> strategyConfigs) {
		init(strategyConfigs);
	}

	// Accepts "class", "table|class" or "table|field|kind|value", where kind is number,
	// stringhashcode or date, for example "test|uid|number|10". Null or empty entries are skipped,
	// and other segment counts or unknown kinds are only logged. A strategy that fails to build
	// stops construction with a `RuntimeException`.
	private void init(List<String> strategyConfigs) {
		if (strategyConfigs == null || strategyConfigs.isEmpty()) {
			return;
		}

		for (String conf : strategyConfigs) {
			if (conf == null || conf.length() == 0) {
				continue;
			}
			String[] confs = conf.split("\\|");

			if (confs.length == 1) {
				try {
					// `newInstance` needs a public no-argument constructor. The strategy must name
					// its own base table, because that name becomes the map key.
					TableShardStrategy tableShardStrategy = (TableShardStrategy) Class.forName(confs[0]).newInstance();
					if(tableShardStrategy.getBaseTableName() == null || tableShardStrategy.getBaseTableName().length() == 0) {
						logger.error("mybatis table shard strategy getBaseTableName() is null, must implement method 'String getBaseTableName()', class:" + confs[0]);
						throw new RuntimeException("mybatis table shard strategy getBaseTableName() is null, class:" + confs[0]);

					}
					strategyMap.put(tableShardStrategy.getBaseTableName(), tableShardStrategy);
				} catch (Exception e) {
					logger.error("init mybatis table shard strategy error:" + e.getMessage(), e);
					throw new RuntimeException(e);
				}
			}

			else if (confs.length == 2) {
				String talbeName = confs[0];
				String clz = confs[1];
				try {
					strategyMap.put(talbeName, (TableShardStrategy) Class.forName(clz).newInstance());
				} catch (Exception e) {
					logger.error("init mybatis table shard strategy error:" + e.getMessage(), e);
					throw new RuntimeException(e);
				}
			}

			else if (confs.length == 4) {

				String baseTableName = confs[0];
				String fieldName = confs[1];
				String stategy = confs[2];
				String stategyValue = confs[3];

				if ("number".equalsIgnoreCase(stategy)) {
					try {
						NumberHashShardStategyImpl numberHashShardStategyImpl = new NumberHashShardStategyImpl();
						numberHashShardStategyImpl.setBaseTableName(baseTableName);
						numberHashShardStategyImpl.setFieldName(fieldName);
						// A value that is not a number makes `Integer.valueOf` throw, and the
						// catch turns that into a `RuntimeException`.
						numberHashShardStategyImpl.setHashNum(Integer.valueOf(stategyValue));
						strategyMap.put(baseTableName, numberHashShardStategyImpl);
					} catch (Exception e) {
						logger.error("init mybatis table number shard strategy error, conf:" + conf + ", config example tableShardConfigs[0]: tableName|columnName|number|hashNum, eg:test|uid|number|10", e);
					
						throw new RuntimeException(e);
					}
				} 
				else if ("stringhashcode".equalsIgnoreCase(stategy)) {
					try {
						StringHashCodeShardStategyImpl stringHashCodeShardStategyImpl = new StringHashCodeShardStategyImpl();
						stringHashCodeShardStategyImpl.setBaseTableName(baseTableName);
						stringHashCodeShardStategyImpl.setFieldName(fieldName);
						stringHashCodeShardStategyImpl.setHashNum(Integer.valueOf(stategyValue));
						strategyMap.put(baseTableName, stringHashCodeShardStategyImpl);
					} catch (Exception e) {
						logger.error("init mybatis table string hashCode shard strategy error, conf:" + conf + ", config example tableShardConfigs[0]: tableName|columnName|stringhashcode|hashNum, eg:test|code|stringhashcode|10", e);
						throw new RuntimeException(e);
					}
				} 
				else if ("date".equalsIgnoreCase(stategy)) {
					try {
						// Formatting the current date once makes a bad pattern fail here at
						// startup rather than during a query.
						new SimpleDateFormat(stategyValue).format(new Date());
						DateShardStategyImpl dateShardStategyImpl = new DateShardStategyImpl();
						dateShardStategyImpl.setBaseTableName(baseTableName);
						dateShardStategyImpl.setFieldName(fieldName);
						dateShardStategyImpl.setDateFormat(stategyValue);
						strategyMap.put(baseTableName, dateShardStategyImpl);
					} catch (Exception e) {
						logger.error("init mybatis table number shard strategy error, conf:" + conf + ", config example tableShardConfigs[0]: tableName|columnName|date|dateFormat, eg:test|createTime|date|yyyyMMdd", e);
						throw new RuntimeException(e);
					}
				}
				else {
					logger.error("table shard strategy is invalid, conf:" + conf);
				}
			}
			else {
				logger.error("table shard strategy is invalid, conf:" + conf);
			}
		}
	}

	@Override
	public Object intercept(Invocation invocation) throws Throwable {

		// With no strategies configured, the statement runs unchanged.
		if (strategyMap == null || strategyMap.isEmpty()) {
			return invocation.proceed();
		}

		StatementHandler statementHandler = (StatementHandler) invocation.getTarget();
		MetaObject metaObject = MetaObject.forObject(statementHandler, DEFAULT_OBJECT_FACTORY, DEFAULT_OBJECT_WRAPPER_FACTORY, DEFAULT_REFLECTOR_FACTORY);
		MappedStatement mappedStatement = null;
		if (statementHandler instanceof RoutingStatementHandler) {
			mappedStatement = (MappedStatement) metaObject.getValue(DELEGATE_STATEMENT);
		} else {
			mappedStatement = (MappedStatement) metaObject.getValue(STATEMENT);
		}

		Object parm = statementHandler.getParameterHandler().getParameterObject();
		String sql = statementHandler.getBoundSql().getSql();

		String mapperId = mappedStatement.getId();
		String newSql = sql;
		// Iteration order of the `HashMap` is not fixed, and each strategy sees the SQL as left by
		// earlier rewrites. `contains` is a plain substring test, so a base name inside a longer
		// word still reaches its strategy.
		for (String tableName : strategyMap.keySet()) {

			if (newSql.contains(tableName)) {
				TableShardStrategy tableShardStrategy = strategyMap.get(tableName);
				// Excluded mapper ids keep the base table name for this table only. Other tables
				// in the same SQL are still checked.
				if(tableShardStrategy.isExcludeMapperId(mapperId)) {
					continue;
				}
				String newTaleName = tableShardStrategy.getTableName(tableName, parm, mapperId);

				// Only the first keyword form found is rewritten, FROM, INTO and UPDATE, uppercase
				// before lowercase. If none is found, every occurrence of the name as a whole word is
				// replaced, so test_id or test_log stay as they are.
				// replaceAll reads the table name as a regular expression. Example: "select * FROM
				// test" with test mapped to test_3 gives "select * FROM test_3".
				if (!tableName.equals(newTaleName)) {

					if (containsWord(newSql, "FROM " + tableName)) {
						newSql = newSql.replaceAll("FROM " + tableName + "\\b", "FROM " + newTaleName);
					} else if (containsWord(newSql, "from " + tableName)) {
						newSql = newSql.replaceAll("from " + tableName + "\\b", "from " + newTaleName);
					} else if (containsWord(newSql, "INTO " + tableName)) {
						newSql = newSql.replaceAll("INTO " + tableName + "\\b", "INTO " + newTaleName);
					} else if (containsWord(newSql, "into " + tableName)) {
						newSql = newSql.replaceAll("into " + tableName + "\\b", "into " + newTaleName);
					} else if (containsWord(newSql, "UPDATE " + tableName)) {
						newSql = newSql.replaceAll("UPDATE " + tableName + "\\b", "UPDATE " + newTaleName);
					} else if (containsWord(newSql, "update " + tableName)) {
						newSql = newSql.replaceAll("update " + tableName + "\\b", "update " + newTaleName);
					} else {
						newSql = newSql.replaceAll("\\b" + tableName + "\\b", newTaleName);
					}
				}
			}
		}
		// The SQL is written back only when it changed, using the same delegate-or-direct path
		// choice as the mapped-statement read.
		if (!newSql.equals(sql)) {
			if (statementHandler instanceof RoutingStatementHandler) {
				metaObject.setValue(DELEGATE_BOUNDSQL_SQL_NAME, newSql);
			} else {
				metaObject.setValue(BOUNDSQL_SQL_NAME, newSql);
			}
		}

		// `proceed` runs `prepare` with the possibly rewritten SQL.
		return invocation.proceed();
	}

	/**
	 * Whether the SQL holds the text where a word ends, so "FROM test" is not found in "FROM test_log".
	 */
	private static boolean containsWord(String sql, String text) {
		// `find` matches at any position, since the text need not start at a word boundary. For
		// example, "XFROM test" also matches "FROM test".
		return Pattern.compile(text + "\\b").matcher(sql).find();
	}

	@Override
	public Object plugin(Object target) {
		// Only statement handlers are wrapped, matching the prepare signature in `@Intercepts`.
		// All other targets are returned unchanged.
		if (target instanceof StatementHandler) {
			return Plugin.wrap(target, this);
		}
		return target;
	}

	// No properties are read. All configuration comes through the constructor.
	@Override
	public void setProperties(Properties properties) {
	}
}
