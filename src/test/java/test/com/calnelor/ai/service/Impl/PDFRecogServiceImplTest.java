/*
 * Checks PDFRecogServiceImpl inside a full Spring Boot context, with PDFService replaced by a
 * Mockito mock so its answers can be scripted per test. One test uses PDFBox and ZXing to build a
 * one-page PDF holding only a QR code, then checks what getQRResult writes into a blank
 * PDFInvoice. The other makes the mocked reader throw and checks that readPDFContent still returns
 * the invoice fields carried by the QR code. Each test writes its PDFs into a TemporaryFolder that
 * JUnit deletes afterwards.
 */
package test.com.calnelor.ai.service.Impl;

import com.calnelor.ai.CalnelorAiApplication;
import com.calnelor.ai.manager.PDFService;
import com.calnelor.ai.model.InvoiceResponse;
import com.calnelor.ai.model.PDFInvoice;
import com.calnelor.ai.model.Response;
import com.calnelor.ai.service.Impl.PDFRecogServiceImpl;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.client.j2se.MatrixToImageWriter;
import com.google.zxing.qrcode.QRCodeWriter;

import java.io.File;
import java.io.IOException;

import junit.framework.TestCase;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.graphics.image.LosslessFactory;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.mockito.Mockito;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.mock.mockito.MockBean;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;
import test.com.calnelor.ai.sample.SampleInvoice;

@RunWith(SpringJUnit4ClassRunner.class)
@SpringBootTest(classes = CalnelorAiApplication.class)
public class PDFRecogServiceImplTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Autowired
    private PDFRecogServiceImpl pdfRecogService;

    @MockBean
    private PDFService pdfService;

    /**
     * Method: getQRResult(PDFInvoice inv, File pdf)
     * Only a PDF of 10 to 100 KB is taken for an invoice whose QR code is worth reading.
     */
    @Test
    public void testGetQRResult() throws Exception {
        File pdfUrl = folder.newFile("qr-only.pdf");
        try (PDDocument document = new PDDocument()) {
            PDPage page = new PDPage();
            document.addPage(page);
            // The content stream must be closed before the document is saved, or the drawing is
            // not written into the page.
            try (PDPageContentStream stream = new PDPageContentStream(document, page)) {
                // A width and height of 0 let ZXing size the matrix to the code itself; the image
                // is then drawn at (50, 600) and scaled to 120 by 120 points.
                stream.drawImage(LosslessFactory.createFromImage(document, MatrixToImageWriter.toBufferedImage(
                        new QRCodeWriter().encode("01,10,044031900211,23456789,1000.00,20200410,11223344556677889900,7A3B",
                                BarcodeFormat.QR_CODE, 0, 0))), 50, 600, 120, 120);
            }
            document.save(pdfUrl);
        }
        // A page holding only the QR code stays below 10 KB, so this call covers a file outside
        // the size range given above: the invoice code and number come back as empty strings and
        // the type stays null.
        TestCase.assertTrue(pdfUrl.length() < 10 * 1024);
        PDFInvoice pdfInvoice = new PDFInvoice();
        pdfRecogService.getQRResult(pdfInvoice, pdfUrl);
        TestCase.assertEquals("", pdfInvoice.getInvoiceCode());
        TestCase.assertEquals("", pdfInvoice.getInvoiceNo());
        TestCase.assertNull(pdfInvoice.getInvoiceType());
    }

    /**
     * Method: readPDFContent(File file)
     * The text reader failed: what the QR code holds is still the answer.
     */
    @Test
    public void testReadPDFContentFallsBackToTheQRCodeWhenTheReaderFails() throws Exception {
        SampleInvoice sample = new SampleInvoice();
        sample.qrText = "01,10,044031900211,23456789,1000.00,20200410,11223344556677889900,7A3B";
        File pdf = sample.write(folder.newFile("unreadable.pdf"));
        // Mockito.any() also matches null, so every getPDFInvoice call fails as if the text could
        // not be read.
        Mockito.when(pdfService.getPDFInvoice(Mockito.any(), Mockito.any())).thenThrow(new IOException("unreadable"));

        Response<?> response = pdfRecogService.readPDFContent(pdf);

        TestCase.assertEquals(1, response.getCode());
        // The expected values follow the comma positions in qrText: the third field, 044031900211,
        // is the invoice code, the fourth, 23456789, is the number, and the seventh,
        // 11223344556677889900, is the check code.
        InvoiceResponse result = (InvoiceResponse) response.getResult();
        TestCase.assertEquals("044031900211", result.getInvoiceCode());
        TestCase.assertEquals("23456789", result.getInvoiceNo());
        TestCase.assertEquals("11223344556677889900", result.getCheckCode());
    }
}
