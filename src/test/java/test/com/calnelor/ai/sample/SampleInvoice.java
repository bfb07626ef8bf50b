/*
 * Builds a one-page sample invoice PDF whose content comes from the public fields, so a test can
 * change or null a field and feed the file to the code under test. write creates the document,
 * loads the CJK font into it and opens one content stream. head and body then place every string
 * through text, which reads the font and stream from fields set by write. They therefore work only
 * inside a call to write. Coordinates are measured from the top of the page and flipped inside
 * text.
 */
package test.com.calnelor.ai.sample;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.client.j2se.MatrixToImageWriter;
import com.google.zxing.qrcode.QRCodeWriter;

import java.io.File;
import java.io.IOException;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.font.PDFont;
import org.apache.pdfbox.pdmodel.font.PDType0Font;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.pdfbox.pdmodel.graphics.image.LosslessFactory;

/**
 * An electronic ordinary VAT invoice (电子普通发票) drawn with PDFBox as real ones are laid out:
 * the head, the vertical labels 购买方, 密码区, 销售方, 备注 beside their boxes, the detail table, the foot.
 * Chinese text is drawn with Debian's fonts-droid-fallback, the rest with Helvetica.
 */
public class SampleInvoice {
    /**
     * write loads this file for every document, so it must exist on the machine running the tests.
     */
    public static final String CJK_FONT = "/usr/share/fonts/truetype/droid/DroidSansFallbackFull.ttf";
    /**
     * Page size in PDF points, about 240 by 140 mm.
     */
    private static final float WIDTH = 680;
    private static final float HEIGHT = 397;
    /**
     * Font size of every string except the title, which is drawn at 16.
     */
    private static final float SIZE = 9;

    /** head fields: null leaves the line out */
    public String title = "广东增值税电子普通发票";
    /**
     * Head fields are drawn through line, which skips a null value together with its label.
     */
    public String invoiceCode = "044031900111";
    public String invoiceNo = "12345678";
    public String invoiceDate = "2020年03月15日";
    public String checkCode = "12345 67890 12345 67890";
    public String machineCode = "499099774370";
    /** content of the QR code in the top left corner, or null */
    public String qrText;

    /**
     * Name, tax number, address and phone, and bank and account, each drawn after its label in
     * body; the array needs four entries.
     */
    public String[] buyer = {"深圳市腾云科技有限公司", "91440300MA5DC1234X",
            "深圳市南山区科技园路1号 0755-86001234", "中国工商银行深圳科技园支行 4000023409200123456"};
    /** the label of the buyer's fourth line: a blockchain invoice prints 电子支付标识 there */
    public String buyerBankLabel = "开户行及账号：";
    /**
     * Drawn one per buyer row in the cipher box; the array needs four entries.
     */
    public String[] ciphers = {"03*5<8-1/+4>9*27<03-6+185/42", "1>*84-5/6<93+07*2>-5814/+69<",
            "+/739<*0>62-815*4/+9>3<06-27", "8-46/*1<+905>3-72*/8<61+4>09"};
    public String item = "*信息技术服务*软件开发服务";
    /**
     * Drawn as both the unit price and the amount of the single detail row, and after ¥ in the
     * total row.
     */
    public String amount = "1000.00";
    public String taxRate = "13%";
    public String tax = "130.00";
    public String totalChinese = "壹仟壹佰叁拾圆整";
    public String total = "1130.00";
    public String[] seller = {"广州市云帆网络有限公司", "91440101MA59ABCD1Y",
            "广州市天河区体育西路100号 020-38001234", "招商银行广州天河支行 120912345610801"};
    public String remark = "订单号：A20200315";
    public String payee = "张三";
    public String recheck = "李四";
    public String drawer = "王五";

    /**
     * Set by write for the current document and read by text; the same holds for cs below.
     */
    private PDFont cjk;
    private PDPageContentStream cs;

    /**
     * Saves to file and returns that file. The content stream is closed before save, so its
     * drawing is on the page when saved.
     */
    public File write(File file) throws Exception {
        try (PDDocument document = new PDDocument()) {
            PDPage page = new PDPage(new PDRectangle(WIDTH, HEIGHT));
            document.addPage(page);
            // A Type0 font belongs to the document it is loaded into, hence the load on each
            // write.
            cjk = PDType0Font.load(document, new File(CJK_FONT));
            try (PDPageContentStream stream = new PDPageContentStream(document, page)) {
                cs = stream;
                if (qrText != null) {
                    // The QR code is drawn 60 by 60 with its lower left corner at y 312, so
                    // measured from the top it spans 25 to 85.
                    cs.drawImage(LosslessFactory.createFromImage(document, MatrixToImageWriter.toBufferedImage(
                            new QRCodeWriter().encode(qrText, BarcodeFormat.QR_CODE, 0, 0))), 25, HEIGHT - 85, 60, 60);
                }
                head();
                body();
            }
            document.save(file);
        }
        return file;
    }

