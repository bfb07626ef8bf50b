/*
 * Drives VehicleInvoiceService.getContent with hand-built OCR lines and an InvoicePosition, then
 * checks the PDFInvoice it returns field by field. The first test lays out a whole vehicle sales
 * invoice as OcrLines entries keyed by y, each holding a label and its value as words. It expects
 * the header, buyer, vehicle, amount and seller fields back. The second test keeps only three rows
 * of the vehicle table, to see which values are found when a label is absent or when two labels
 * share a row. The Spring context supplies the service, so both tests need the application to
 * start.
 */
package test.com.calnelor.ai.manager;

import com.calnelor.ai.CalnelorAiApplication;
import com.calnelor.ai.manager.VehicleInvoiceService;
import com.calnelor.ai.model.InvoiceDetailJ;
import com.calnelor.ai.model.InvoicePosition;
import com.calnelor.ai.model.PDFInvoice;
import com.calnelor.ai.model.enums.InvoiceTypeEnum;

import java.util.Arrays;

import org.junit.Assert;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.test.context.junit4.SpringRunner;
import test.com.calnelor.ai.sample.OcrLines;

/**
 * A vehicle sales invoice (机动车销售统一发票) OCR'd from a 1600x1000 image, each OCR item a line of its own
 */
@RunWith(SpringRunner.class)
@SpringBootTest(classes = CalnelorAiApplication.class)
public class VehicleInvoiceServiceTest {

    @Autowired
    private VehicleInvoiceService vehicleInvoiceService;

