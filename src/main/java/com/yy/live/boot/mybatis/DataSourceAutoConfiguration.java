/*
 * Registers, for each datasource group bound from the yylive.datasource properties, a connection
 * pool, a MyBatis session factory, a session template, a mapper scanner and a transaction manager
 * as Spring bean definitions. setEnvironment binds the group map first.
 * postProcessBeanDefinitionRegistry then walks that map, copies each key into the group's
 * properties and hands them to registryDatasource. That method derives every bean name from the
 * group and wires the beans together by those names, so the create methods need only names, never
 * the objects. Every per-group definition is lazy and carries the group's primary flag.
 */
package com.yy.live.boot.mybatis;

import com.yy.live.boot.condition.ConditionalOnPropertyKeyExist;
import com.yy.live.boot.mybatis.datasource.ShardingDataSource;
import com.yy.live.boot.mybatis.plugins.TableShardPlugin;

import java.util.List;
import java.util.Map;

import javax.sql.DataSource;

import org.apache.commons.dbcp.BasicDataSource;
import org.apache.ibatis.plugin.Interceptor;
import org.mybatis.spring.SqlSessionFactoryBean;
import org.mybatis.spring.SqlSessionTemplate;
import org.mybatis.spring.mapper.MapperScannerConfigurer;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeansException;
import org.springframework.beans.factory.config.BeanDefinition;
import org.springframework.beans.factory.config.ConfigurableBeanFactory;
import org.springframework.beans.factory.config.ConfigurableListableBeanFactory;
import org.springframework.beans.factory.support.AbstractBeanDefinition;
import org.springframework.beans.factory.support.BeanDefinitionBuilder;
import org.springframework.beans.factory.support.BeanDefinitionRegistry;
import org.springframework.beans.factory.support.BeanDefinitionRegistryPostProcessor;
import org.springframework.beans.factory.support.DefaultBeanNameGenerator;
import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.boot.context.properties.bind.Bindable;
import org.springframework.boot.context.properties.bind.Binder;
import org.springframework.context.EnvironmentAware;
import org.springframework.context.annotation.Configuration;
import org.springframework.core.env.Environment;
import org.springframework.jdbc.datasource.DataSourceTransactionManager;
import org.springframework.transaction.annotation.EnableTransactionManagement;

/**
 * Implements BeanDefinitionRegistryPostProcessor so these definitions are added before ordinary
 * beans are created, which lets mappers, templates and transaction managers be injected like
 * hand-declared beans.
 */
@Configuration
@ConditionalOnClass({DataSource.class})
@ConditionalOnPropertyKeyExist(value = "yylive.datasource.*")
@EnableTransactionManagement
public class DataSourceAutoConfiguration implements BeanDefinitionRegistryPostProcessor, EnvironmentAware {
    private static Logger logger = LoggerFactory.getLogger(DataSourceAutoConfiguration.class);
    // Group name to settings, filled by setEnvironment; when it is null or empty,
    // postProcessBeanDefinitionRegistry registers nothing at all.
    private Map<String, DataSourceProperties> dataSourceConfigMap;


    // Nothing to adjust after registration; all work happens in postProcessBeanDefinitionRegistry.
    public void postProcessBeanFactory(ConfigurableListableBeanFactory beanFactory) throws BeansException {
    }

    @Override
    public void setEnvironment(Environment environment) {
        String prefix = "yylive.datasource";
        // Binds every yylive.datasource.<group>.* property into one DataSourceProperties per
        // group, e.g. yylive.datasource.order.url lands in the entry keyed order. Spring calls
        // this Aware callback while creating the post-processor, so the map is ready before
        // postProcessBeanDefinitionRegistry reads it.
        Binder binder = Binder.get(environment);
        this.dataSourceConfigMap = binder.bind(prefix, Bindable.mapOf(String.class, DataSourceProperties.class)).get();
        // The log line goes through DataSourceProperties.toString, which leaves out username,
        // password, primary and beanNameGenerator.
        logger.info("load mybatis datasource config:" + this.dataSourceConfigMap);
    }

    @Override
    public void postProcessBeanDefinitionRegistry(BeanDefinitionRegistry registry) throws BeansException {
        if (dataSourceConfigMap == null || dataSourceConfigMap.isEmpty()) {
            logger.info("no mybatis datasource init");
            return;
        }

		// Registered once rather than per group, so any group can name classNameGenerator as its
		// beanNameGenerator; the mapper scanner resolves that name as a bean reference.
		BeanDefinitionBuilder classNameGenerator = BeanDefinitionBuilder.genericBeanDefinition(DefaultBeanNameGenerator.class);				
		registry.registerBeanDefinition("classNameGenerator", classNameGenerator.getBeanDefinition());

        dataSourceConfigMap.forEach((k, v) -> {
            // The map key becomes the group and with it the prefix of every bean name registered
            // for that group.
            v.setGroup(k);
            registryDatasource(registry, v);
        });

    }

