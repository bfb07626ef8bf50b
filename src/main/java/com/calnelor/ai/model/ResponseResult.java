/*
 * Holds the common fields of a recognition result as a mutable bean, with identifiers and dates as
 * Strings, the sheet index as int and money as double. Strings start null and numbers at zero, so
 * an unrecognised amount reads as 0.0 rather than as missing.
 */
package com.calnelor.ai.model;

/**
 * 识别结果的公共字段
 */
public class ResponseResult {
	private String invoiceCode;// 发票代码
	private String invoiceNo;// 发票号码
	private String invoiceType;// 发票类型
	/**
	 * Stored exactly as given, with no date format enforced here.
	 */
	private String invoiceTime;// 开票日期
	private String documentType;// 单据类型
	private int sheetIndex;// 联次
	/**
	 * Amounts are double, so a sum such as 0.1 + 0.2 drifts unless it is built with ArithUtil,
	 * which rounds through decimal strings.
	 */
	private double totalAmount;// 合计金额
	private double totalTax;// 合计税额
	private double totalAmountTaxNum;// 价税合计（数字）
	/**
	 * Two fields cover the total in Chinese capitals: this double and the Text string below. They
	 * are set separately, so one can be filled while the other keeps its default.
	 */
	private double totalAmountTaxChinese;// 价税合计（中文大写）
	private String totalAmountTaxChineseText;// 价税合计（中文大写）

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

	public String getInvoiceType() {
		return invoiceType;
	}

	public void setInvoiceType(String invoiceType) {
		this.invoiceType = invoiceType;
	}

	public String getInvoiceTime() {
		return invoiceTime;
	}

	public void setInvoiceTime(String invoiceTime) {
		this.invoiceTime = invoiceTime;
	}

	public String getDocumentType() {
		return documentType;
	}

	public void setDocumentType(String documentType) {
		this.documentType = documentType;
	}

	public int getSheetIndex() {
		return sheetIndex;
	}

	public void setSheetIndex(int sheetIndex) {
		this.sheetIndex = sheetIndex;
	}

	public double getTotalAmount() {
		return totalAmount;
	}

	public void setTotalAmount(double totalAmount) {
		this.totalAmount = totalAmount;
	}

	public double getTotalTax() {
		return totalTax;
	}

	public void setTotalTax(double totalTax) {
		this.totalTax = totalTax;
	}

	public double getTotalAmountTaxNum() {
		return totalAmountTaxNum;
	}

	public void setTotalAmountTaxNum(double totalAmountTaxNum) {
		this.totalAmountTaxNum = totalAmountTaxNum;
	}

	public double getTotalAmountTaxChinese() {
		return totalAmountTaxChinese;
	}

	public void setTotalAmountTaxChinese(double totalAmountTaxChinese) {
		this.totalAmountTaxChinese = totalAmountTaxChinese;
	}

	public String getTotalAmountTaxChineseText() {
		return totalAmountTaxChineseText;
	}

	public void setTotalAmountTaxChineseText(String totalAmountTaxChineseText) {
		this.totalAmountTaxChineseText = totalAmountTaxChineseText;
	}
}
