/*
 * Turns a PDF invoice file into a Response holding an InvoiceResponse. Fields are first read from
 * the PDF through PDFService. getQRResult then fills missing fields in place: it renders the PDF
 * to a JPG and decodes its QR code. The result succeeds only if the invoice has a type, number or
 * code. The injected collaborators are the only shared state. getQRResult must run before the
 * acceptance check, because the fields it recovers can make that check pass.
 */
package com.calnelor.ai.service.Impl;

import com.calnelor.ai.common.DateHelper;
import com.calnelor.ai.common.DirPathHelper;
import com.calnelor.ai.dto.InvoiceResponseMap;
import com.calnelor.ai.manager.AmountService;
import com.calnelor.ai.manager.CutImageService;
import com.calnelor.ai.manager.PDFService;
import com.calnelor.ai.manager.QRCodeService;
import com.calnelor.ai.model.InvoiceResponse;
import com.calnelor.ai.model.KeyPosition;
import com.calnelor.ai.model.MessageCode;
import com.calnelor.ai.model.PDFInvoice;
import com.calnelor.ai.model.QRResult;
import com.calnelor.ai.model.Response;
import com.calnelor.ai.model.enums.DocumentTypeEnum;
import com.calnelor.ai.service.PDFRecogService;
import com.calnelor.ai.utils.CommonUtil;
import com.calnelor.ai.utils.FilePathUtil;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class PDFRecogServiceImpl implements PDFRecogService {
    private Logger logger = LoggerFactory.getLogger(PDFRecogServiceImpl.class );
    @Autowired
    private PDFService pdfService;
    @Autowired
    private CutImageService imageService;
    @Autowired
    private DateHelper dateHelper;
    @Autowired
    private DirPathHelper dirPathHelper;
    @Autowired
    private QRCodeService qrCodeService;
    @Autowired
    private AmountService amountService;

    /**
     * The path is wrapped in a File without checking that it exists; a missing file shows up as a
     * read error in the File overload.
     */
    @Override
    public Response readPDFContent(String fileUrl) {
        File file = new File(fileUrl);
        return readPDFContent(file);
    }

    @Override
    public Response readPDFContent(File file) {
        Response<InvoiceResponse> response = new Response<InvoiceResponse>();
        response.setSuccess();
        PDFInvoice pdfInvoice = new PDFInvoice();
        // A read failure is logged and recorded on the response, but processing goes on with the
        // empty PDFInvoice created above, so the QR step can still recover the fields.
        try {
            pdfInvoice = readPDF(file);
        }catch (IOException ex) {
            logger.error("Read PDF Error", ex);
            response.setException();
        }catch (Exception ex) {
            logger.error("Read PDF Error", ex);
            response.setException();
        }
        getQRResult(pdfInvoice,file);
        // The invoice is accepted if any one of type, number or code is present, so a PDF with no
        // readable text still succeeds when its QR code was decoded.
        if(pdfInvoice != null && (pdfInvoice.getInvoiceType() != null
                || !CommonUtil.strIsEmptyWithSpace(pdfInvoice.getInvoiceNo())
                || !CommonUtil.strIsEmptyWithSpace(pdfInvoice.getInvoiceCode()))) {
            InvoiceResponse invoiceResponse = InvoiceResponseMap.convert(pdfInvoice);
            response.setSuccess();
            response.setResult(invoiceResponse);
            return response;
        }else{
            response.setFail(MessageCode.INVOICE_FILE_CODE, MessageCode.INVOICE_FILE_MESSAGE);
            return response;
        }
    }


    /**
     * A fresh KeyPosition is built for each call and handed to pdfService together with the file.
     */
    private PDFInvoice readPDF(File file) throws IOException, Exception {
        KeyPosition position = new KeyPosition();
        return pdfService.getPDFInvoice(file,position);
    }

    public void getQRResult(PDFInvoice pdfInvoice,File file){
        if (null == pdfInvoice) {
            pdfInvoice = new PDFInvoice();
        }
        // Long division runs before widening to double, so only files of 10,240 to 103,423 bytes
        // get the QR fallback; for example, 10,239 bytes gives 9 and 103,424 gives 101, and both
        // return early.
        double fileSize = file.length()/1024;
        if(fileSize > 100 || fileSize < 10){
            return;
        }
        // The fallback runs only if code, number, time or check code is blank, or if the total
        // amount is exactly zero.
        if(CommonUtil.strIsEmptyWithSpace(pdfInvoice.getInvoiceCode())||CommonUtil.strIsEmptyWithSpace(pdfInvoice.getInvoiceNo())
                ||CommonUtil.strIsEmptyWithSpace(pdfInvoice.getInvoiceTime())||CommonUtil.strIsEmptyWithSpace(pdfInvoice.getCheckCode())
                || Double.compare(pdfInvoice.getTotalAmount(), 0.00)==0) {
            // Every ".pdf" in the name is replaced; a name without it keeps its extension
            // unchanged.
            String imageUrl = file.getName().replace(".pdf", ".jpg");
            // The image goes to a per-date folder under the working directory. The path is built
            // with backslashes, passed through FilePathUtil.getHttpURLPath and created if it is
            // missing.
            String imagePath = System.getProperty("user.dir") + "\\pdf\\" + dateHelper.getDate() + "\\";
            imagePath = FilePathUtil.getHttpURLPath(imagePath);
            File dir = new File(imagePath);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            // A failed conversion is only logged; QR decoding below still runs against the
            // expected image path.
            try {
                imageService.ConvertPDFtoImage(file,imagePath+imageUrl);
            }catch (IOException ex){
                logger.error("Convert pdf to image fail",ex);
            }catch (Exception ex){
                logger.error("Convert pdf to image fail",ex);
            }
            String resultStr = qrCodeService.getQRResult(imagePath+imageUrl);
            QRResult qrResult = qrCodeService.ConvertQRCodeContent(resultStr);
            // If no QR content was parsed, the invoice keeps whatever the PDF text gave.
            if (null != qrResult) {
                // These four fields are overwritten unconditionally by the QR values, even when
                // the PDF text already supplied them.
                pdfInvoice.setCheckCode(qrResult.getCheckCode());
                pdfInvoice.setInvoiceTime(qrResult.getInvoiceTime());
                pdfInvoice.setInvoiceCode(qrResult.getInvoiceCode());
                pdfInvoice.setInvoiceNo(qrResult.getInvoiceNo());
                if (!CommonUtil.strIsEmptyWithSpace(qrResult.getAmountWithOutTax())) {
                    // The total comes from the QR's amount without tax. The tax is then derived
                    // with amountService.subtract from the text-read tax-inclusive total and this
                    // new amount.
                    pdfInvoice.setTotalAmount(Double.valueOf(qrResult.getAmountWithOutTax()));
                    pdfInvoice.setTotalTax(amountService.subtract(pdfInvoice.getTotalAmountTaxNum(), pdfInvoice.getTotalAmount()));
                }
                // Document type and invoice type are taken from the QR only when still missing.
                // The invoice type is mapped through DocumentTypeEnum.findValue and
                // InvoiceResponseMap.getDocumentType.
                if (CommonUtil.strIsEmptyWithSpace(pdfInvoice.getDocumentType())) {
                    pdfInvoice.setDocumentType(qrResult.getDocumentType());
                }
                if (null==pdfInvoice.getInvoiceType()){
                    pdfInvoice.setInvoiceType(InvoiceResponseMap.getDocumentType(DocumentTypeEnum.findValue(qrResult.getDocumentType())));
                }
                if (!CommonUtil.strIsEmptyWithSpace(qrResult.getSellerTaxNo())) {
                    pdfInvoice.setSellerTaxNo(qrResult.getSellerTaxNo());
                }
                // Only a cipher of exactly 66 characters is split. It yields three 21-character
                // pieces starting at offsets 0, 22 and 44, so the characters at indices 21, 43 and
                // 65 are left out.
                if(!CommonUtil.strIsEmptyWithSpace(qrResult.getCipher()) && qrResult.getCipher().length()==66){
                    String[] ciphers = new String[3];
                    ciphers[0] = qrResult.getCipher().substring(0,21);
                    ciphers[1] = qrResult.getCipher().substring(22,43);
                    ciphers[2] = qrResult.getCipher().substring(44,65);
                    pdfInvoice.setCipherList(Arrays.asList(ciphers));
                }

            }
        }
    }
}
