/*
 * Tests how CommonInvoiceService reads an invoice laid out by fixed coordinates. position() gives
 * the row and column bounds, and OcrLines builds the recognised lines; getContent must then fill
 * every header, party, cipher, amount and signature field of one PDFInvoice. A second case puts a
 * small fragment just above the signature line and checks that the names are still read cleanly. A
 * third builds the raw JSON items by hand for getCipherPosition. That method must return the
 * cipher rows under the key "cipher" and also write them, with the buyer and seller fields, into
 * the invoice it is given. Each test takes a fresh position, so a test that adds bounds doesn't
 * affect the others.
 */
package test.com.calnelor.ai.manager;

import com.calnelor.ai.CalnelorAiApplication;
import com.calnelor.ai.manager.CommonInvoiceService;
import com.calnelor.ai.model.InvoicePosition;
import com.calnelor.ai.model.PDFInvoice;
import com.calnelor.ai.model.enums.InvoiceTypeEnum;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Assert;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.test.context.junit4.SpringRunner;
import test.com.calnelor.ai.sample.OcrLines;

/**
 * An ordinary VAT invoice OCR'd from a 1600x1000 image: the title at x=560 parts the buyer and seller (left)
 * from the cipher region and the amounts (right).
 */
@RunWith(SpringRunner.class)
@SpringBootTest(classes = CalnelorAiApplication.class)
public class CommonInvoiceServiceTest {
    /**
     * The four cipher rows, in top-to-bottom order, are each placed at x=900 on a buyer line. The
     * tests compare whole lists, so the service must keep this order and split each row off the
     * buyer text sharing its line.
     */
    private static final List<String> CIPHERS = Arrays.asList("03*5<8-1/+4>9*27<03-6+185/42",
            "1>*84-5/6<93+07*2>-5814/+69<", "+/739<*0>62-815*4/+9>3<06-27", "8-46/*1<+905>3-72*/8<61+4>09");

    /**
     * Injected from the full Spring Boot context, so every test here needs the application context
     * to start.
     */
    @Autowired
    private CommonInvoiceService commonInvoiceService;

    /**
     * Each call builds a new position, so testGetCipherPositionReadsFieldsByCoordinates can add
     * the party bounds without leaking them into other tests. The start/end pairs bracket the rows
     * the tests add: invoice time 140..170 holds the date line at y=140, check code 180..210 holds
     * y=180, and the total-with-tax band 620..650 holds the 价税合计 row at 620.
     */
    private InvoicePosition position() {
        InvoicePosition position = new InvoicePosition();
        position.setWidth(1600);
        position.setTitleX(560);
        position.setInvoiceTimeX(1150);
        position.setInvoiceTimeY(140);
        position.setInvoiceTimeEndY(170);
        position.setCheckCodeY(180);
        position.setCheckCodeEndY(210);
        // The goods table header sits at y=400, and lastRowY 860 is the signature row, so the
        // seller lines at 680..800 fall between the totals band and the last row.
        position.setDetailItemsY(400);
        position.setTotalAmountTaxY(620);
        position.setTotalAmountTaxEndY(650);
        position.setLastRowY(860);
        return position;
    }

