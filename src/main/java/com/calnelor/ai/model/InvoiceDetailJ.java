/*
 * Carries eight string details, each with a plain getter and setter and no checks, so every field
 * stays null until set and accepts any text, including empty strings. Nothing here parses,
 * validates or relates the values to one another.
 */
package com.calnelor.ai.model;

/**
 * 机动车发票(Document类型为J)
 */
public class InvoiceDetailJ {

	private String vehiclesType;
	private String sku;
	private String origin;
	private String qualifiedNumber;
	private String bookNo;
	private String checkNo;
	private String engineNumber;
	private String identificationNumber;
	
	public String getVehiclesType() {
		return vehiclesType;
	}
	public void setVehiclesType(String vehiclesType) {
		this.vehiclesType = vehiclesType;
	}
	public String getSku() {
		return sku;
	}
	public void setSku(String sku) {
		this.sku = sku;
	}
	public String getOrigin() {
		return origin;
	}
	public void setOrigin(String origin) {
		this.origin = origin;
	}
	public String getQualifiedNumber() {
		return qualifiedNumber;
	}
	public void setQualifiedNumber(String qualifiedNumber) {
		this.qualifiedNumber = qualifiedNumber;
	}
	public String getBookNo() {
		return bookNo;
	}
	public void setBookNo(String bookNo) {
		this.bookNo = bookNo;
	}
	public String getCheckNo() {
		return checkNo;
	}
	public void setCheckNo(String checkNo) {
		this.checkNo = checkNo;
	}
	public String getEngineNumber() {
		return engineNumber;
	}
	public void setEngineNumber(String engineNumber) {
		this.engineNumber = engineNumber;
	}
	public String getIdentificationNumber() {
		return identificationNumber;
	}
	public void setIdentificationNumber(String identificationNumber) {
		this.identificationNumber = identificationNumber;
	}
}
