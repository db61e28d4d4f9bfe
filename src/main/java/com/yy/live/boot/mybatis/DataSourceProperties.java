/*
 * Holds the settings of one datasource group as bound from yylive.datasource.<group>.*, plus the
 * group name itself. Pool settings start with defaults in their field initializers. The numeric
 * and boolean pool getters return those same defaults when a field has been set to null, so
 * callers see a value either way. DataSourceAutoConfiguration reads the getters to build bean
 * definitions, while toBasicDataSource builds a DBCP pool directly from the same values.
 */
package com.yy.live.boot.mybatis;

import java.util.List;

import org.apache.commons.dbcp.BasicDataSource;

public class DataSourceProperties {

	/**
	 * DataSourceAutoConfiguration overwrites this with the map key, and it prefixes every bean
	 * name registered for the group.
	 */
	private String group;

	/**
	 * Passed, unboxed, to setPrimary on each of the group's bean definitions; if more than one
	 * group sets it, by-type lookup of their shared bean types cannot pick one.
	 */
	private Boolean primary=false;
	
	/**
	 * Package that MapperScannerConfigurer scans for this group's mapper interfaces.
	 */
	private String basePackage;

	/**
	 * MyBatis config file location, applied to the session factory only when non-empty.
	 */
	private String configLocation;

	private String url;

	private String username;

	private String password;

	/**
	 * Default driver class; its getter returns whatever is set, including null.
	 */
	private String driverClassName = "com.mysql.jdbc.Driver";
	
	/**
	 * Default pool bounds are up to 500 active and 500 idle connections with at least 10 idle. The
	 * matching getters return these same numbers when the field is null, e.g. after
	 * setMaxActive(null), getMaxActive() gives 500.
	 */
	private Integer maxActive = 500;

	private Integer maxIdle = 500;

	private Integer minIdle = 10;

	/**
	 * Milliseconds a borrower waits for a free connection.
	 */
	private Integer maxWait = 1000;

	private Boolean defaultAutoCommit = true;

	private Boolean testOnBorrow = true;

	private Boolean testWhileIdle = true;

	/**
	 * Run to check a connection when testOnBorrow or testWhileIdle applies; unlike the pool flags,
	 * its getter has no null fallback.
	 */
	private String validationQuery = "select 1";

	private Boolean removeAbandoned = true;

	/**
	 * Seconds before an unreturned connection counts as abandoned; used when removeAbandoned is
	 * true.
	 */
	private Integer removeAbandonedTimeout = 150;

	private Boolean logAbandoned = true;

	/**
	 * Handed to TableShardPlugin; null or empty means no plugin is installed.
	 */
	private List<String> tableShardConfigs;
	
	/**
	 * Any non-null value, even an empty one, switches the group to ShardingDataSource.
	 */
	private String shardingUrls;
	
	/**
	 * Holds a bean name, not a class name, for the generator the mapper scanner uses; the
	 * auto-configuration registers one named classNameGenerator.
	 */
	private String beanNameGenerator;
	

	/**
	 * Goes through the getters, so null pool settings fall back to their defaults. It does not use
	 * the sharding, table shard or mapper settings. The pool is not registered with Spring, so the
	 * caller must close it.
	 */
	public BasicDataSource toBasicDataSource() {
		BasicDataSource dataSource = new BasicDataSource();
		dataSource.setUrl(this.getUrl());
		dataSource.setUsername(this.getUsername());
		dataSource.setPassword(this.getPassword());
		dataSource.setDriverClassName(this.getDriverClassName());
		dataSource.setMaxActive(this.getMaxActive());
		dataSource.setMaxIdle(this.getMaxIdle());
		dataSource.setMinIdle(this.getMinIdle());
		dataSource.setMaxWait(this.getMaxWait());
		dataSource.setDefaultAutoCommit(this.getDefaultAutoCommit());
		dataSource.setTestOnBorrow(this.getTestOnBorrow());
		dataSource.setTestWhileIdle(this.getTestWhileIdle());
		dataSource.setValidationQuery(this.getValidationQuery());
		dataSource.setRemoveAbandoned(this.getRemoveAbandoned());
		dataSource.setRemoveAbandonedTimeout(this.getRemoveAbandonedTimeout());
		dataSource.setLogAbandoned(this.getLogAbandoned());
		return dataSource;
	}

	public String getGroup() {
		return group;
	}

	public void setGroup(String group) {
		this.group = group;
	}

	public String getConfigLocation() {
		return configLocation;
	}

	public void setConfigLocation(String configLocation) {
		this.configLocation = configLocation;
	}

	public String getBasePackage() {
		return basePackage;
	}