    @Test
    public void testGetContentReadsTheOcrLines() {
        // In each add call, the first number is the row's y, rising down the page, and the
        // trailing arguments come as x/text pairs. Several pairs on one call put several pieces of
        // text on the same row, as the table and totals rows do.
        OcrLines ocr = new OcrLines()
                .add(40, 0.99, 560, "广东增值税电子普通发票")
                .add(60, 0.98, 1150, "发票代码:044031900111")
                .add(100, 0.97, 1150, "发票号码:12345678")
                .add(140, 0.96, 1150, "开票日期:2020年03月15日")
                .add(150, 0.95, 40, "机器编号:499099774370")
                .add(180, 0.97, 1150, "校验码:12345 67890 12345 67890")
                .add(230, 0.93, 130, "名称:深圳市腾云科技有限公司", 900, CIPHERS.get(0))
                .add(270, 0.94, 130, "纳税人识别号:91440300MA5DC1234X", 900, CIPHERS.get(1))
                .add(310, 0.92, 130, "地址、电话:深圳市南山区科技园路1号 0755-86001234", 900, CIPHERS.get(2))
                .add(350, 0.91, 130, "开户行及账号:中国工商银行深圳科技园支行 4000023409200123456", 900, CIPHERS.get(3))
                .add(400, 0.95, 130, "货物或应税劳务、服务名称", 420, "规格型号", 560, "单位", 640, "数量",
                        760, "单价", 1000, "金额", 1200, "税率", 1350, "税额")
                .add(440, 0.93, 130, "*信息技术服务*软件开发服务", 560, "次", 640, "1", 760, "1000.00", 1000, "1000.00",
                        1200, "13%", 1350, "130.00")
                .add(480, 0.94, 130, "*信息技术服务*技术维护服务", 560, "次", 640, "1", 760, "500.00", 1000, "500.00",
                        1200, "13%", 1350, "65.00")
                .add(560, 0.96, 200, "合计", 1000, "¥1500.00", 1350, "¥195.00")
                .add(620, 0.95, 130, "价税合计（大写）", 400, "⊗壹仟陆佰玖拾伍圆整", 1100, "（小写）¥1695.00")
                .add(680, 0.93, 130, "名称:广州市云帆网络有限公司")
                .add(720, 0.94, 130, "纳税人识别号:91440101MA59ABCD1Y")
                .add(760, 0.92, 130, "地址、电话:广州市天河区体育西路100号 020-38001234")
                .add(800, 0.91, 130, "开户行及账号:招商银行广州天河支行 120912345610801")
                .add(860, 0.97, 130, "收款人:张三 复核:李四 开票人:王五 销售方:(章)");

        // Everything the service knows comes from the list of lines and the position; nothing else
        // is set on the invoice beforehand.
        PDFInvoice invoice = commonInvoiceService.getContent(ocr.lines, position());

        // The title line stands at x=560, equal to titleX, and is the only line naming the kind of
        // invoice; CE is expected for it.
        Assert.assertEquals(InvoiceTypeEnum.CE, invoice.getInvoiceType());
        Assert.assertEquals("044031900111", invoice.getInvoiceCode());
        Assert.assertEquals("12345678", invoice.getInvoiceNo());
        // The date, read as 年/月/日 text, must come back as eight digits, and the check code, read
        // in space-separated groups of five, must come back joined into 20 digits.
        Assert.assertEquals("20200315", invoice.getInvoiceTime());
        Assert.assertEquals("12345678901234567890", invoice.getCheckCode());
        Assert.assertEquals("499099774370", invoice.getMachineCode());
        Assert.assertEquals("深圳市腾云科技有限公司", invoice.getPurchaserName());
        Assert.assertEquals("91440300MA5DC1234X", invoice.getPurchaserTaxNo());
        Assert.assertEquals("深圳市南山区科技园路1号 0755-86001234", invoice.getPurchaserAddr());
        Assert.assertEquals("中国工商银行深圳科技园支行 4000023409200123456", invoice.getPurchaserBank());
        // Each cipher row shares its line with a buyer field, so this passes only if the service
        // separates them by x and keeps the rows in order.
        Assert.assertEquals(CIPHERS, invoice.getCipherList());
        // The amount and tax come from the 合计 row at y=560, and the numeric total from the （小写）¥
        // part of the row at 620. The Chinese total is the value of the capital characters on that
        // same row, here equal to 1500 + 195 = 1695.
        Assert.assertEquals(1500.0, invoice.getTotalAmount(), 0);
        Assert.assertEquals(195.0, invoice.getTotalTax(), 0);
        Assert.assertEquals(1695.0, invoice.getTotalAmountTaxNum(), 0);
        Assert.assertEquals(1695.0, invoice.getTotalAmountTaxChinese(), 0);
        // The seller block uses the same four labels as the buyer block; only its y, below the
        // totals band and above lastRowY, tells the two apart.
        Assert.assertEquals("广州市云帆网络有限公司", invoice.getSellerName());
        Assert.assertEquals("91440101MA59ABCD1Y", invoice.getSellerTaxNo());
        Assert.assertEquals("广州市天河区体育西路100号 020-38001234", invoice.getSellerAddr());
        Assert.assertEquals("招商银行广州天河支行 120912345610801", invoice.getSellerBank());
        // One signature line holds three labelled names and a seal note; each name must end where
        // the next label begins.
        Assert.assertEquals("张三", invoice.getPayee());
        Assert.assertEquals("李四", invoice.getRecheck());
        Assert.assertEquals("王五", invoice.getDrawer());
    }

    @Test
    public void testAFragmentBesideALineLeavesItsTextAsRead() {
        // The fragment comes first in the list, 2 units above the signature line and far to its
        // right. The drawer must still be the bare name, so the fragment must not be merged into
        // that line's text.
        OcrLines ocr = new OcrLines()
                .add(858, 0.90, 1200, "(章)")
                .add(860, 0.97, 130, "收款人:张三 复核:李四 开票人:王五");

        PDFInvoice invoice = commonInvoiceService.getContent(ocr.lines, position());

        Assert.assertEquals("王五", invoice.getDrawer());
    }