    private void registryDatasource(BeanDefinitionRegistry registry, DataSourceProperties dataSourceConfig) {
        String dsName = dataSourceConfig.getGroup();
        logger.info("registry mybatis datasource name:" + dsName);
        // Example: group order yields orderDataSource, orderSqlSessionFactory,
        // orderSqlSessionTemplate, orderMapperScannerConfigurer and orderTx; distinct map keys
        // keep each group's names apart.
        String dataSourceName = dsName + "DataSource";
        String sqlSessionFactoryName = dsName + "SqlSessionFactory";
        String sqlSessionTemplateName = dsName + "SqlSessionTemplate";
        String mapperScannerConfigurerName = dsName + "MapperScannerConfigurer";
        String transactionManagerName = dsName + "Tx";

        AbstractBeanDefinition dataSource = createDataSource(dataSourceConfig);
        dataSource = this.initBeanDefinition(dataSource, dataSourceConfig.getPrimary());

        // The factory points at the pool by bean name, so the pool definition does not have to be
        // registered first; it only has to exist under dataSourceName before the factory is
        // created.
        AbstractBeanDefinition sqlSessionFactoryBean = createSqlSessionFactoryBean(dataSourceName, dataSourceConfig.getConfigLocation(), dataSourceConfig.getTableShardConfigs());
        sqlSessionFactoryBean = this.initBeanDefinition(sqlSessionFactoryBean, dataSourceConfig.getPrimary());

        AbstractBeanDefinition sqlSessionTemplate = createSqlSessionTemplate(sqlSessionFactoryName);
        sqlSessionTemplate = this.initBeanDefinition(sqlSessionTemplate, dataSourceConfig.getPrimary());
        // Must come after initBeanDefinition, which forces singleton scope and would otherwise
        // overwrite this. Each injection of the template then gets a new instance over the same
        // factory.
        sqlSessionTemplate.setScope(BeanDefinition.SCOPE_PROTOTYPE);

        AbstractBeanDefinition mapperScannerConfigurer = createMapperScannerConfigurerBean(sqlSessionTemplateName, dataSourceConfig);
        mapperScannerConfigurer = this.initBeanDefinition(mapperScannerConfigurer, dataSourceConfig.getPrimary());

        AbstractBeanDefinition transactionManager = createTransactionManager(dataSourceName);
        transactionManager = this.initBeanDefinition(transactionManager, dataSourceConfig.getPrimary());

        // Registration order does not matter for wiring, because the beans are lazy and resolved
        // by name when first requested.
        registry.registerBeanDefinition(dataSourceName, dataSource);
        registry.registerBeanDefinition(sqlSessionFactoryName, sqlSessionFactoryBean);
        registry.registerBeanDefinition(transactionManagerName, transactionManager);
        registry.registerBeanDefinition(sqlSessionTemplateName, sqlSessionTemplate);
        registry.registerBeanDefinition(mapperScannerConfigurerName, mapperScannerConfigurer);


    }

    // Shared settings for all five beans of a group: lazy creation, the group's primary flag so
    // by-type lookups pick this group's bean when several groups exist, and singleton scope.
    // Returns the same object it was given.
    private AbstractBeanDefinition initBeanDefinition(AbstractBeanDefinition definition, boolean primary) {
        definition.setLazyInit(true);
        definition.setPrimary(primary);
        definition.setScope(ConfigurableBeanFactory.SCOPE_SINGLETON);
        return definition;
    }