    @Test
    public void testGetContentReadsAVehicleSalesInvoice() {
        // Each y set here equals, or lies just before, an OCR line below. invoiceNoY 90 is the
        // invoice-number line, and purNameY 296 and purTaxNoY 297 are the buyer's name and
        // tax-number lines. sellerTelY 500 and sellerAccountY 540 sit one pixel above the seller's
        // phone and account lines, and lastRowY 700 lies below the last line at 660.
        InvoicePosition position = new InvoicePosition();
        position.setTitleX(560);
        position.setInvoiceNoY(90);
        position.setInvoiceNoEndY(120);
        position.setInvoiceTimeEndY(160);
        position.setPurNameY(296);
        position.setPurTaxNoY(297);
        position.setSellerTelY(500);
        position.setSellerAccountY(540);
        position.setLastRowY(700);
        // Words are given as x, text pairs. A line with one pair has its label and value glued
        // together, as in the invoice-code line. A line with several pairs has its labels and
        // values as separate words.
        OcrLines ocr = new OcrLines()
                .add(40, 0.99, 560, "机动车销售统一发票")
                .add(50, 0.98, 1150, "发票代码144001900110")
                .add(90, 0.98, 1150, "发票号码01234567")
                .add(130, 0.97, 40, "开票日期2020-05-06")
                .add(170, 0.96, 40, "机打代码144001900110")
                .add(172, 0.90, 700, "0<3*5-81/+4>9*27<03-6+185/42-+7>")
                .add(192, 0.90, 700, "1>*84-5/6<93+07*2>-5814/+69<3*0/")
                .add(210, 0.96, 40, "机打号码01234567")
                .add(250, 0.96, 40, "机器编号499098765432")
                .add(280, 0.94, 40, "购买方名称及")
                .add(296, 0.94, 40, "身份证号码/", 300, "深圳市腾云科技有限公司")
                .add(297, 0.94, 900, "纳税人识别号91440300MA5DC1234X")
                .add(312, 0.94, 40, "组织机构代码")
                .add(340, 0.93, 40, "车辆类型", 200, "轿车", 420, "厂牌型号", 600, "大众汽车牌SVW71810KJ", 1100, "产地",
                        1250, "上海")
                .add(380, 0.93, 40, "合格证号", 200, "WCH0123456789", 600, "进口证明书号", 900, "IM7350001",
                        1100, "商检单号", 1250, "SJ3350012")
                .add(420, 0.92, 40, "发动机号码", 200, "CKD123456")
                .add(421, 0.92, 700, "车辆识别代号/车架号码", 1050, "LSVAU2180N2123456")
                .add(460, 0.95, 40, "价税合计", 200, "⊗壹拾贰万肆仟叁佰元整")
                .add(461, 0.95, 900, "小写¥124300.00")
                .add(500, 0.94, 40, "销货单位名称", 200, "广州市汽车销售有限公司")
                .add(501, 0.94, 900, "电话020-12345678")
                .add(540, 0.94, 40, "纳税人识别号", 200, "91440101MA5ABCDE12")
                .add(541, 0.94, 900, "账号1209123456")
                .add(580, 0.93, 40, "地址", 120, "广州市天河区黄埔大道1号")
                .add(581, 0.93, 900, "开户银行", 1000, "招商银行广州天河支行")
                .add(620, 0.95, 40, "增值税税率或征收率", 300, "13%")
                .add(621, 0.95, 600, "增值税税额¥14300.00")
                .add(660, 0.95, 40, "不含税价", 200, "小写110000.00");

        PDFInvoice invoice = vehicleInvoiceService.getContent(ocr.lines, position);

        Assert.assertEquals(InvoiceTypeEnum.J, invoice.getInvoiceType());
        Assert.assertEquals("144001900110", invoice.getInvoiceCode());
        Assert.assertEquals("01234567", invoice.getInvoiceNo());
        // The date is read as 2020-05-06 and expected back with the dashes removed.
        Assert.assertEquals("20200506", invoice.getInvoiceTime());
        // The machine code must come from the 机器编号 line, not from 机打代码, whose digits equal the
        // invoice code.
        Assert.assertEquals("499098765432", invoice.getMachineCode());
        // The two lines at x 700 (y 172 and 192) are expected as the cipher list, in top-down
        // order.
        Assert.assertEquals(Arrays.asList("0<3*5-81/+4>9*27<03-6+185/42-+7>", "1>*84-5/6<93+07*2>-5814/+69<3*0/"),
                invoice.getCipherList());
        // The name is the word at x 300 that follows the label on the line at y 296; the tax
        // number sits on the separate line at y 297.
        Assert.assertEquals("深圳市腾云科技有限公司", invoice.getPurchaserName());
        Assert.assertEquals("91440300MA5DC1234X", invoice.getPurchaserTaxNo());
        InvoiceDetailJ detail = invoice.getInvoiceDetailJ();
        Assert.assertEquals("轿车", detail.getVehiclesType());
        Assert.assertEquals("大众汽车牌SVW71810KJ", detail.getSku());
        Assert.assertEquals("上海", detail.getOrigin());
        Assert.assertEquals("WCH0123456789", detail.getQualifiedNumber());
        Assert.assertEquals("IM7350001", detail.getBookNo());
        Assert.assertEquals("SJ3350012", detail.getCheckNo());
        Assert.assertEquals("CKD123456", detail.getEngineNumber());
        Assert.assertEquals("LSVAU2180N2123456", detail.getIdentificationNumber());
        // The ⊗ mark read before the amount in words is stripped before comparing, so the test
        // passes whether or not getContent keeps it.
        Assert.assertEquals("壹拾贰万肆仟叁佰元整", invoice.getTotalAmountTaxChineseText().replace("⊗", ""));
        // The amount in capital numerals is expected to parse to the same 124300 as the figure
        // after 小写¥.
        Assert.assertEquals(124300.0, invoice.getTotalAmountTaxChinese(), 0);
        Assert.assertEquals(124300.0, invoice.getTotalAmountTaxNum(), 0);
        // 110000 without tax plus 14300 tax at 13% makes the 124300 total checked above.
        Assert.assertEquals(110000.0, invoice.getTotalAmount(), 0);
        Assert.assertEquals(14300.0, invoice.getTotalTax(), 0);
        Assert.assertEquals("13%", invoice.getTaxRateText());
        Assert.assertEquals("广州市汽车销售有限公司", invoice.getSellerName());
        Assert.assertEquals("020-12345678", invoice.getSellerTel());
        Assert.assertEquals("91440101MA5ABCDE12", invoice.getSellerTaxNo());
        Assert.assertEquals("1209123456", invoice.getSellerAccount());
        Assert.assertEquals("广州市天河区黄埔大道1号", invoice.getSellerAddr());
        Assert.assertEquals("招商银行广州天河支行", invoice.getSellerBank());
    }

    @Test
    public void testGetContentReadsLabelsSharingALineOrStandingAlone() {
        // Only titleX is set, so every other position value keeps the InvoicePosition default.
        InvoicePosition position = new InvoicePosition();
        position.setTitleX(560);
        // These rows lack 厂牌型号 and 进口证明书号. The engine-number and VIN labels both sit on the line
        // at y 420.
        OcrLines ocr = new OcrLines()
                .add(340, 0.93, 40, "车辆类型", 200, "轿车")
                .add(380, 0.93, 40, "合格证号", 200, "WCH0123456789")
                .add(420, 0.92, 40, "发动机号码", 200, "CKD123456", 700, "车辆识别代号/车架号码", 1050, "LSVAU2180N2123456");

        InvoiceDetailJ detail = vehicleInvoiceService.getContent(ocr.lines, position).getInvoiceDetailJ();

        Assert.assertEquals("轿车", detail.getVehiclesType());
        // With no 厂牌型号 label on the row, sku is expected to be null rather than some other word
        // from that row.
        Assert.assertNull(detail.getSku());
        Assert.assertEquals("WCH0123456789", detail.getQualifiedNumber());
        // No 进口证明书号 label, so no book number.
        Assert.assertNull(detail.getBookNo());
        Assert.assertEquals("CKD123456", detail.getEngineNumber());
        // The VIN is still found, although it follows another label and value on the same line.
        Assert.assertEquals("LSVAU2180N2123456", detail.getIdentificationNumber());
    }
}
