/*
 * Tests the PDFService helpers that the PDF readers rely on. checkCBCipher decides from the cipher
 * rows whether an invoice is a blockchain one (CB) and, if so, sets its check code. The small
 * parsers for invoice code, invoice number, machine code, amounts and tax numbers turn raw text
 * into values or reject it. No state carries between assertions.
 */
package test.com.calnelor.ai.manager;

import com.calnelor.ai.CalnelorAiApplication;
import com.calnelor.ai.manager.PDFService;
import com.calnelor.ai.model.PDFInvoice;
import com.calnelor.ai.model.enums.InvoiceTypeEnum;

import java.util.Arrays;

import org.junit.Assert;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.test.context.junit4.SpringRunner;

/**
 * The rules the PDF readers rest on
 */
@RunWith(SpringRunner.class)
@SpringBootTest(classes = CalnelorAiApplication.class)
public class PDFServiceTest {

    @Autowired
    private PDFService pdfService;

    @Test
    public void testBlockchainCiphersMakeTypeCBAndGiveTheCheckCode() {
        PDFInvoice ordinary = new PDFInvoice();
        ordinary.setInvoiceType(InvoiceTypeEnum.CE);
        ordinary.setCipherList(Arrays.asList("03*5<8-1/+4>9*27<03-6+185/42", "1>*84-5/6<93+07*2>-5814/+69<",
                "+/739<*0>62-815*4/+9>3<06-27", "8-46/*1<+905>3-72*/8<61+4>09"));
        // Four rows of digits and operator symbols leave the type as CE and set the check code to
        // an empty string, not null.
        pdfService.checkCBCipher(ordinary);
        Assert.assertEquals(InvoiceTypeEnum.CE, ordinary.getInvoiceType());
        Assert.assertEquals("", ordinary.getCheckCode());

        PDFInvoice blockchain = new PDFInvoice();
        // Three lowercase hex-like rows on an invoice with no type set become CB. The check code
        // is then the last five characters of the last row: "…8c9d0e" gives "c9d0e".
        blockchain.setCipherList(Arrays.asList("3f9a0c7e2b4d6a8c1e5f7b", "9d2e4f6a8b0c1d3e5f7a9c", "0a1b2c3d4e5f6a7b8c9d0e"));
        pdfService.checkCBCipher(blockchain);
        Assert.assertEquals(InvoiceTypeEnum.CB, blockchain.getInvoiceType());
        Assert.assertEquals("c9d0e", blockchain.getCheckCode());
    }

    @Test
    public void testCodesAndAmountsReadFromText() {
        // A 12-digit code passes and this 10-digit one fails; null gives false rather than an
        // exception. An 8-digit invoice number passes, but 7 digits do not.
        Assert.assertTrue(pdfService.checkInvoiceCode("044031900111"));
        Assert.assertFalse(pdfService.checkInvoiceCode("4403193130"));
        Assert.assertFalse(pdfService.checkInvoiceCode(null));
        Assert.assertTrue(pdfService.checkInvoiceNo("12345678"));
        Assert.assertFalse(pdfService.checkInvoiceNo("1234567"));
        Assert.assertEquals("499099774370", pdfService.checkMachineCodeOrInvoiceCode("机器编号：499099774370"));
        // getAmount drops the ¥ and keeps a minus sign. Text with two dots, or with no digits,
        // gives 0 rather than throwing, so 0 can mean either a real zero or an unreadable value.
        Assert.assertEquals(1130.0, pdfService.getAmount("¥1130.00"), 0);
        Assert.assertEquals(-20.5, pdfService.getAmount("¥-20.50"), 0);
        Assert.assertEquals(0, pdfService.getAmount("1.130.00"), 0);
        Assert.assertEquals(0, pdfService.getAmount("¥"), 0);
        // Surrounding spaces and the trailing full-width colon are removed, leaving the
        // 18-character tax number.
        Assert.assertEquals("91440300MA5DC1234X", pdfService.userTaxNoCheck(" 91440300MA5DC1234X："));
    }
}
