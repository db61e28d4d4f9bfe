/*
 * Around advice for methods in com.yy.ent.mobile packages that are annotated with LogDetect. It
 * reports the declaring class and method name to LogManager.methodInvoke, then proceeds with the
 * call unchanged.
 */
package com.yy.live.boot.logback;

import com.yy.ent.mobile.log.LogManager;

import java.lang.reflect.Method;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.Signature;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Pointcut;
import org.aspectj.lang.reflect.MethodSignature;
import org.springframework.context.annotation.EnableAspectJAutoProxy;

/**
 * 日志信息检测切面
 *
 */
@Aspect
@EnableAspectJAutoProxy(proxyTargetClass = true)
public class LogPolicyAspect {

    @Pointcut("execution(* com.yy.ent.mobile..*.*(..)) && @annotation(com.yy.ent.mobile.log.LogDetect)")
    public void logDetectPointCut() {
    }

    @Around("logDetectPointCut()")
    public Object around(ProceedingJoinPoint point) throws Throwable {
        Signature sig = point.getSignature();
        MethodSignature msig = null;
        if (sig instanceof MethodSignature) {
            msig = (MethodSignature) sig;
            Object target = point.getTarget();
            // Looks the method up on the target's runtime class by name and parameter types.
            // getMethod finds only public methods and throws NoSuchMethodException otherwise. The
            // reported declaring class may be a superclass of the target.
            Method method = target.getClass().getMethod(msig.getName(), msig.getParameterTypes());
            LogManager.methodInvoke(method.getDeclaringClass().getName(), method.getName());
        }

        // Runs the original call with its original arguments and returns its result, whether or
        // not the signature was a MethodSignature.
        return point.proceed();
    }
}
