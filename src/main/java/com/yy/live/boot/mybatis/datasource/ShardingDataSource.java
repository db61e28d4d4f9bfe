/*
 * Routes connections to one of several DBCP pools, picked per thread by an index. `init` splits
 * `shardingUrls` on "|" and builds one child pool per URL, copying this object's own pool settings
 * into each. `use(i)` sets the calling thread's index, `getConnection` takes a connection from the
 * pool at that index, and `clear` removes the index again. `close` shuts the parent pool and then
 * every child pool.
 */
package com.yy.live.boot.mybatis.datasource;

import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import javax.sql.DataSource;

import org.apache.commons.dbcp.BasicDataSource;

public class ShardingDataSource extends BasicDataSource {

	protected String shardingUrls;

	protected List<BasicDataSource> dataSources = new ArrayList<BasicDataSource>();

	protected ThreadLocal<Integer> currentIndex = new ThreadLocal<Integer>();

	/**
	 * Call this only after `shardingUrls` and the pool settings are set, because each child copies
	 * them at this moment. For example, "a|b" gives pool 0 for a and pool 1 for b. Index 0 is set
	 * only for the thread that runs `init`.
	 */
	public void init() {
		String[] urlStr = shardingUrls.split("\\|");
		currentIndex.set(0);
		for (String url : urlStr) {
			BasicDataSource dataSource = new BasicDataSource();
			dataSource.setUrl(url);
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
			dataSources.add(dataSource);

		}
	}

	/**
	 * A thread that never called `use`, or that called `clear`, has a null index and gets an
	 * `SQLException`. An index outside 0 to `size()-1` makes `List.get` throw
	 * `IndexOutOfBoundsException`.
	 */
	protected DataSource getInnerDataSource() throws SQLException {
		Integer index = currentIndex.get();
		if (index == null) {
			throw new SQLException("sharding index is null");
		}
		DataSource dataSource = dataSources.get(index);
		if (dataSource == null) {
			throw new SQLException("sharding dataSource is null,index=" + index);
		}
		return dataSource;
	}

	public Connection getConnection() throws SQLException {
		return this.getInnerDataSource().getConnection();
	}

	public PrintWriter getLogWriter() throws SQLException {
		return logWriter;

	}

	/**
	 * Only the child pools already built get the writer, so call this after `init`.
	 */
	public void setLogWriter(PrintWriter logWriter) throws SQLException {

		this.logWriter = logWriter;
		for (BasicDataSource dataSource : dataSources) {
			dataSource.setLogWriter(logWriter);
		}
	}

	/**
	 * Every child pool is closed even if an earlier one fails. Only the last failure is rethrown,
	 * wrapped in an `SQLException`.
	 */
	public synchronized void close() throws SQLException {
		super.close();
		SQLException et = null;
		for (BasicDataSource dataSource : dataSources) {
			try {
				dataSource.close();
			} catch (Exception e) {
				et = new SQLException(e);
			}
		}
		if (et != null) {
			throw et;
		}
	}

	/**
	 * `i` is the position of the URL in `shardingUrls`, counted from 0. The index stays on this
	 * thread until `clear` or another `use`.
	 */
	public void use(int i) {
		currentIndex.set(i);
	}

	public void clear() {
		currentIndex.set(null);
	}

	public int size() {
		return dataSources.size();
	}

	public String getShardingUrls() {
		return shardingUrls;
	}

	public void setShardingUrls(String shardingUrls) {
		this.shardingUrls = shardingUrls;
	}
}
