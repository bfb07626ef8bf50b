/*
 * Tests QRCodeService on the comma-separated text found in invoice QR codes. decode reads an image
 * file and parses what it finds, while ConvertQRCodeContent parses the text directly; both return
 * a QRResult. The second field chooses the document type, and the field layout depends on the
 * type: the blockchain content carries a seller tax number before the amount and a cipher in the
 * last field. Content that fails any check gives null instead of an exception, and so do
 * unreadable or absent files.
 */
package test.com.calnelor.ai.manager;

import com.calnelor.ai.CalnelorAiApplication;
import com.calnelor.ai.manager.QRCodeService;
import com.calnelor.ai.model.QRResult;
import com.calnelor.ai.model.enums.DocumentTypeEnum;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.client.j2se.MatrixToImageWriter;
import com.google.zxing.qrcode.QRCodeWriter;

import java.io.File;
import java.nio.file.Files;

import org.junit.Assert;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.test.context.junit4.SpringRunner;

@RunWith(SpringRunner.class)
@SpringBootTest(classes = CalnelorAiApplication.class)
public class QRCodeServiceTest {
    /**
     * Used as the eighth field of the blockchain content; getCipher must return it unchanged.
     */
    private static final String CIPHER = "0123456789abcdef0123456789abcdef0123456789abcdef0123456789abcdef01";

    /**
     * JUnit creates this folder before each test and deletes it afterwards, so the written image
     * and text files don't persist.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Autowired
    private QRCodeService qrCodeService;

    @Test
    public void testDecodeAnInvoiceQRImage() throws Exception {
        // The QR image is generated with ZXing at 200x200 from known content, so decode is tested
        // on a real image whose expected fields are known.
        File image = folder.newFile("qr.png");
        MatrixToImageWriter.writeToPath(new QRCodeWriter().encode(
                "01,10,044031900111,12345678,1000.00,20200315,12345678901234567890,7A3B", BarcodeFormat.QR_CODE, 200, 200),
                "png", image.toPath());
        QRResult result = qrCodeService.decode(image.getPath());
        // A second field of 10 with this code is expected to map to DocumentTypeEnum.CE. The
        // amount, date and check code come from fields five, six and seven.
        Assert.assertEquals(DocumentTypeEnum.CE.getValue(), result.getDocumentType());
        Assert.assertEquals("044031900111", result.getInvoiceCode());
        Assert.assertEquals("12345678", result.getInvoiceNo());
        Assert.assertEquals("1000.00", result.getAmountWithOutTax());
        Assert.assertEquals("20200315", result.getInvoiceTime());
        Assert.assertEquals("12345678901234567890", result.getCheckCode());

        // A .png name with text bytes, and a path never created: both must give null, so decode
        // must not throw on unreadable or missing files.
        File text = folder.newFile("note.png");
        Files.write(text.toPath(), "no image".getBytes());
        Assert.assertNull(qrCodeService.decode(text.getPath()));
        Assert.assertNull(qrCodeService.decode(new File(folder.getRoot(), "missing.png").getPath()));
    }

    @Test
    public void testEachDocumentType() {
        // A second field of 01 maps to S. The empty seventh field gives a null check code, not an
        // empty string.
        QRResult special = qrCodeService.ConvertQRCodeContent("01,01,3200192130,12345678,1000.00,20200315,,7A3B");
        Assert.assertEquals(DocumentTypeEnum.S.getValue(), special.getDocumentType());
        Assert.assertEquals("3200192130", special.getInvoiceCode());
        Assert.assertEquals("1000.00", special.getAmountWithOutTax());
        Assert.assertNull(special.getCheckCode());

        // A second field of 11 maps to CJ even with the amount, date and check code empty; the
        // empty date comes back as null.
        QRResult roll = qrCodeService.ConvertQRCodeContent("01,11,044031900104,12345678,,,,7A3B");
        Assert.assertEquals(DocumentTypeEnum.CJ.getValue(), roll.getDocumentType());
        Assert.assertNull(roll.getInvoiceTime());

        // A second field of 03 maps to J, and the date in field six is kept.
        QRResult vehicle = qrCodeService.ConvertQRCodeContent("01,03,144001900110,01234567,110000.00,20200506,,7A3B");
        Assert.assertEquals(DocumentTypeEnum.J.getValue(), vehicle.getDocumentType());
        Assert.assertEquals("20200506", vehicle.getInvoiceTime());

        // Like the first content, this one has 10 as its second field, yet CB is expected. Its
        // fields are shifted: seller tax number fifth, amount sixth, date seventh and cipher
        // eighth.
        QRResult blockchain = qrCodeService.ConvertQRCodeContent(
                "01,10,144031909110,00234567,914403001234567890,2000.00,20200520," + CIPHER);
        Assert.assertEquals(DocumentTypeEnum.CB.getValue(), blockchain.getDocumentType());
        Assert.assertEquals("914403001234567890", blockchain.getSellerTaxNo());
        Assert.assertEquals("2000.00", blockchain.getAmountWithOutTax());
        Assert.assertEquals("20200520", blockchain.getInvoiceTime());
        Assert.assertEquals(CIPHER, blockchain.getCipher());

        // A second field of 04 maps to C01, and the 20-digit check code in field seven is kept.
        QRResult paper = qrCodeService.ConvertQRCodeContent("01,04,3200191130,12345678,1000.00,20200315,12345678901234567890,7A3B");
        Assert.assertEquals(DocumentTypeEnum.C01.getValue(), paper.getDocumentType());
        Assert.assertEquals("12345678901234567890", paper.getCheckCode());
    }

    @Test
    public void testRefusals() {
        // Each refused string differs from an accepted one in a single respect, named in its
        // trailing comment, so one failure points to one check.
        String[] refused = {
                null, "",
                "02,10,044031900111,12345678,1000.00,20200315,12345678901234567890,7A3B", // not 01
                "01,10,044031900111,12345678", // too few fields
                "01,10,099991900111,12345678,1000.00,20200315,12345678901234567890,7A3B", // no such area
                "01,10,044039900111,12345678,1000.00,20200315,12345678901234567890,7A3B", // a year to come
                "01,10,244031900111,12345678,1000.00,20200315,12345678901234567890,7A3B", // 12 digits not from 0 or 1
                "01,01,3200191430,12345678,1000.00,20200315,,7A3B", // 10 digits, 8th not a known kind
                "01,10,04403190011,12345678,1000.00,20200315,12345678901234567890,7A3B", // 11 digits
                "01,10,044031900111,1234567,1000.00,20200315,12345678901234567890,7A3B", // 7-digit number
                "01,10,044031900111,12345678,1000.00,20200230,12345678901234567890,7A3B", // no 30 February
                "01,10,044031900111,12345678,1000.00,20201301,12345678901234567890,7A3B", // no month 13
                "01,10,044031900111,12345678,1000.00,20200315,1234567890,7A3B", // short check code
                "01,99,044031900111,12345678,1000.00,20200315,12345678901234567890,7A3B", // unknown kind
        };
        // The content is passed as the assertion message, so a failure shows which string was
        // wrongly accepted.
        for (String content : refused) {
            Assert.assertNull(content, qrCodeService.ConvertQRCodeContent(content));
        }
    }
}
