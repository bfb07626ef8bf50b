/*
 * Starts the Spring Boot application, scanning components from this package and passing
 * command-line arguments to SpringApplication.run.
 */
package com.calnelor.ai;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;

@SpringBootApplication
public class CalnelorAiApplication {

    public static void main(String[] args) {
        SpringApplication.run(CalnelorAiApplication.class, args);
    }
}
