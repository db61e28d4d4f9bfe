/*
 * Sets up the metrics library once at startup from MetricProperties, when MetricsModelManager is
 * on the classpath. init rejects a missing app or service name, expands the scales list and adds a
 * ".test" suffix to both names outside production. It then passes everything to the shared
 * MetricsModelManager instance.
 */
package com.yy.live.boot.metric;

import com.yy.ent.mobile.metrics.MetricsModelManager;
import com.yy.live.boot.common.YYLiveApplicationContext;

import javax.annotation.PostConstruct;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.DependsOn;
import org.springframework.util.StringUtils;

@EnableConfigurationProperties(MetricProperties.class)
@ConditionalOnClass({MetricsModelManager.class})
@DependsOn("yyliveApplicationContext")
@Configuration("metricAutoConfiguration")
public class MetricAutoConfiguration {	
	
	@Autowired
	private  MetricProperties metricProperties;
	
	// The depends-on annotation makes the yyliveApplicationContext bean exist before this method
	// asks it whether the environment is production.
	@PostConstruct	
	public void init() throws Exception{
		if(!StringUtils.hasText(metricProperties.getAppName())){
			throw new IllegalArgumentException("init Metric yylive.metric.appName is missing");
		}
		if(!StringUtils.hasText(metricProperties.getServiceName())){
			throw new IllegalArgumentException("init Metric yylive.metric.serviceName is missing");
		}
		String scales = metricProperties.getScales();
		// Adds six zeros after every comma-separated value, so "5,10" becomes "5000000,10" here
		// and "5000000,10000000" after the next line; an empty scales string would become just
		// "000000".
		scales = scales.replaceAll(",", "000000,");
		scales = scales + "000000";
		//非生产环境用特殊appName and serviceName
		String suffix = YYLiveApplicationContext.isProdutionEnv()?"":".test";
		MetricsModelManager.getInstance().init(metricProperties.getAppName()+suffix, metricProperties.getServiceName()+suffix, metricProperties.getServiceVersion(), scales, metricProperties.getSuccessCodes().split(","));
	}
}
