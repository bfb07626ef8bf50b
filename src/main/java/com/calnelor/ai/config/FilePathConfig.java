package com.calnelor.ai.config;

import org.springframework.context.annotation.Configuration;

/**
 * 文档存储路径配置
 */
@Configuration
public class FilePathConfig {
}
