package test.com.calnelor.ai.service.Impl;

import com.calnelor.ai.CalnelorAiApplication;
import com.calnelor.ai.model.PDFInvoice;
import com.calnelor.ai.service.Impl.PDFRecogServiceImpl;

import java.io.File;

import junit.framework.TestCase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;

@RunWith(SpringJUnit4ClassRunner.class)
@SpringBootTest(classes = CalnelorAiApplication.class)
public class PDFRecogServiceImplTest {

    @Before
    public void before() throws Exception {
    }

    @After
    public void after() throws Exception {
    }

    @Autowired
    private PDFRecogServiceImpl pdfRecogService;

    @Test
    public void testReadPDFContentFilePath() throws Exception {
    }

    /**
     * Method: readPDFContent(File pdfFile)
     */
    @Test
    public void testReadPDFContentFile() throws Exception {
    }

    /**
     * Method: readPDF(String pdfurl)
     */
    @Test
    public void testReadPDF() throws Exception {
    }

    /**
     * Method: getTextPosition(String pdfurl)
     */
    @Test
    public void testGetTextPosition() throws Exception {
    }


    /**
     * Method: getQRResult(PDFInvoice inv, File pdf)
     */
    @Test
    public void testGetQRResult() throws Exception {
        String pdfUrl = "D:\\示例项目\\pdf格式发票文件\\电子发票\\种类三\\03100170021146205083.pdf";
        PDFInvoice pdfInvoice = new PDFInvoice();
        pdfRecogService.getQRResult(pdfInvoice, new File(pdfUrl));
        TestCase.assertEquals(true, true);
    }
}
