/*
 * Registers MVC routes that need no handler: the root and /test123 answer with HTTP 200, and the
 * root is also mapped as a view that forwards to the static index.html page.
 */
package com.calnelor.ai.config;

import org.springframework.context.annotation.Configuration;
import org.springframework.http.HttpStatus;
import org.springframework.web.servlet.config.annotation.ViewControllerRegistry;
import org.springframework.web.servlet.config.annotation.WebMvcConfigurer;

@Configuration
public class DefaultWebConfigurer implements WebMvcConfigurer {

    public void addViewControllers(ViewControllerRegistry registry) {
        registry.addStatusController("/", HttpStatus.OK);
        registry.addStatusController("/test123", HttpStatus.OK);
        registry.addViewController("/").setViewName("forward:/index.html");
    }
}