    private void head() throws IOException {
        if (title != null) {
            text(220, 38, 16, title);
        }
        line(470, 50, "发票代码：", invoiceCode);
        line(470, 64, "发票号码：", invoiceNo);
        line(470, 78, "开票日期：", invoiceDate);
        line(470, 95, "校验码：", checkCode);
        line(30, 95, "机器编号：", machineCode);
    }

    private void body() throws IOException {
        vertical(22, 122, "购买方");
        vertical(372, 122, "密码区");
        String[] labels = {"名称：", "纳税人识别号：", "地址、电话：", "开户行及账号："};
        for (int i = 0; i < 4; i++) {
            // Rows sit 13 apart, at baselines 118, 131, 144 and 157. Only the fourth label can be
            // swapped, through buyerBankLabel.
            text(40, 118 + 13 * i, SIZE, (i == 3 ? buyerBankLabel : labels[i]) + buyer[i]);
            text(390, 118 + 13 * i, SIZE, ciphers[i]);
        }
        String[] header = {"项目名称", "规格型号", "单位", "数量", "单价", "金额", "税率", "税额"};
        // Left edge of each column, shared by the header at baseline 185 and the single row at
        // 200.
        float[] columns = {40, 150, 210, 240, 280, 340, 420, 470};
        String[] row = {item, "", "次", "1", amount, amount, taxRate, tax};
        for (int i = 0; i < header.length; i++) {
            text(columns[i], 185, SIZE, header[i]);
            text(columns[i], 200, SIZE, row[i]);
        }
        text(70, 250, SIZE, "合");
        text(110, 250, SIZE, "计");
        text(340, 250, SIZE, "¥" + amount);
        text(470, 250, SIZE, "¥" + tax);
        text(40, 268, SIZE, "价税合计（大写）");
        text(150, 268, SIZE, totalChinese);
        text(420, 268, SIZE, "（小写）¥" + total);
        vertical(22, 292, "销售方");
        vertical(372, 292, "备注");
        // Seller rows reuse the buyer labels at baselines 288, 301, 314 and 327.
        for (int i = 0; i < 4; i++) {
            text(40, 288 + 13 * i, SIZE, labels[i] + seller[i]);
        }
        text(390, 300, SIZE, remark);
        text(40, 360, SIZE, "收款人：" + payee + "   复核：" + recheck + "   开票人：" + drawer + "   销售方：（章）");
    }

    private void line(float x, float y, String label, String value) throws IOException {
        if (value != null) {
            text(x, y, SIZE, label + value);
        }
    }

    /** a label written top down, its characters spread over the box beside it */
    private void vertical(float x, float y, String label) throws IOException {
        // Characters are spread over 36 units below y. For 购买方, the step is 36/2 = 18, putting
        // them at 122, 140 and 158; for 备注 the step is 36.
        float step = 36f / (label.length() - 1);
        for (int i = 0; i < label.length(); i++) {
            text(x, y + step * i, SIZE, label.substring(i, i + 1));
        }
    }

    /** y is the baseline, measured from the top of the page as PDFBox's TextPosition does */
    private void text(float x, float y, float size, String text) throws IOException {
        for (int i = 0; i < text.length(); i++) {
            String c = text.substring(i, i + 1);
            // Characters below U+2000 (ASCII, Latin and ¥) use Helvetica. CJK text and fullwidth
            // punctuation such as ： use the CJK font.
            PDFont font = c.charAt(0) < 0x2000 ? PDType1Font.HELVETICA : cjk;
            // Each character is its own text object, placed absolutely. HEIGHT - y converts the
            // top-down y into PDF's bottom-up coordinates.
            cs.beginText();
            cs.setFont(font, size);
            cs.newLineAtOffset(x, HEIGHT - y);
            cs.showText(c);
            cs.endText();
            // Glyph widths are in thousandths of the font size: a 500-unit glyph at size 9 moves x
            // on by 4.5.
            x += font.getStringWidth(c) / 1000 * size;
        }
    }
}
