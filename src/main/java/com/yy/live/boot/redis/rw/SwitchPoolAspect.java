package com.yy.live.boot.redis.rw;

import java.util.LinkedList;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Pointcut;

@Aspect
public class SwitchPoolAspect {

    /**
     * The pool of each advised call this thread is in, innermost first, so a nested call hands its
     * caller's pool back when it ends.
     */
    private static final ThreadLocal<LinkedList<String>> CALLS = ThreadLocal.withInitial(LinkedList::new);

    private static void enter() {
        CALLS.get().push(SwitchPool.get());
    }

    private static void leave() {
        LinkedList<String> calls = CALLS.get();
        calls.pop();
        if (calls.isEmpty()) {
            CALLS.remove();
            SwitchPool.remove();
        } else {
            SwitchPool.set(calls.peek());
        }
    }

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
            enter();
            return point.proceed();
        } catch (Throwable throwable) {
            throw throwable;
        } finally {
            // Cleared even on failure when the outermost advised call ends, so a choice lasts for
            // one advised call and does not carry over to later work on the same thread.
            leave();
        }
    }

    @Around(value = "wpointcut() ")
    public Object waround(ProceedingJoinPoint point) throws Throwable{
        try {
            if (SwitchPool.get()==null) {
                SwitchPool.set(SwitchPool.W);
            }
            enter();
            return point.proceed();
        } catch (Throwable throwable) {
            throw throwable;
        } finally {
            leave();
        }
    }

    @Around(value = "cleanpointcut() ")
    public Object cleanaround(ProceedingJoinPoint point) throws Throwable{
        try {
            // Sets no flag. The call runs on the pool chosen beforehand, and the choice is cleared
            // afterwards.
            enter();
            return point.proceed();
        } catch (Throwable throwable) {
            throw throwable;
        } finally {
            leave();
        }
    }
}
