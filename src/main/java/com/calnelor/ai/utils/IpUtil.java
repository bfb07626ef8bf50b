package com.calnelor.ai.utils;

import javax.servlet.http.HttpServletRequest;

public class IpUtil {

    /**
     * 获取客户端IP：有代理时取 X-Forwarded-For 的第一个地址
     * @param request HttpServletRequest
     * @return IP
     */
    public static String getIpAddr(HttpServletRequest request) {
        String forwarded = request.getHeader("X-Forwarded-For");
        if (!CommonUtil.strIsEmptyWithSpace(forwarded)) {
            return forwarded.split(",")[0].trim();
        }
        return request.getRemoteAddr();
    }
}
