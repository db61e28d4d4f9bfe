// Stand-in for the maker's log policy manager (plain: keeps the last reported call, logs it).
package com.yy.ent.mobile.log;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LogManager {

    private static final Logger logger = LoggerFactory.getLogger(LogManager.class);

    private static volatile String className;

    private static volatile String methodName;

    public static void methodInvoke(String className, String methodName) {
        LogManager.className = className;
        LogManager.methodName = methodName;
        logger.info("method invoked: {}.{}", className, methodName);
    }

}
