/*
 * Copies invoice total fields between PDFInvoice and InvoiceAmount in both directions. It pairs
 * the total amount, tax, amount-with-tax and Chinese amount fields by their Text, CFD and plain
 * variants.
 */
package com.calnelor.ai.dto;

import com.calnelor.ai.model.InvoiceAmount;
import com.calnelor.ai.model.PDFInvoice;

public class InvoiceAmountMap {

    /**
     * PDFInvoice to InvoiceAmount
     */
    public InvoiceAmount convert(PDFInvoice pdfInvoice) {
        // A null pdfInvoice throws NullPointerException at the first getter.
        InvoiceAmount invoiceAmount = new InvoiceAmount();

        invoiceAmount.setAmountText(pdfInvoice.getTotalAmountText());
        invoiceAmount.setAmountCFD(pdfInvoice.getTotalAmountCfd());

        invoiceAmount.setTaxText(pdfInvoice.getTotalTaxText());
        invoiceAmount.setTaxCFD(pdfInvoice.getTotalTaxCfd());

        invoiceAmount.setAmountTaxText(pdfInvoice.getTotalAmountTaxNumText());
        invoiceAmount.setAmountTaxCFD(pdfInvoice.getTotalAmountTaxNumCfd());

        invoiceAmount.setChineseAmountText(pdfInvoice.getTotalAmountTaxChineseText());
        invoiceAmount.setChineseAmountCFD(pdfInvoice.getTotalAmountTaxChineseCF());
        invoiceAmount.setChineseAmount(pdfInvoice.getTotalAmountTaxChinese());

        return invoiceAmount;
    }

    /**
     * InvoiceAmount to PDFInvoice
     */
    public PDFInvoice convert(InvoiceAmount invoiceAmount) {
        // Only the CFD fields and the Chinese amount come back; the Text fields are not copied, so
        // converting a PDFInvoice to InvoiceAmount and back drops them.
        PDFInvoice pdfInvoice = new PDFInvoice();
        pdfInvoice.setTotalAmountCfd(invoiceAmount.getAmountCFD());

        pdfInvoice.setTotalTaxCfd(invoiceAmount.getTaxCFD());

        pdfInvoice.setTotalAmountTaxNumCfd(invoiceAmount.getAmountTaxCFD());

        pdfInvoice.setTotalAmountTaxChineseCF(invoiceAmount.getChineseAmountCFD());
        pdfInvoice.setTotalAmountTaxChinese(invoiceAmount.getChineseAmount());

        return pdfInvoice;
    }
}
