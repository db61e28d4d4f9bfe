package com.yy.ent.mobile.log;

/**
 * A com.yy.ent.mobile class with a @LogDetect method, as the log policy aspect expects.
 */
public class DetectedService {

    @LogDetect
    public String detected() {
        return "ran";
    }

    public String plain() {
        return "ran";
    }
}
