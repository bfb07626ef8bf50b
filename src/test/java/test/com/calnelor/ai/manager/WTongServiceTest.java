/*
 * Tests WTongService's two calls to the vatinvoice endpoint against an HttpServer started on the
 * loopback address for each test. One context answers with a JSON description of the request it
 * received. The test uses it to check the method, content type and body fields the service sends.
 * Another context always fails with status 500, to show what each call returns on failure.
 */
package test.com.calnelor.ai.manager;

import com.calnelor.ai.CalnelorAiApplication;
import com.calnelor.ai.manager.WTongService;
import com.calnelor.ai.model.WTongParams;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Assert;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.test.context.junit4.SpringRunner;

/**
 * The WTong OCR service can't be had here: a stand-in on 127.0.0.1 answers from what it received.
 */
@RunWith(SpringRunner.class)
@SpringBootTest(classes = CalnelorAiApplication.class)
public class WTongServiceTest {

    @Autowired
    private WTongService wTongService;

    private HttpServer server;
    private String url;

    @Before
    public void before() throws Exception {
        // Port 0 lets the system pick a free port; the real one is read back into url once the
        // server has started.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/vatinvoice", exchange -> {
            JSONObject request = new JSONObject(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            // The answer reports the request's method, Content-Type, username, base64 length and
            // key count. It also carries a fixed 名称 entry, which the raw text from doVatinvoiceStr
            // must bring back unchanged.
            byte[] answer = new JSONObject().put("method", exchange.getRequestMethod())
                    .put("contentType", exchange.getRequestHeaders().getFirst("Content-Type"))
                    .put("user", request.getString("username"))
                    .put("imageLength", request.getString("imgbase64").length())
                    .put("keys", request.keySet().size())
                    .put("cardtype", request.optString("cardtype"))
                    .put("outvalue", request.optString("outvalue"))
                    .put("名称", "深圳市腾云科技有限公司").toString().getBytes(StandardCharsets.UTF_8);
            // The length given is that of the UTF-8 bytes, not of the string, since each Chinese
            // character in the answer takes three bytes.
            exchange.sendResponseHeaders(200, answer.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
            }
        });
        server.createContext("/broken", exchange -> {
            // A length of -1 sends status 500 with no body.
            exchange.sendResponseHeaders(500, -1);
            exchange.close();
        });
        server.start();
        url = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void after() {
        // Each test gets its own server; 0 stops it without waiting for open exchanges.
        server.stop(0);
    }

    /**
     * A fresh object on each call, so the image length compared below comes from identical
     * content.
     */
    private WTongParams params() {
        WTongParams params = new WTongParams();
        params.setImgbase64("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==");
        params.setUsername("calnelor");
        params.setOutvalue("0");
        params.setCardtype("19");
        return params;
    }

    @Test
    public void testDoVatinvoicePostsTheImageAndParameters() {
        JSONObject answer = wTongService.doVatinvoice(url + "/vatinvoice", params());
        Assert.assertEquals("POST", answer.getString("method"));
        Assert.assertTrue(answer.getString("contentType").startsWith("application/json"));
        Assert.assertEquals("calnelor", answer.getString("user"));
        Assert.assertEquals(params().getImgbase64().length(), answer.getInt("imageLength"));
        // Four keys means the request body carries exactly the four fields set in params.
        Assert.assertEquals(4, answer.getInt("keys"));
        Assert.assertEquals("19", answer.getString("cardtype"));
        Assert.assertEquals("0", answer.getString("outvalue"));

        String text = wTongService.doVatinvoiceStr(url + "/vatinvoice", params());
        Assert.assertEquals("深圳市腾云科技有限公司", new JSONObject(text).getString("名称"));
    }

    @Test
    public void testFailedCalls() {
        // On a 500, the JSON call gives null and the text call gives the literal string asserted
        // here.
        Assert.assertNull(wTongService.doVatinvoice(url + "/broken", params()));
        Assert.assertEquals("exeption", wTongService.doVatinvoiceStr(url + "/broken", params()));
    }
}
