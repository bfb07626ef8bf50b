/*
 * Starts the full application on a random port and sends real GET requests through
 * TestRestTemplate, which resolves relative paths against that port.
 */
package test.com.calnelor.ai.controller;

import com.calnelor.ai.CalnelorAiApplication;

import org.junit.Assert;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.test.context.junit4.SpringRunner;

/**
 * HealthCheckController and DefaultWebConfigurer through the running service
 */
@RunWith(SpringRunner.class)
@SpringBootTest(classes = CalnelorAiApplication.class, webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
public class HealthCheckControllerTest {

    @Autowired
    private TestRestTemplate restTemplate;

    @Test
    public void testHealthAndHealthcheckAnswerUp() {
        // Both paths must give status 200 with exactly the same JSON text, so an added field or
        // extra whitespace in the body fails the comparison.
        for (String path : new String[]{"/health", "/healthcheck"}) {
            ResponseEntity<String> answer = restTemplate.getForEntity(path, String.class);
            Assert.assertEquals(HttpStatus.OK, answer.getStatusCode());
            Assert.assertEquals("{\"status\":\"UP\"}", answer.getBody());
        }
    }

    @Test
    public void testFrontPageForwardsToIndexHtml() {
        ResponseEntity<String> answer = restTemplate.getForEntity("/", String.class);
        Assert.assertEquals(HttpStatus.OK, answer.getStatusCode());
        // Only the title element is checked, so the rest of the page may change freely.
        Assert.assertTrue(answer.getBody().contains("<title>calnelor-ai</title>"));
        // An arbitrary unmapped path such as /test123 is also expected to answer 200, not 404.
        Assert.assertEquals(HttpStatus.OK, restTemplate.getForEntity("/test123", String.class).getStatusCode());
    }
}
