package test.com.calnelor.ai.controller;

import com.calnelor.ai.CalnelorAiApplication;
import com.calnelor.ai.common.DateHelper;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Map;

import org.junit.Assert;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.MediaType;
import org.springframework.test.context.junit4.SpringRunner;
import test.com.calnelor.ai.sample.SampleInvoice;

/**
 * POST /pdfinvoice/read through the running service: controller, FileService, PDFRecogServiceImpl, PDFService.
 * LimitAspect keys its limiters by the client address, so each test sends from an address of its own.
 */
@RunWith(SpringRunner.class)
@SpringBootTest(classes = CalnelorAiApplication.class, webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
public class PDFInvoiceControllerTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Autowired
    private TestRestTemplate restTemplate;

    @Autowired
    private DateHelper dateHelper;

    private Map<?, ?> read(String clientIp, String filePath) {
        HttpHeaders headers = new HttpHeaders();
        headers.setContentType(MediaType.APPLICATION_JSON);
        headers.set("X-Forwarded-For", clientIp);
        String body = filePath == null ? "{}" : "{\"filePath\":\"" + filePath + "\"}";
        return restTemplate.postForObject("/pdfinvoice/read", new HttpEntity<>(body, headers), Map.class);
    }

    @Test
    public void testReadInvoicesFromFileAndHttpUrls() throws Exception {
        File first = new SampleInvoice().write(folder.newFile("first.pdf"));
        Map<?, ?> answer = read("10.1.0.1", first.toURI().toString());
        Assert.assertEquals(1, answer.get("code"));
        Map<?, ?> result = (Map<?, ?>) answer.get("result");
        Assert.assertEquals("044031900111", result.get("invoiceCode"));
        Assert.assertEquals("12345678", result.get("invoiceNo"));
        Assert.assertEquals("20200315", result.get("invoiceTime"));
        Assert.assertEquals("ce", result.get("invoiceType"));
        Assert.assertEquals("30001001", result.get("documentType"));
        Assert.assertEquals("12345678901234567890", result.get("checkCode"));
        Assert.assertEquals("499099774370", result.get("machineCode"));
        Assert.assertEquals("深圳市腾云科技有限公司", result.get("purchaserName"));
        Assert.assertEquals("91440300MA5DC1234X", result.get("purchaserTaxNo"));
        Assert.assertEquals("深圳市南山区科技园路1号0755-86001234", result.get("purchaserAddr"));
        Assert.assertEquals("中国工商银行深圳科技园支行4000023409200123456", result.get("purchaserBank"));
        Assert.assertEquals(Arrays.asList(new SampleInvoice().ciphers), result.get("cipherList"));
        Assert.assertEquals(1000.0, result.get("totalAmount"));
        Assert.assertEquals(130.0, result.get("totalTax"));
        Assert.assertEquals(1130.0, result.get("totalAmountTaxNum"));
        Assert.assertEquals("壹仟壹佰叁拾圆整", result.get("totalAmountTaxChineseText"));
        Assert.assertEquals("广州市云帆网络有限公司", result.get("sellerName"));
        Assert.assertEquals("91440101MA59ABCD1Y", result.get("sellerTaxNo"));
        Assert.assertEquals("广州市天河区体育西路100号020-38001234", result.get("sellerAddr"));
        Assert.assertEquals("招商银行广州天河支行120912345610801", result.get("sellerBank"));
        Assert.assertEquals("张三", result.get("payee"));
        Assert.assertEquals("李四", result.get("recheck"));
        Assert.assertEquals("王五", result.get("drawer"));
        Assert.assertEquals("订单号：A20200315", result.get("remark"));
        Map<?, ?> statistics = (Map<?, ?>) answer.get("statistics");
        Assert.assertTrue(((Number) statistics.get("totalTime")).longValue() >= ((Number) statistics.get("discernTime")).longValue());

        SampleInvoice second = new SampleInvoice();
        second.title = "浙江增值税电子普通发票";
        second.invoiceCode = "033001900211";
        second.invoiceNo = "87654321";
        second.invoiceDate = "2021年11月02日";
        second.checkCode = "09876 54321 09876 54321";
        second.machineCode = "661616309876";
        second.buyer = new String[]{"杭州明湖贸易有限公司", "91330106MA2GL5678K",
                "杭州市西湖区文三路90号 0571-88001234", "中国银行杭州文三路支行 356958361234"};
        second.item = "*餐饮服务*餐费";
        second.amount = "2000.00";
        second.taxRate = "6%";
        second.tax = "120.00";
        second.totalChinese = "贰仟壹佰贰拾圆整";
        second.total = "2120.00";
        second.seller = new String[]{"宁波港城酒店有限公司", "91330201MA2H9876X1",
                "宁波市海曙区中山西路8号 0574-87001234", "宁波银行海曙支行 51010122000123456"};
        second.remark = "";
        second.payee = "赵敏";
        second.recheck = "钱进";
        second.drawer = "孙丽";
        byte[] pdf = Files.readAllBytes(second.write(folder.newFile("second.pdf")).toPath());
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/invoice.pdf", exchange -> {
            exchange.sendResponseHeaders(200, pdf.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(pdf);
            }
        });
        server.start();
        try {
            answer = read("10.1.0.1", "http://127.0.0.1:" + server.getAddress().getPort() + "/invoice.pdf");
        } finally {
            server.stop(0);
        }
        Assert.assertEquals(1, answer.get("code"));
        result = (Map<?, ?>) answer.get("result");
        Assert.assertEquals("033001900211", result.get("invoiceCode"));
        Assert.assertEquals("87654321", result.get("invoiceNo"));
        Assert.assertEquals("20211102", result.get("invoiceTime"));
        Assert.assertEquals("09876543210987654321", result.get("checkCode"));
        Assert.assertEquals("661616309876", result.get("machineCode"));
        Assert.assertEquals("杭州明湖贸易有限公司", result.get("purchaserName"));
        Assert.assertEquals("91330106MA2GL5678K", result.get("purchaserTaxNo"));
        Assert.assertEquals(2000.0, result.get("totalAmount"));
        Assert.assertEquals(120.0, result.get("totalTax"));
        Assert.assertEquals(2120.0, result.get("totalAmountTaxNum"));
        Assert.assertEquals("贰仟壹佰贰拾圆整", result.get("totalAmountTaxChineseText"));
        Assert.assertEquals("宁波港城酒店有限公司", result.get("sellerName"));
        Assert.assertEquals("91330201MA2H9876X1", result.get("sellerTaxNo"));
        Assert.assertEquals("赵敏", result.get("payee"));
        Assert.assertEquals("钱进", result.get("recheck"));
        Assert.assertEquals("孙丽", result.get("drawer"));
    }

    @Test
    public void testQRCodeFillsWhatTheTextLacks() throws Exception {
        SampleInvoice sample = new SampleInvoice();
        sample.title = null;
        sample.invoiceCode = null;
        sample.invoiceNo = null;
        sample.invoiceDate = null;
        sample.checkCode = null;
        sample.qrText = "01,10,044031900211,23456789,1000.00,20200410,11223344556677889900,7A3B";
        File pdf = sample.write(folder.newFile("qr.pdf"));
        Assert.assertTrue(pdf.length() > 10 * 1024 && pdf.length() < 100 * 1024);

        Map<?, ?> answer = read("10.2.0.1", pdf.toURI().toString());
        Assert.assertEquals(1, answer.get("code"));
        Map<?, ?> result = (Map<?, ?>) answer.get("result");
        Assert.assertEquals("044031900211", result.get("invoiceCode"));
        Assert.assertEquals("23456789", result.get("invoiceNo"));
        Assert.assertEquals("20200410", result.get("invoiceTime"));
        Assert.assertEquals("11223344556677889900", result.get("checkCode"));
        Assert.assertEquals(1000.0, result.get("totalAmount"));
        Assert.assertEquals(130.0, result.get("totalTax"));
        Assert.assertEquals("ce", result.get("invoiceType"));
        Assert.assertEquals("30001001", result.get("documentType"));
        // the rest is read from the text, by the line reader since the region reader misses the head
        Assert.assertEquals("深圳市腾云科技有限公司", result.get("purchaserName"));
        Assert.assertEquals("91440101MA59ABCD1Y", result.get("sellerTaxNo"));
        Assert.assertEquals(1130.0, result.get("totalAmountTaxNum"));
        Assert.assertEquals("张三", result.get("payee"));
        File[] images = new File(System.getProperty("user.dir"), "pdf/" + dateHelper.getDate())
                .listFiles((dir, name) -> name.endsWith(".jpg"));
        Assert.assertTrue(images != null && images.length > 0);
    }

    @Test
    public void testErrorPaths() throws Exception {
        Map<?, ?> answer = read("10.3.0.1", "");
        Assert.assertEquals(-10, answer.get("code"));
        Assert.assertEquals(-10, read("10.3.0.2", null).get("code"));

        File text = folder.newFile("note.pdf");
        Files.write(text.toPath(), "not an invoice".getBytes());
        answer = read("10.3.0.3", text.toURI().toString());
        Assert.assertEquals(-3, answer.get("code"));
        Assert.assertEquals("发票号码、发票代码、发票类型读取失败", answer.get("message"));
        Assert.assertNotNull(answer.get("statistics"));

        answer = read("10.3.0.4", new File(folder.getRoot(), "missing.pdf").toURI().toString());
        Assert.assertEquals(-3, answer.get("code"));
    }

    @Test
    public void testRateLimitPerClientAddress() {
        int limited = 0;
        for (int i = 0; i < 60; i++) {
            Object code = read("10.4.0.1", "").get("code");
            if (Integer.valueOf(-6).equals(code)) {
                limited++;
            } else {
                Assert.assertEquals(-10, code);
            }
        }
        Assert.assertTrue(limited > 0);
        // another address has a limiter of its own
        Assert.assertEquals(-10, read("10.4.0.2", "").get("code"));
    }
}
