/*
 * Property keys for the environment and the application name.
 */
package com.yy.live.boot.common;

public class Constants {

    public static final String ENV_PROPERTY = "yylive.env";

    public static final String APPNAME_PROPERTY = "yylive.app-name";

}
