/*
 * Carries the fields recognised from one invoice as a response object, adding check and machine
 * codes, buyer and seller details, cipher lines, signers, remark and detail lines to what
 * ResponseResult provides. Each field sits behind a matching getter and setter that store and
 * return the value exactly as given, with no check or conversion. No field has an initial value,
 * so every getter returns null until its setter has run.
 */
package com.calnelor.ai.model;

import java.util.List;

/**
 * 识别结果类
 */
public class InvoiceResponse extends ResponseResult{
	private String checkCode;
	private String machineCode;
	private String purchaserName;
	private String purchaserTaxNo;
	private String purchaserAddr;
	private String purchaserBank;
	/**
	 * Unlike the cipher list in PDFInvoice, this one is not created up front, so getCipherList
	 * returns null until setCipherList has been called.
	 */
	private List<String> cipherList;
	private String sellerName;
	private String sellerTaxNo;
	private String sellerAddr;
	private String sellerBank;
	private String payee;
	private String recheck;
	private String drawer;
	private String stamper;
	private String remark;
	private String invoiceNoP;
	private String invoiceCodeP;
	/**
	 * The setter keeps the caller's list object itself and the getter hands that same object back,
	 * so adding to or clearing the returned list changes this response.
	 */
	private List<InvoiceDetails> invoiceDetails;

	public List<InvoiceDetails> getInvoiceDetails() {
		return invoiceDetails;
	}
	public void setInvoiceDetails(List<InvoiceDetails> invoiceDetails) {
		this.invoiceDetails = invoiceDetails;
	}
	public String getCheckCode() {
		return checkCode;
	}
	public void setCheckCode(String checkCode) {
		this.checkCode = checkCode;
	}
	public String getMachineCode() {
		return machineCode;
	}
	public void setMachineCode(String machineCode) {
		this.machineCode = machineCode;
	}
	public String getPurchaserName() {
		return purchaserName;
	}
	public void setPurchaserName(String purchaserName) {
		this.purchaserName = purchaserName;
	}
	public String getPurchaserTaxNo() {
		return purchaserTaxNo;
	}
	public void setPurchaserTaxNo(String purchaserTaxNo) {
		this.purchaserTaxNo = purchaserTaxNo;
	}
	public String getPurchaserAddr() {
		return purchaserAddr;
	}
	public void setPurchaserAddr(String purchaserAddr) {
		this.purchaserAddr = purchaserAddr;
	}
	public String getPurchaserBank() {
		return purchaserBank;
	}
	public void setPurchaserBank(String purchaserBank) {
		this.purchaserBank = purchaserBank;
	}
	/**
	 * Returns the stored list object, not a copy; a change made through it is seen by every other
	 * code that holds this response.
	 */
	public List<String> getCipherList() {
		return cipherList;
	}
	public void setCipherList(List<String> cipherList) {
		this.cipherList = cipherList;
	}
	public String getSellerName() {
		return sellerName;
	}
	public void setSellerName(String sellerName) {
		this.sellerName = sellerName;
	}
	public String getSellerTaxNo() {
		return sellerTaxNo;
	}
	public void setSellerTaxNo(String sellerTaxNo) {
		this.sellerTaxNo = sellerTaxNo;
	}
	public String getSellerAddr() {
		return sellerAddr;
	}
	public void setSellerAddr(String sellerAddr) {
		this.sellerAddr = sellerAddr;
	}
	public String getSellerBank() {
		return sellerBank;
	}
	public void setSellerBank(String sellerBank) {
		this.sellerBank = sellerBank;
	}
	public String getPayee() {
		return payee;
	}
	public void setPayee(String payee) {
		this.payee = payee;
	}
	public String getRecheck() {
		return recheck;
	}
	public void setRecheck(String recheck) {
		this.recheck = recheck;
	}
	public String getDrawer() {
		return drawer;
	}
	public void setDrawer(String drawer) {
		this.drawer = drawer;
	}
	public String getStamper() {
		return stamper;
	}
	public void setStamper(String stamper) {
		this.stamper = stamper;
	}
	public String getRemark() {
		return remark;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}
	public String getInvoiceNoP() {
		return invoiceNoP;
	}
	public void setInvoiceNoP(String invoiceNoP) {
		this.invoiceNoP = invoiceNoP;
	}
	public String getInvoiceCodeP() {
		return invoiceCodeP;
	}
	public void setInvoiceCodeP(String invoiceCodeP) {
		this.invoiceCodeP = invoiceCodeP;
	}
	

}
