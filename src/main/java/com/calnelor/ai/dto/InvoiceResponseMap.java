/*
 * Flattens a PDFInvoice into the InvoiceResponse sent to clients, copying header, party, cipher,
 * remark and total fields and turning enums into their string values. A private switch maps
 * invoice types to document types, and a public overload maps document types back. The two
 * switches are inverses over the same eight constants, and C and C01 are the only pair with
 * different names.
 */
package com.calnelor.ai.dto;

import com.calnelor.ai.model.InvoiceResponse;
import com.calnelor.ai.model.PDFInvoice;
import com.calnelor.ai.model.enums.DocumentTypeEnum;
import com.calnelor.ai.model.enums.InvoiceTypeEnum;

import java.util.stream.Collectors;

public class InvoiceResponseMap {

    /**
     * PDFInvoice to InvoiceResponse
     */
    public static InvoiceResponse convert(PDFInvoice pdfInvoice) {
        InvoiceResponse response = new InvoiceResponse();

        // A null invoice yields null rather than an empty response, and the InvoiceResponse built
        // above is discarded.
        if (pdfInvoice == null) {
            return null;
        }
        response.setInvoiceCode(pdfInvoice.getInvoiceCode());
        // Invoice code and number are each written to both the plain field and its P variant, so
        // both carry the same value.
        response.setInvoiceCodeP(pdfInvoice.getInvoiceCode());

        response.setInvoiceNo(pdfInvoice.getInvoiceNo());
        response.setInvoiceNoP(pdfInvoice.getInvoiceNo());

        // A missing invoice type becomes an empty string rather than null.
        response.setInvoiceType(pdfInvoice.getInvoiceType() == null ? "" : pdfInvoice.getInvoiceType().getValue());
        response.setInvoiceTime(pdfInvoice.getInvoiceTime());
        response.setMachineCode(pdfInvoice.getMachineCode());
        response.setCheckCode(pdfInvoice.getCheckCode());

        response.setDrawer(pdfInvoice.getDrawer());
        response.setPayee(pdfInvoice.getPayee());
        response.setPurchaserAddr(pdfInvoice.getPurchaserAddr());
        response.setPurchaserName(pdfInvoice.getPurchaserName());
        response.setPurchaserBank(pdfInvoice.getPurchaserBank());
        response.setPurchaserTaxNo(pdfInvoice.getPurchaserTaxNo());
        response.setSellerAddr(pdfInvoice.getSellerAddr());
        response.setSellerTaxNo(pdfInvoice.getSellerTaxNo());
        response.setSellerBank(pdfInvoice.getSellerBank());
        response.setSellerName(pdfInvoice.getSellerName());
        // Null and zero-length cipher lines are dropped; for example, null, an empty string and
        // one text line give a one-element list.
        response.setCipherList(pdfInvoice.getCipherList().stream().filter(cipher -> cipher != null && cipher.length()>0).collect(Collectors.toList()));
        response.setRecheck(pdfInvoice.getRecheck());
        response.setRemark(pdfInvoice.getRemark());
        response.setStamper(pdfInvoice.getStamper());

        response.setTotalAmount(pdfInvoice.getTotalAmount());
        response.setTotalTax(pdfInvoice.getTotalTax());
        response.setTotalAmountTaxNum(pdfInvoice.getTotalAmountTaxNum());
        response.setTotalAmountTaxChineseText(pdfInvoice.getTotalAmountTaxChineseText());
        response.setTotalAmountTaxChinese(pdfInvoice.getTotalAmountTaxChinese());

        // This resolves to the private overload because the argument is an InvoiceTypeEnum; types
        // outside the eight handled cases give null and so an empty document type.
        DocumentTypeEnum type = getDocumentType(pdfInvoice.getInvoiceType());
        response.setDocumentType(type==null?"":type.getValue());
        response.setSheetIndex(pdfInvoice.getSheetIndex());

        return response;
    }

    private static DocumentTypeEnum getDocumentType(InvoiceTypeEnum value) {
        if (value == null) {
            return null;
        }
        switch (value) {
            case CE:
                return DocumentTypeEnum.CE;
            case CB:
                return DocumentTypeEnum.CB;
            case C:
                return DocumentTypeEnum.C01;
            case CT:
                return DocumentTypeEnum.CT;
            case S:
                return DocumentTypeEnum.S;
            case J:
                return DocumentTypeEnum.J;
            case CJ:
                return DocumentTypeEnum.CJ;
            case CCE:
                return DocumentTypeEnum.CCE;
            default:
                return null;
        }
    }

    /**
     * Reverses the private mapping for callers holding a DocumentTypeEnum: C01 becomes C, the
     * other handled constants keep their names, and null or unhandled values give null.
     */
    public static InvoiceTypeEnum getDocumentType(DocumentTypeEnum value) {
        if (value == null) {
            return null;
        }
        switch (value) {
            case CE:
                return InvoiceTypeEnum.CE;
            case CB:
                return InvoiceTypeEnum.CB;
            case C01:
                return InvoiceTypeEnum.C;
            case CT:
                return InvoiceTypeEnum.CT;
            case S:
                return InvoiceTypeEnum.S;
            case J:
                return InvoiceTypeEnum.J;
            case CJ:
                return InvoiceTypeEnum.CJ;
            case CCE:
                return InvoiceTypeEnum.CCE;
            default:
                return null;
        }
    }
}
