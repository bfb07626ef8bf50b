/*
 * Marks methods for rate limiting with a limit type and an optional key; runtime retention lets an
 * aspect read it reflectively.
 */
package com.calnelor.ai.aop;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 限流：LimitAspect 对标注的方法按 key 限制每秒访问次数
 */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface ServiceLimit {

    LimitType LimitType();

    String key() default "";

    enum LimitType {
        /** 按客户端IP限流 */
        IP
    }
}
