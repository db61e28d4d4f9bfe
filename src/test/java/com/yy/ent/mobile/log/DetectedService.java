/*
 * Offers one @LogDetect method and one plain method that both return "ran", so a test can compare
 * an intercepted call with an unintercepted one.
 */
package com.yy.ent.mobile.log;

// a com.yy.ent.mobile class, as LogPolicyAspect's pointcut expects
public class DetectedService {

    @LogDetect
    public String detected() {
        return "ran";
    }

    public String plain() {
        return "ran";
    }
}
