package com.yy.live.boot.redis.rw;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Pointcut;

@Aspect
public class SwitchPoolAspect {

    @Pointcut("@annotation(com.yy.live.boot.redis.annontation.RRedis)")
    private void rpointcut() {
    }

    @Pointcut("@annotation(com.yy.live.boot.redis.annontation.WRedis)")
    private void wpointcut() {
    }

    @Pointcut("@annotation(com.yy.live.boot.redis.annontation.CleanFlag)")
    private void cleanpointcut() {
    }

    @Around(value = "rpointcut()")
    public Object raround(ProceedingJoinPoint point) throws Throwable{
        try {
            // This is only a default: a pool already chosen with useReadRedis() or useWriteRedis()
            // is kept.
            if (SwitchPool.get()==null) {
                SwitchPool.set(SwitchPool.R);
            }
            return point.proceed();
        } catch (Throwable throwable) {
            throw throwable;
        } finally {
            // Cleared even on failure, so a choice lasts for one advised call and does not carry
            // over to later work on the same thread.
            SwitchPool.remove();
        }
    }

    @Around(value = "wpointcut() ")
    public Object waround(ProceedingJoinPoint point) throws Throwable{
        try {
            if (SwitchPool.get()==null) {
                SwitchPool.set(SwitchPool.W);
            }
            return point.proceed();
        } catch (Throwable throwable) {
            throw throwable;
        } finally {
            SwitchPool.remove();
        }
    }

    @Around(value = "cleanpointcut() ")
    public Object cleanaround(ProceedingJoinPoint point) throws Throwable{
        try {
            // Sets no flag. The call runs on the pool chosen beforehand, and the choice is cleared
            // afterwards.
            return point.proceed();
        } catch (Throwable throwable) {
            throw throwable;
        } finally {
            SwitchPool.remove();
        }
    }
}