	public void setBasePackage(String basePackage) {
		this.basePackage = basePackage;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getDriverClassName() {
		return driverClassName;
	}

	public void setDriverClassName(String driverClassName) {
		this.driverClassName = driverClassName;
	}

	public Integer getMaxActive() {
		if (this.maxActive == null) {
			return 500;
		}
		return maxActive;
	}

	public void setMaxActive(Integer maxActive) {
		this.maxActive = maxActive;
	}

	public Integer getMaxIdle() {
		if (this.maxIdle == null) {
			return 500;
		}
		return maxIdle;
	}

	public void setMaxIdle(Integer maxIdle) {
		this.maxIdle = maxIdle;
	}

	public Integer getMinIdle() {
		if (this.minIdle == null) {
			return 10;
		}

		return minIdle;
	}

	public void setMinIdle(Integer minIdle) {
		this.minIdle = minIdle;
	}

	public Integer getMaxWait() {
		if (this.maxWait == null) {
			return 1000;
		}
		return maxWait;
	}

	public void setMaxWait(Integer maxWait) {
		this.maxWait = maxWait;
	}

	public Boolean getDefaultAutoCommit() {
		if (this.defaultAutoCommit == null) {
			return true;
		}
		return defaultAutoCommit;
	}

	public void setDefaultAutoCommit(Boolean defaultAutoCommit) {
		this.defaultAutoCommit = defaultAutoCommit;
	}

	public Boolean getTestOnBorrow() {
		if (this.testOnBorrow == null) {
			return true;
		}
		return testOnBorrow;
	}

	public void setTestOnBorrow(Boolean testOnBorrow) {
		this.testOnBorrow = testOnBorrow;
	}

	public Boolean getTestWhileIdle() {
		if (this.testWhileIdle == null) {
			return true;
		}
		return testWhileIdle;
	}

	public void setTestWhileIdle(Boolean testWhileIdle) {
		this.testWhileIdle = testWhileIdle;
	}

	public String getValidationQuery() {
		return validationQuery;
	}

	public void setValidationQuery(String validationQuery) {
		this.validationQuery = validationQuery;
	}

	public Boolean getRemoveAbandoned() {
		if (this.removeAbandoned == null) {
			return true;
		}
		return removeAbandoned;
	}

	public void setRemoveAbandoned(Boolean removeAbandoned) {
		this.removeAbandoned = removeAbandoned;
	}

	public Integer getRemoveAbandonedTimeout() {
		if (this.removeAbandonedTimeout == null) {
			return 150;
		}
		return removeAbandonedTimeout;
	}

	public void setRemoveAbandonedTimeout(Integer removeAbandonedTimeout) {
		this.removeAbandonedTimeout = removeAbandonedTimeout;
	}

	public Boolean getLogAbandoned() {
		if (this.logAbandoned == null) {
			return true;
		}
		return logAbandoned;
	}

	public void setLogAbandoned(Boolean logAbandoned) {
		this.logAbandoned = logAbandoned;
	}

	public List<String> getTableShardConfigs() {
		return tableShardConfigs;
	}

	public void setTableShardConfigs(List<String> tableShardConfigs) {
		this.tableShardConfigs = tableShardConfigs;
	}

	@Override
	public String toString() {
		// Leaves out username, password, primary and beanNameGenerator; because the getters are
		// used, null pool fields print their defaults.
		StringBuffer s = new StringBuffer();
		s.append(" group:").append(this.getGroup());
		s.append(" basePackage:").append(this.getBasePackage());
		s.append(" configLocation:").append(this.getConfigLocation());
		s.append(" url:").append(this.getUrl());
		s.append(" driverClassName:").append(this.getDriverClassName());
		s.append(" maxActive:").append(this.getMaxActive());
		s.append(" maxIdle:").append(this.getMaxIdle());
		s.append(" minIdle:").append(this.getMinIdle());
		s.append(" maxWait:").append(this.getMaxWait());
		s.append(" defaultAutoCommit:").append(this.getDefaultAutoCommit());
		s.append(" testOnBorrow:").append(this.getTestOnBorrow());
		s.append(" testWhileIdle:").append(this.getTestWhileIdle());
		s.append(" validationQuery:").append(this.getValidationQuery());
		s.append(" removeAbandoned:").append(this.getRemoveAbandoned());
		s.append(" removeAbandonedTimeout:").append(this.getRemoveAbandonedTimeout());
		s.append(" logAbandoned:").append(this.getLogAbandoned());
		s.append(" tableShardConfigs:").append(this.getTableShardConfigs());
		s.append(" shardingUrls:").append(this.getShardingUrls());
		return s.toString();
	}

	public String getShardingUrls() {
		return shardingUrls;
	}

	public void setShardingUrls(String shardingUrls) {
		this.shardingUrls = shardingUrls;
	}

	public Boolean getPrimary() {
		return primary;
	}

	public void setPrimary(Boolean primary) {
		this.primary = primary;
	}

	public String getBeanNameGenerator() {
		return beanNameGenerator;
	}

	public void setBeanNameGenerator(String beanNameGenerator) {
		this.beanNameGenerator = beanNameGenerator;
	}		

	
}
