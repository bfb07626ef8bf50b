package com.calnelor.ai.utils;

public class FilePathUtil {

    /**
     * 统一路径分隔符为'/'，去掉重复的分隔符（保留 scheme 的 '//'）
     * @param path 路径
     * @return 路径
     */
    public static String getHttpURLPath(String path) {
        return path.replace('\\', '/').replaceAll("(?<!:)/{2,}", "/");
    }
}
