/*
 * Wraps each method annotated with ServiceLimit in a rate check, where a cached Guava RateLimiter
 * per key decides whether the call proceeds. The key is the annotation's fixed key, or for the IP
 * limit type the address IpUtil derives from the current servlet request. If a permit is refused
 * or anything is thrown, the caller gets a prebuilt busy Response instead of the method's result.
 */
package com.calnelor.ai.aop;

import com.google.common.cache.CacheBuilder;
import com.google.common.cache.CacheLoader;
import com.google.common.cache.LoadingCache;
import com.google.common.util.concurrent.RateLimiter;
import com.calnelor.ai.model.MessageCode;
import com.calnelor.ai.model.Response;
import com.calnelor.ai.utils.IpUtil;

import java.lang.reflect.Method;
import java.util.concurrent.TimeUnit;

import javax.servlet.http.HttpServletRequest;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Pointcut;
import org.aspectj.lang.reflect.MethodSignature;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.annotation.Configuration;
import org.springframework.core.annotation.Order;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

@Aspect
@Configuration
@Order(1)
public class LimitAspect {

    private final  Logger logger = LoggerFactory.getLogger(LimitAspect.class);

    /**
     * Holds one limiter per key, created on first use at 50 permits per second; at most 1000 keys
     * are kept, and an entry expires a day after creation, so a returning key then gets a fresh
     * limiter.
     */
    private static LoadingCache<String, RateLimiter> caches = CacheBuilder.newBuilder()
            .maximumSize(1000)
            .expireAfterWrite(1, TimeUnit.DAYS)
            .build(new CacheLoader<String, RateLimiter>() {
                @Override
                public RateLimiter load(String key) throws Exception {
                    return RateLimiter.create(50);
                }
            });

    @Pointcut("@annotation(com.calnelor.ai.aop.ServiceLimit)")
    public void ServiceAspect() {
    }

    @Around("ServiceAspect()")
    public Object Around(ProceedingJoinPoint joinPoint) {
        MethodSignature signature = (MethodSignature) joinPoint.getSignature();
        Method method = signature.getMethod();
        ServiceLimit serviceLimit = method.getAnnotationsByType(ServiceLimit.class)[0];
        ServiceLimit.LimitType limitType = serviceLimit.LimitType();
        String key = serviceLimit.key();
        Response response = new Response();
        // The busy response is built up front so the refusal branch and the catch block both fall
        // through to the same return.
        response.setFail(MessageCode.BUSSY_CODE, MessageCode.BUSSY_CODE_MESSAGE);
        try {

            if (limitType.equals(ServiceLimit.LimitType.IP)) {
                HttpServletRequest request = ((ServletRequestAttributes)
                        RequestContextHolder.getRequestAttributes()).getRequest();
                key = IpUtil.getIpAddr(request);
            }

            RateLimiter rateLimiter = caches.get(key);
            // tryAcquire returns at once instead of waiting, so calls beyond the 50-per-second
            // rate for this key are refused rather than delayed.
            Boolean flag = rateLimiter.tryAcquire();
            if (flag) {
                return joinPoint.proceed();
            } else {
                logger.error("访问太频繁：key:{}", key);
            }
        } catch (Throwable ex) {
            logger.error("访问太频繁：Error:" + ex);
        }
        return response;
    }

}
