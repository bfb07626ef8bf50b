/*
 * Sends end-to-end POST requests to the started application, feeding it invoice PDFs built by
 * SampleInvoice through file: URLs, a local HttpServer, or a raw socket that cuts the transfer
 * short. Each request carries a chosen X-Forwarded-For address and a hand-built JSON body. The
 * answer comes back as a plain Map, and the tests compare its code, result fields and statistics
 * against the sample. Some checks also inspect the dated pdf folder under the working directory
 * that the service writes into.
 */
package test.com.calnelor.ai.controller;

import com.calnelor.ai.CalnelorAiApplication;
import com.calnelor.ai.common.DateHelper;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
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

    /**
     * Gives each test a fresh temporary folder, removed afterwards, to hold the generated PDFs so
     * that file: URLs point at real files.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Autowired
    private TestRestTemplate restTemplate;

    /**
     * Supplies the date string FileService also uses, so the tests can locate today's download
     * folder.
     */
    @Autowired
    private DateHelper dateHelper;

    private Map<?, ?> read(String clientIp, String filePath) {
        HttpHeaders headers = new HttpHeaders();
        headers.setContentType(MediaType.APPLICATION_JSON);
        headers.set("X-Forwarded-For", clientIp);
        // filePath is spliced into the JSON without escaping, so it must contain no quote or
        // backslash; null sends {} so the field is absent, unlike "", which sends an empty string.
        String body = filePath == null ? "{}" : "{\"filePath\":\"" + filePath + "\"}";
        // Jackson maps JSON integers to Integer and decimals to Double in the Map, which is why
        // later checks compare against boxed ints and Double values.
        return restTemplate.postForObject("/pdfinvoice/read", new HttpEntity<>(body, headers), Map.class);
    }

    /**
     * the answer holds the fields printed on the sample, as the service writes them: no spaces, the date as yyyyMMdd
     */
    private void assertReads(SampleInvoice sample, Map<?, ?> answer) {
        Assert.assertEquals(1, answer.get("code"));
        Map<?, ?> result = (Map<?, ?>) answer.get("result");
        Assert.assertEquals("ce", result.get("invoiceType"));
        Assert.assertEquals("30001001", result.get("documentType"));
        Assert.assertEquals(sample.invoiceCode, result.get("invoiceCode"));
        Assert.assertEquals(sample.invoiceNo, result.get("invoiceNo"));
        // Non-digits are dropped from the printed date, so 2021年11月02日 becomes 20211102.
        Assert.assertEquals(sample.invoiceDate.replaceAll("\\D", ""), result.get("invoiceTime"));
        // The spaces between groups are removed, so 09876 54321 09876 54321 becomes
        // 09876543210987654321.
        Assert.assertEquals(sample.checkCode.replace(" ", ""), result.get("checkCode"));
        Assert.assertEquals(sample.machineCode, result.get("machineCode"));
        // Keys are built as prefix plus suffix, so index i of buyer and seller must follow Name,
        // TaxNo, Addr, Bank; i = 1 checks purchaserTaxNo and sellerTaxNo.
        String[] fields = {"Name", "TaxNo", "Addr", "Bank"};
        for (int i = 0; i < fields.length; i++) {
            Assert.assertEquals(sample.buyer[i].replace(" ", ""), result.get("purchaser" + fields[i]));
            Assert.assertEquals(sample.seller[i].replace(" ", ""), result.get("seller" + fields[i]));
        }
        // List equality is element by element, so the cipher lines must come back in printed
        // order.
        Assert.assertEquals(Arrays.asList(sample.ciphers), result.get("cipherList"));
        // Double.valueOf parses the printed text, so 2000.00 compares equal to a JSON 2000.0.
        Assert.assertEquals(Double.valueOf(sample.amount), result.get("totalAmount"));
        Assert.assertEquals(Double.valueOf(sample.tax), result.get("totalTax"));
        Assert.assertEquals(Double.valueOf(sample.total), result.get("totalAmountTaxNum"));
        Assert.assertEquals(sample.totalChinese, result.get("totalAmountTaxChineseText"));
        Assert.assertEquals(sample.payee, result.get("payee"));
        Assert.assertEquals(sample.recheck, result.get("recheck"));
        Assert.assertEquals(sample.drawer, result.get("drawer"));
        Assert.assertEquals(sample.remark, result.get("remark"));
        Map<?, ?> statistics = (Map<?, ?>) answer.get("statistics");
        Assert.assertTrue(((Number) statistics.get("totalTime")).longValue() >= ((Number) statistics.get("discernTime")).longValue());
    }

    @Test
    public void testReadInvoicesFromFileAndHttpUrls() throws Exception {
        SampleInvoice first = new SampleInvoice();
        assertReads(first, read("10.1.0.1", first.write(folder.newFile("first.pdf")).toURI().toString()));

        SampleInvoice second = new SampleInvoice();
        second.title = "浙江增值税电子普通发票";
        second.invoiceCode = "033001900211";
        second.invoiceNo = "87654321";
        second.invoiceDate = "2021年11月02日";
        second.checkCode = "09876 54321 09876 54321";
        second.machineCode = "661616309876";
        second.buyer = new String[]{"杭州明湖贸易有限公司", "91330106MA2GL5678K",
                "杭州市西湖区文三路90号 0571-88001234", "中国银行杭州文三路支行 356958361234"};
        second.ciphers = new String[]{"7/+2<09*4-61>83*5+/027<9-41>6", "<3+8-*95/0>17*24-6<+390/8*15",
                "92>*0-5+<7/18*36>4-/+02*9<57", "*6<1/+48-09>*3+72</5-61>*04"};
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
        // The bytes are read once up front, so every request to the handler serves the same array
        // with a matching Content-Length.
        byte[] pdf = Files.readAllBytes(second.write(folder.newFile("second.pdf")).toPath());
        // Port 0 lets the system pick a free port, read back through getAddress; backlog 0 means
        // the system default.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/invoice.pdf", exchange -> {
            exchange.sendResponseHeaders(200, pdf.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(pdf);
            }
        });
        server.start();
        try {
            // The same client address sends both requests, so two reads in quick succession must
            // both succeed.
            assertReads(second, read("10.1.0.1", "http://127.0.0.1:" + server.getAddress().getPort() + "/invoice.pdf"));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void testReadTheBuyersElectronicPaymentIdentifier() throws Exception {
        SampleInvoice sample = new SampleInvoice();
        // Only the buyer's bank label and value change; the seller line keeps its default, which
        // the second check compares.
        sample.buyerBankLabel = "电子支付标识：";
        sample.buyer[3] = "3100012345678";
        Map<?, ?> answer = read("10.5.0.1", sample.write(folder.newFile("cb.pdf")).toURI().toString());
        Map<?, ?> result = (Map<?, ?>) answer.get("result");
        Assert.assertEquals("3100012345678", result.get("purchaserBank"));
        Assert.assertEquals(sample.seller[3].replace(" ", ""), result.get("sellerBank"));
    }

    @Test
    public void testQRCodeFillsWhatTheTextLacks() throws Exception {
        SampleInvoice sample = new SampleInvoice();
        // The head fields are removed from the printed text, so the values asserted below for them
        // must come from the QR payload set next.
        sample.title = null;
        sample.invoiceCode = null;
        sample.invoiceNo = null;
        sample.invoiceDate = null;
        sample.checkCode = null;
        sample.qrText = "01,10,044031900211,23456789,1000.00,20200410,11223344556677889900,7A3B";
        File pdf = sample.write(folder.newFile("qr.pdf"));
        // The size must fall between 10 KiB and 100 KiB, that is over 10240 and under 102400
        // bytes.
        Assert.assertTrue(pdf.length() > 10 * 1024 && pdf.length() < 100 * 1024);

        Map<?, ?> answer = read("10.2.0.1", pdf.toURI().toString());
        Assert.assertEquals(1, answer.get("code"));
        Map<?, ?> result = (Map<?, ?>) answer.get("result");
        Assert.assertEquals("044031900211", result.get("invoiceCode"));
        Assert.assertEquals("23456789", result.get("invoiceNo"));
        Assert.assertEquals("20200410", result.get("invoiceTime"));
        Assert.assertEquals("11223344556677889900", result.get("checkCode"));
        Assert.assertEquals(1000.0, result.get("totalAmount"));
        // 1000.0 comes from the QR amount; with 130.0 tax, the total below is 1000 + 130 = 1130.
        Assert.assertEquals(130.0, result.get("totalTax"));
        Assert.assertEquals("ce", result.get("invoiceType"));
        Assert.assertEquals("30001001", result.get("documentType"));
        // the rest is read from the text, by the line reader since the region reader misses the head
        Assert.assertEquals("深圳市腾云科技有限公司", result.get("purchaserName"));
        Assert.assertEquals("91440101MA59ABCD1Y", result.get("sellerTaxNo"));
        Assert.assertEquals(1130.0, result.get("totalAmountTaxNum"));
        Assert.assertEquals("张三", result.get("payee"));
        // listFiles returns null when the day folder is absent, hence the null check before the
        // length.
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
        // A text file named .pdf downloads but yields no invoice fields, so the answer is -3, with
        // statistics still attached.
        Assert.assertEquals(-3, answer.get("code"));
        Assert.assertEquals("发票号码、发票代码、发票类型读取失败", answer.get("message"));
        Assert.assertNotNull(answer.get("statistics"));

        // a failed download is an exception, and leaves no partial file behind
        answer = read("10.3.0.4", new File(folder.getRoot(), "missing.pdf").toURI().toString());
        Assert.assertEquals(-2, answer.get("code"));
        // the connection drops in the middle of the file
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            new Thread(() -> {
                try (Socket socket = server.accept()) {
                    socket.getInputStream().read(new byte[4096]);
                    // Announces a chunk of hex 1000 = 4096 bytes but sends only the 8 bytes
                    // %PDF-1.4 before the socket closes, so the download ends mid-file.
                    socket.getOutputStream().write("HTTP/1.1 200 OK\r\nTransfer-Encoding: chunked\r\n\r\n1000\r\n%PDF-1.4".getBytes());
                } catch (IOException ignored) {
                }
            }).start();
            File pdfDir = new File(System.getProperty("user.dir"), "pdf/" + dateHelper.getDate());
            // This listing is taken before the request; equal listings afterwards show that no
            // file was left behind, and if the folder is absent both are null, which also compares
            // equal.
            String[] before = pdfDir.list();
            answer = read("10.3.0.5", "http://127.0.0.1:" + server.getLocalPort() + "/cut.pdf");
            Assert.assertArrayEquals(before, pdfDir.list());
        }
        Assert.assertEquals(-2, answer.get("code"));
    }

    @Test
    public void testRateLimitPerClientAddress() {
        int limited = 0;
        // Sixty requests from one address in a tight loop; each is either limited with -6 or
        // passes on to the empty-path check and gets -10.
        for (int i = 0; i < 60; i++) {
            Object code = read("10.4.0.1", "").get("code");
            if (Integer.valueOf(-6).equals(code)) {
                limited++;
            } else {
                Assert.assertEquals(-10, code);
            }
        }
        // At least one rejection shows the limiter engaged, without pinning down the exact
        // per-second rate.
        Assert.assertTrue(limited > 0);
        // another address has a limiter of its own
        Assert.assertEquals(-10, read("10.4.0.2", "").get("code"));
    }
}
