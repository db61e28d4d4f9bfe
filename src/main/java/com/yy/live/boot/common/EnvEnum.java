package com.yy.live.boot.common;

/**
 * <p>
 * 环境
 * </p>
 */

public enum EnvEnum {

    /**
     * isProdutionEnv tests only PRODUCTION, so DEV and TEST both count as non-production.
     */
    DEV,

    TEST,

    PRODUCTION

}
