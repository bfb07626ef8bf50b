/*
 * Holds eight string fields for data carried by an invoice QR code, each null until its setter
 * runs; nothing here parses or validates them.
 */
package com.calnelor.ai.model;

/**
 * 发票二维码内容
 */
public class QRResult {
	private String documentType;// 单据类型
	/**
	 * Kept as a String so leading zeros survive; a code such as 044031900211 would lose its first
	 * digit if stored as a long.
	 */
	private String invoiceCode;// 发票代码
	private String invoiceNo;// 发票号码
	private String invoiceTime;// 开票日期
	/**
	 * A String keeps the printed form, so "1000.00" keeps both decimals instead of becoming
	 * 1000.0.
	 */
	private String amountWithOutTax;// 不含税金额
	private String sellerTaxNo;// 销方纳税人识别号
	private String cipher;// 密文
	private String checkCode;// 校验码

	public String getDocumentType() {
		return documentType;
	}

	public void setDocumentType(String documentType) {
		this.documentType = documentType;
	}

	public String getInvoiceCode() {
		return invoiceCode;
	}

	public void setInvoiceCode(String invoiceCode) {
		this.invoiceCode = invoiceCode;
	}

	public String getInvoiceNo() {
		return invoiceNo;
	}

	public void setInvoiceNo(String invoiceNo) {
		this.invoiceNo = invoiceNo;
	}

	public String getInvoiceTime() {
		return invoiceTime;
	}

	public void setInvoiceTime(String invoiceTime) {
		this.invoiceTime = invoiceTime;
	}

	public String getAmountWithOutTax() {
		return amountWithOutTax;
	}

	public void setAmountWithOutTax(String amountWithOutTax) {
		this.amountWithOutTax = amountWithOutTax;
	}

	public String getSellerTaxNo() {
		return sellerTaxNo;
	}

	public void setSellerTaxNo(String sellerTaxNo) {
		this.sellerTaxNo = sellerTaxNo;
	}

	public String getCipher() {
		return cipher;
	}

	public void setCipher(String cipher) {
		this.cipher = cipher;
	}

	public String getCheckCode() {
		return checkCode;
	}

	public void setCheckCode(String checkCode) {
		this.checkCode = checkCode;
	}
}
