/*
 * Stores float X and Y positions of labelled areas on an invoice page, with end positions for some
 * of them, as named in each field's comment. The class only holds values: each field has a getter
 * and setter that pass the float through unchanged. No field is initialised, so each starts at
 * 0.0, and an unset position cannot be told apart from one that really lies at zero.
 */
package com.calnelor.ai.model;

/**
 * 识别key值位置经纬度记录
 */
public class KeyPosition {
	private float cipherX;//密文关键字X
	private float cipherY;//密文关键字Y
	private float remarkX;//备注信息X
	private float titleX;//第一列核心信息X
	private float titleY;//第一列核心信息Y

	/**
	 * This start and end pair, like the check-code and invoice-number pairs below, is written
	 * through two separate setters, and nothing here keeps the end value on either side of the
	 * start.
	 */
	private float totalTaxY;//第二列第一行，合计数值Y
	private float totalTaxEndY;//第二列第一行，合计数值结束Y
	private float detailY;//第二列详细信息Y


	/**
	 * invoiceTimeY and machineCodeY carry the same column comment but are separate values, and
	 * only a Y is stored for each, with no matching X field.
	 */
	private float invoiceTimeY;//第三列核心信息Y
	private float machineCodeY;//第三列核心信息Y
	private float sellerX;//第四列第一行，买卖方信息X
	private float sellerY;//第四列第一行，买卖方信息Y
	private float purX;//第四列第二行，购方信息X
	private float purY;//第四列第二行，购方信息Y
	private float lastRowY;//第四列最后一行Y

	private float checkCodeX;//校验码X
	private float checkCodeY;//校验码Y
	private float checkCodeEndY;//校验码结束Y


    /**
     * Only the invoice-number region has both an end X and an end Y, so it alone can describe a
     * full box from its four values.
     */
    private float invoiceNoX;//电子发票号码X
    private float invoiceNoEndX;//电子发票号码结束X
    private float invoiceNoY;//电子发票号码Y
    private float invoiceNoEndY;//电子发票号码结束Y


	public float getLastRowY() {
		return lastRowY;
	}
	public void setLastRowY(float lastRowY) {
		this.lastRowY = lastRowY;
	}

	public float getSellerX() {
		return sellerX;
	}
	public void setSellerX(float sellerX) {
		this.sellerX = sellerX;
	}
	public float getSellerY() {
		return sellerY;
	}

	public float getPurX() {
		return purX;
	}
	public void setPurX(float purX) {
		this.purX = purX;
	}

	public float getPurY() {
		return purY;
	}
	public void setPurY(float purY) {
		this.purY = purY;
	}
	/**
	 * setSellerY sits after the purchaser accessors rather than beside getSellerY; it still writes
	 * only sellerY.
	 */
	public void setSellerY(float sellerY) {
		this.sellerY = sellerY;
	}

	public float getCipherX() {
		return cipherX;
	}
	public void setCipherX(float cipherX) {
		this.cipherX = cipherX;
	}
	public float getCipherY() {
		return cipherY;
	}
	public void setCipherY(float cipherY) {
		this.cipherY = cipherY;
	}
	public float getRemarkX() {
		return remarkX;
	}
	public void setRemarkX(float remarkX) {
		this.remarkX = remarkX;
	}
	
	public float getTitleX() {
		return titleX;
	}
	public void setTitleX(float titleX) {
		this.titleX = titleX;
	}
	public float getTitleY() {
		return titleY;
	}
	public void setTitleY(float titleY) {
		this.titleY = titleY;
	}
	public float getTotalTaxY() {
		return totalTaxY;
	}
	public void setTotalTaxY(float totalTaxY) {
		this.totalTaxY = totalTaxY;
	}
	public float getDetailY() {
		return detailY;
	}
	public void setDetailY(float detailY) {
		this.detailY = detailY;
	}
	public float getInvoiceTimeY() {
		return invoiceTimeY;
	}
	public void setInvoiceTimeY(float invoiceTimeY) {
		this.invoiceTimeY = invoiceTimeY;
	}
	public float getMachineCodeY() {
		return machineCodeY;
	}
	public void setMachineCodeY(float machineCodeY) {
		this.machineCodeY = machineCodeY;
	}
	public float getTotalTaxEndY() {
		return totalTaxEndY;
	}
	public void setTotalTaxEndY(float totalTaxEndY) {
		this.totalTaxEndY = totalTaxEndY;
	}
	public float getCheckCodeX() {
		return checkCodeX;
	}
	public void setCheckCodeX(float checkCodeX) {
		this.checkCodeX = checkCodeX;
	}
	public float getCheckCodeY() {
		return checkCodeY;
	}
	public void setCheckCodeY(float checkCodeY) {
		this.checkCodeY = checkCodeY;
	}
	public float getCheckCodeEndY() {
		return checkCodeEndY;
	}
	public void setCheckCodeEndY(float checkCodeEndY) {
		this.checkCodeEndY = checkCodeEndY;
	}


    public float getInvoiceNoX() {
        return invoiceNoX;
    }

    public void setInvoiceNoX(float invoiceNoX) {
        this.invoiceNoX = invoiceNoX;
    }

    public float getInvoiceNoY() {
        return invoiceNoY;
    }

    public void setInvoiceNoY(float invoiceNoY) {
        this.invoiceNoY = invoiceNoY;
    }

    public float getInvoiceNoEndX() {
        return invoiceNoEndX;
    }

    public void setInvoiceNoEndX(float invoiceNoEndX) {
        this.invoiceNoEndX = invoiceNoEndX;
    }

    public float getInvoiceNoEndY() {
        return invoiceNoEndY;
    }

    public void setInvoiceNoEndY(float invoiceNoEndY) {
        this.invoiceNoEndY = invoiceNoEndY;
    }
}
