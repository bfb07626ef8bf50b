/*
 * Plain holder in three parallel groups: four double values, four matching CFD doubles and four
 * text fields, one of each for amount, tax, amountTax and chineseAmount. No method computes or
 * checks anything, so amountTax is never derived from amount and tax, and CFD values are never
 * tied to their partners. Because the numeric fields are primitive doubles, an unset value reads
 * as 0.0 and cannot be told apart from a real zero.
 */
package com.calnelor.ai.model;

/**
 * 金额、税额、大写金额及对应文本
 */
public class InvoiceAmount {

	private double amount;
	private double tax;
	private double amountTax;
	private double chineseAmount;
	/**
	 * Each CFD field pairs with the same-named value field by name only.
	 */
	private double amountCFD;
	private double taxCFD;
	private double amountTaxCFD;
	private double chineseAmountCFD;
	
	/**
	 * The text fields are independent of the doubles and stay null until set.
	 */
	private String amountText;
	private String taxText;
	private String amountTaxText;
	private String chineseAmountText;
	
	public double getAmount() {
		return amount;
	}

	public void setAmount(double amount) {
		this.amount = amount;
	}


	public double getTax() {
		return tax;
	}

	public void setTax(double tax) {
		this.tax = tax;
	}

	public double getAmountTax() {
		return amountTax;
	}

	public void setAmountTax(double amountTax) {
		this.amountTax = amountTax;
	}

	public double getChineseAmount() {
		return chineseAmount;
	}

	public void setChineseAmount(double chineseAmount) {
		this.chineseAmount = chineseAmount;
	}

	public double getAmountCFD() {
		return amountCFD;
	}

	public void setAmountCFD(double amountCFD) {
		this.amountCFD = amountCFD;
	}

	public double getTaxCFD() {
		return taxCFD;
	}

	public void setTaxCFD(double taxCFD) {
		this.taxCFD = taxCFD;
	}

	public double getAmountTaxCFD() {
		return amountTaxCFD;
	}

	public void setAmountTaxCFD(double amountTaxCFD) {
		this.amountTaxCFD = amountTaxCFD;
	}

	public double getChineseAmountCFD() {
		return chineseAmountCFD;
	}

	public void setChineseAmountCFD(double chineseAmountCFD) {
		this.chineseAmountCFD = chineseAmountCFD;
	}

	public String getAmountText() {
		return amountText;
	}

	public void setAmountText(String amountText) {
		this.amountText = amountText;
	}

	public String getTaxText() {
		return taxText;
	}

	public void setTaxText(String taxText) {
		this.taxText = taxText;
	}

	public String getAmountTaxText() {
		return amountTaxText;
	}

	public void setAmountTaxText(String amountTaxText) {
		this.amountTaxText = amountTaxText;
	}

	public String getChineseAmountText() {
		return chineseAmountText;
	}

	public void setChineseAmountText(String chineseAmountText) {
		this.chineseAmountText = chineseAmountText;
	}
}