    @Test
    public void testGetCipherPositionReadsFieldsByCoordinates() {
        // These bounds give getCipherPosition its geometry: both parties start at x=130, and each
        // y range brackets one item row, e.g. 220..250 holds the name items at y=230.
        InvoicePosition position = position();
        position.setPurcherX(130);
        position.setPurNameY(220);
        position.setPurNameEndY(250);
        position.setPurTaxNoY(260);
        position.setPurTaxNoEndY(290);
        position.setPurAddrY(300);
        position.setPurAddrEndY(330);
        position.setPurBankY(340);
        position.setPurBankEndY(370);
        position.setSellerX(130);
        position.setSellerNameY(670);
        position.setSellerNameEndY(700);
        position.setSellerTaxNoY(710);
        position.setSellerTaxNoEndY(740);
        position.setSellerAddrY(750);
        position.setSellerAddrEndY(780);
        position.setSellerBankY(790);
        position.setSellerBankEndY(820);
        // Each label and its value are separate items at x=130 and x=260, so the service must pair
        // them by row rather than split a single string.
        JSONArray items = new JSONArray();
        item(items, "名称:", 130, 230);
        item(items, "深圳市腾云科技有限公司", 260, 230);
        item(items, CIPHERS.get(0), 900, 230);
        item(items, "纳税人识别号:", 130, 270);
        item(items, "91440300MA5DC1234X", 260, 270);
        item(items, CIPHERS.get(1), 900, 270);
        item(items, "地址、电话:", 130, 310);
        item(items, "深圳市南山区科技园路1号 0755-86001234", 260, 310);
        item(items, CIPHERS.get(2), 900, 310);
        item(items, "开户行及账号:", 130, 350);
        item(items, "中国工商银行深圳科技园支行 4000023409200123456", 260, 350);
        item(items, CIPHERS.get(3), 900, 350);
        // This amount item at (1000, 560) lies in no party range. It is expected in neither the
        // cipher list nor any buyer or seller field.
        item(items, "¥1500.00", 1000, 560);
        item(items, "名称:", 130, 680);
        item(items, "广州市云帆网络有限公司", 260, 680);
        item(items, "纳税人识别号:", 130, 720);
        item(items, "91440101MA59ABCD1Y", 260, 720);
        item(items, "地址、电话:", 130, 760);
        item(items, "广州市天河区体育西路100号 020-38001234", 260, 760);
        item(items, "开户行及账号:", 130, 800);
        item(items, "招商银行广州天河支行 120912345610801", 260, 800);
        PDFInvoice invoice = new PDFInvoice();

        // The items go under the key "items", in the itemstring/itemconf/itemcoord shape that
        // item() builds.
        Map<String, List<String>> result = commonInvoiceService.getCipherPosition(
                new JSONObject().put("items", items), position, invoice);

        // The same list is both returned and stored on the invoice, so callers may read either.
        Assert.assertEquals(CIPHERS, result.get("cipher"));
        Assert.assertEquals(CIPHERS, invoice.getCipherList());
        Assert.assertEquals("深圳市腾云科技有限公司", invoice.getPurchaserName());
        Assert.assertEquals("91440300MA5DC1234X", invoice.getPurchaserTaxNo());
        Assert.assertEquals("深圳市南山区科技园路1号 0755-86001234", invoice.getPurchaserAddr());
        Assert.assertEquals("中国工商银行深圳科技园支行 4000023409200123456", invoice.getPurchaserBank());
        Assert.assertEquals("广州市云帆网络有限公司", invoice.getSellerName());
        Assert.assertEquals("91440101MA59ABCD1Y", invoice.getSellerTaxNo());
        Assert.assertEquals("广州市天河区体育西路100号 020-38001234", invoice.getSellerAddr());
        Assert.assertEquals("招商银行广州天河支行 120912345610801", invoice.getSellerBank());
    }

    /**
     * Every item gets a confidence of 0.95 and a 300x30 box; only the text and the x/y vary, so
     * the position's ranges alone decide where each item lands.
     */
    private void item(JSONArray items, String text, int x, int y) {
        items.put(new JSONObject().put("itemstring", text).put("itemconf", 0.95)
                .put("itemcoord", new JSONObject().put("x", x).put("y", y).put("width", 300).put("height", 30)));
    }
}
