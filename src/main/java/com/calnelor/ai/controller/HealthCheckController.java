/*
 * Exposes two liveness endpoints that accept any HTTP method and always report status UP without
 * checking any dependency.
 */
package com.calnelor.ai.controller;

import org.springframework.boot.actuate.health.Health;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
public class HealthCheckController {

    @RequestMapping("/healthcheck")
    public Health index() {
        return Health.up().build();
    }

    @RequestMapping("/health")
    public Health health() {
        return Health.up().build();
    }
}