    protected final AbstractBeanDefinition createDataSource(DataSourceProperties dataSourceConfig) {
        BeanDefinitionBuilder definitionBuilder = null;

        // Any non-null shardingUrls, even an empty one, selects ShardingDataSource with an init
        // callback; otherwise a plain DBCP BasicDataSource is used. The pool properties below are
        // applied in both cases.
        if (dataSourceConfig.getShardingUrls() != null) {
            definitionBuilder = BeanDefinitionBuilder.genericBeanDefinition(ShardingDataSource.class);
            definitionBuilder.addPropertyValue("shardingUrls", dataSourceConfig.getShardingUrls());
            definitionBuilder.setInitMethodName("init");
        } else {
            definitionBuilder = BeanDefinitionBuilder.genericBeanDefinition(BasicDataSource.class);
        }

        definitionBuilder.addPropertyValue("driverClassName", dataSourceConfig.getDriverClassName());
        definitionBuilder.addPropertyValue("url", dataSourceConfig.getUrl());
        definitionBuilder.addPropertyValue("username", dataSourceConfig.getUsername());
        definitionBuilder.addPropertyValue("password", dataSourceConfig.getPassword());
        definitionBuilder.addPropertyValue("maxActive", dataSourceConfig.getMaxActive());//最大活动连接数
        definitionBuilder.addPropertyValue("maxIdle", dataSourceConfig.getMaxIdle());//最大空闲连接数
        definitionBuilder.addPropertyValue("minIdle", dataSourceConfig.getMinIdle());
        definitionBuilder.addPropertyValue("maxWait", dataSourceConfig.getMaxWait());//等待连接返回时间(毫秒)
        definitionBuilder.addPropertyValue("defaultAutoCommit", dataSourceConfig.getDefaultAutoCommit());
        definitionBuilder.addPropertyValue("testOnBorrow", dataSourceConfig.getTestOnBorrow());//在取出连接时进行有效验证
        definitionBuilder.addPropertyValue("testWhileIdle", dataSourceConfig.getTestWhileIdle());//空闲时检测有效性
        definitionBuilder.addPropertyValue("validationQuery", dataSourceConfig.getValidationQuery());//验证查询语句
        definitionBuilder.addPropertyValue("removeAbandoned", dataSourceConfig.getRemoveAbandoned());
        definitionBuilder.addPropertyValue("removeAbandonedTimeout", dataSourceConfig.getRemoveAbandonedTimeout());//超时移除连接时间(秒)
        definitionBuilder.addPropertyValue("logAbandoned", dataSourceConfig.getLogAbandoned());//记录废弃日志
        // close runs on context shutdown to release the pool's connections.
        definitionBuilder.setDestroyMethodName("close");

        return definitionBuilder.getBeanDefinition();
    }

    protected final AbstractBeanDefinition createSqlSessionFactoryBean(String dataSourceName, String configLocation, List<String> shardTableConfigs) {
        BeanDefinitionBuilder sqlSessionFactoryBean = BeanDefinitionBuilder.genericBeanDefinition(SqlSessionFactoryBean.class);
        sqlSessionFactoryBean.addPropertyReference("dataSource", dataSourceName);
        // A null or empty configLocation leaves MyBatis with its default configuration.
        if (configLocation != null && configLocation.length() > 0) {
            sqlSessionFactoryBean.addPropertyValue("configLocation", configLocation);
        }
        if (shardTableConfigs != null && !shardTableConfigs.isEmpty()) {
            // One TableShardPlugin per group is built here, from that group's list, and stored in
            // the definition; a null or empty list adds no plugin.
            sqlSessionFactoryBean.addPropertyValue("plugins", new Interceptor[]{new TableShardPlugin(shardTableConfigs)});
        }
        return sqlSessionFactoryBean.getBeanDefinition();
    }

    protected final AbstractBeanDefinition createTransactionManager(String dataSourceName) {
        BeanDefinitionBuilder bdb = BeanDefinitionBuilder.genericBeanDefinition(DataSourceTransactionManager.class);
        // Ties transactions to the same pool the group's session factory uses, so mapper calls
        // made inside a transaction join it.
        bdb.addPropertyReference("dataSource", dataSourceName);
        return bdb.getBeanDefinition();
    }

    protected final AbstractBeanDefinition createSqlSessionTemplate(String sqlSessionFactory) {
        BeanDefinitionBuilder bdb = BeanDefinitionBuilder.genericBeanDefinition(SqlSessionTemplate.class);
        // The factory bean named by the argument yields the SqlSessionFactory this template is
        // built on.
        bdb.addConstructorArgReference(sqlSessionFactory);
        return bdb.getBeanDefinition();
    }

    // registryDatasource passes the template's bean name here; it is set as
    // sqlSessionTemplateBeanName so mappers scanned under basePackage use this group's template.
    protected final AbstractBeanDefinition createMapperScannerConfigurerBean(String sqlSessionFactoryName, DataSourceProperties dataSourceConfig) {
        BeanDefinitionBuilder bdb = BeanDefinitionBuilder.genericBeanDefinition(MapperScannerConfigurer.class);
        bdb.addPropertyValue("basePackage", dataSourceConfig.getBasePackage());
        bdb.addPropertyValue("sqlSessionTemplateBeanName", sqlSessionFactoryName);
        // Without a configured generator the scanner keeps its own naming; with one, the value is
        // treated as a bean name, such as classNameGenerator.
        if (dataSourceConfig.getBeanNameGenerator() != null) {
        	bdb.addPropertyReference("nameGenerator", dataSourceConfig.getBeanNameGenerator());
        }        
        return bdb.getBeanDefinition();
    }


}
