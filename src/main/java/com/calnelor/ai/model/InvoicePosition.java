/*
 * Stores the located coordinates of printed invoice landmarks as a mutable bean, with one
 * primitive field per landmark and a plain getter and setter for each. Coordinates come as X
 * positions, start-Y and end-Y pairs that bound a row band, and a few widths. Most are int, while
 * the purchaser tax-number X, the amount rows and the seller phone start are float. Nothing is
 * computed or validated here: every field starts at zero and holds exactly what the last setter
 * call stored, so a caller must fill a position before another reads it.
 */
package com.calnelor.ai.model;

/**
 * OCR识别的发票关键位置坐标
 */
public class InvoicePosition {
	/**
	 * Stored as int, so a fractional coordinate must be cast or rounded before setTitleX; a cast
	 * truncates 412.8 to 412.
	 */
	private int titleX;// 标题（发票名称）X，其左为购销方，其右为密码区与金额
	/**
	 * Read together with titleX, the part right of the title spans width - titleX; for width 1200
	 * and titleX 500 that is 700 units.
	 */
	private int width;// 图片宽度
	private int invoiceTimeX;// 开票日期X
	private int invoiceTimeY;// 开票日期Y
	/**
	 * With invoiceTimeY this bounds the date row, whose height is invoiceTimeEndY - invoiceTimeY,
	 * for example 150 - 120 = 30; nothing here requires the end to lie below the start.
	 */
	private int invoiceTimeEndY;// 开票日期结束Y
	/**
	 * Like the date band, the invoice-number and check-code rows each pair a start Y with an end Y
	 * in the same int units, so a text line can be tested against a band by comparing its Y with
	 * both ends.
	 */
	private int invoiceNoY;// 发票号码Y
	private int invoiceNoEndY;// 发票号码结束Y
	private int checkCodeY;// 校验码Y
	private int checkCodeEndY;// 校验码结束Y
	private int machineNoX;// 机器编号X
	private int machineNoY;// 机器编号Y
	private int cipherX;// 密码区X
	/**
	 * The QR code keeps X start and end but only an end Y, so its box is known horizontally from
	 * qrCodeX to qrCodeEndX but vertically only by where it ends.
	 */
	private int qrCodeX;// 二维码X
	private int qrCodeEndX;// 二维码结束X
	private int qrCodeEndY;// 二维码结束Y
	private int purcherX;// 购方关键字X
	private int purNameY;// 购方名称Y
	private int purNameEndY;// 购方名称结束Y
	/**
	 * Float unlike its int neighbours purTaxNoY and purTaxNoEndY, so it keeps sub-unit precision;
	 * an int passed to the setter is widened, e.g. 300 becomes 300.0f.
	 */
	private float purTaxNoX;// 购方纳税人识别号X
	private int purTaxNoY;// 购方纳税人识别号Y
	private int purTaxNoEndY;// 购方纳税人识别号结束Y
	private int purAddrY;// 购方地址电话Y
	private int purAddrEndY;// 购方地址电话结束Y
	private int purBankY;// 购方开户行及账号Y
	private int purBankEndY;// 购方开户行及账号结束Y
	private int detailItemsY;// 明细表头Y
	private int taxRateX;// 税率X
	/**
	 * These amount rows are float, so band heights computed from them are float too; 512.5 to
	 * 530.0 gives 17.5.
	 */
	private float amountWithOutTaxNumY;// 合计金额Y
	private float amountWithOutTaxNumEndY;// 合计金额结束Y
	/**
	 * The one float X in the amount group; assigning getAmountWithTaxNumX() to an int needs an
	 * explicit cast, which drops the fraction.
	 */
	private float amountWithTaxNumX;// 价税合计小写X
	private float amountWithTaxNumY;// 价税合计小写Y
	private float amountWithTaxNumEndY;// 价税合计小写结束Y
	/**
	 * Kept as int beside the float amountWithTaxNum fields; mixed arithmetic between the two
	 * groups widens the int to float automatically.
	 */
	private int totalAmountTaxX;// 价税合计X
	private int totalAmountTaxY;// 价税合计Y
	private int totalAmountTaxEndY;// 价税合计结束Y
	private int sellerX;// 销方关键字X
	private int sellerNameY;// 销方名称Y
	private int sellerNameEndY;// 销方名称结束Y
	private int sellerTaxNoY;// 销方纳税人识别号Y
	private int sellerTaxNoEndY;// 销方纳税人识别号结束Y
	private int sellerAddrX;// 销方地址电话X
	private int sellerAddrY;// 销方地址电话Y
	private int sellerAddrEndY;// 销方地址电话结束Y
	/**
	 * Added to sellerAddrX it gives the right edge of the seller address; X 600 with width 350
	 * ends at 950.
	 */
	private int sellerAddrWidth;// 销方地址电话宽度
	/**
	 * A float start paired with the int sellerTelEndY, so sellerTelEndY - sellerTelY is float
	 * arithmetic: 880 - 862.5 gives 17.5.
	 */
	private float sellerTelY;// 销方电话Y
	private int sellerTelEndY;// 销方电话结束Y
	private int sellerBankX;// 销方开户行X
	private int sellerBankY;// 销方开户行及账号Y
	private int sellerBankEndY;// 销方开户行及账号结束Y
	/**
	 * Has no matching end Y, unlike the bank row above, so only its start is recorded.
	 */
	private int sellerAccountY;// 销方账号Y
	/**
	 * drawerY and lastRowY are stored independently; no setter updates the other.
	 */
	private int drawerX;// 开票人X
	private int drawerY;// 开票人Y
	private int lastRowY;// 最后一行（收款人、复核、开票人）Y

	public int getTitleX() {
		return titleX;
	}

	/**
	 * Overwrites the previous value; there is no unset state, so setting 0 and never setting look
	 * the same to getTitleX.
	 */
	public void setTitleX(int titleX) {
		this.titleX = titleX;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getInvoiceTimeX() {
		return invoiceTimeX;
	}

	public void setInvoiceTimeX(int invoiceTimeX) {
		this.invoiceTimeX = invoiceTimeX;
	}

	public int getInvoiceTimeY() {
		return invoiceTimeY;
	}

	public void setInvoiceTimeY(int invoiceTimeY) {
		this.invoiceTimeY = invoiceTimeY;
	}

	public int getInvoiceTimeEndY() {
		return invoiceTimeEndY;
	}

	public void setInvoiceTimeEndY(int invoiceTimeEndY) {
		this.invoiceTimeEndY = invoiceTimeEndY;
	}

	public int getInvoiceNoY() {
		return invoiceNoY;
	}

	public void setInvoiceNoY(int invoiceNoY) {
		this.invoiceNoY = invoiceNoY;
	}

	public int getInvoiceNoEndY() {
		return invoiceNoEndY;
	}

	public void setInvoiceNoEndY(int invoiceNoEndY) {
		this.invoiceNoEndY = invoiceNoEndY;
	}

	public int getCheckCodeY() {
		return checkCodeY;
	}

	public void setCheckCodeY(int checkCodeY) {
		this.checkCodeY = checkCodeY;
	}

	public int getCheckCodeEndY() {
		return checkCodeEndY;
	}

	public void setCheckCodeEndY(int checkCodeEndY) {
		this.checkCodeEndY = checkCodeEndY;
	}

	public int getMachineNoX() {
		return machineNoX;
	}

	public void setMachineNoX(int machineNoX) {
		this.machineNoX = machineNoX;
	}

	public int getMachineNoY() {
		return machineNoY;
	}

	public void setMachineNoY(int machineNoY) {
		this.machineNoY = machineNoY;
	}

	public int getCipherX() {
		return cipherX;
	}

	public void setCipherX(int cipherX) {
		this.cipherX = cipherX;
	}

	public int getQrCodeX() {
		return qrCodeX;
	}

	public void setQrCodeX(int qrCodeX) {
		this.qrCodeX = qrCodeX;
	}

	public int getQrCodeEndX() {
		return qrCodeEndX;
	}

	public void setQrCodeEndX(int qrCodeEndX) {
		this.qrCodeEndX = qrCodeEndX;
	}

	public int getQrCodeEndY() {
		return qrCodeEndY;
	}

	public void setQrCodeEndY(int qrCodeEndY) {
		this.qrCodeEndY = qrCodeEndY;
	}

	public int getPurcherX() {
		return purcherX;
	}

	public void setPurcherX(int purcherX) {
		this.purcherX = purcherX;
	}

	public int getPurNameY() {
		return purNameY;
	}

	public void setPurNameY(int purNameY) {
		this.purNameY = purNameY;
	}

	public int getPurNameEndY() {
		return purNameEndY;
	}

	public void setPurNameEndY(int purNameEndY) {
		this.purNameEndY = purNameEndY;
	}

	public float getPurTaxNoX() {
		return purTaxNoX;
	}

	/**
	 * Accepts any float, negatives and NaN included, without checks; a stored NaN makes every
	 * later comparison against it false.
	 */
	public void setPurTaxNoX(float purTaxNoX) {
		this.purTaxNoX = purTaxNoX;
	}

	public int getPurTaxNoY() {
		return purTaxNoY;
	}

	public void setPurTaxNoY(int purTaxNoY) {
		this.purTaxNoY = purTaxNoY;
	}

	public int getPurTaxNoEndY() {
		return purTaxNoEndY;
	}

	public void setPurTaxNoEndY(int purTaxNoEndY) {
		this.purTaxNoEndY = purTaxNoEndY;
	}

	public int getPurAddrY() {
		return purAddrY;
	}

	public void setPurAddrY(int purAddrY) {
		this.purAddrY = purAddrY;
	}

	public int getPurAddrEndY() {
		return purAddrEndY;
	}

	public void setPurAddrEndY(int purAddrEndY) {
		this.purAddrEndY = purAddrEndY;
	}

	public int getPurBankY() {
		return purBankY;
	}

	public void setPurBankY(int purBankY) {
		this.purBankY = purBankY;
	}

	public int getPurBankEndY() {
		return purBankEndY;
	}

	public void setPurBankEndY(int purBankEndY) {
		this.purBankEndY = purBankEndY;
	}

	public int getDetailItemsY() {
		return detailItemsY;
	}

	public void setDetailItemsY(int detailItemsY) {
		this.detailItemsY = detailItemsY;
	}

	public int getTaxRateX() {
		return taxRateX;
	}

	public void setTaxRateX(int taxRateX) {
		this.taxRateX = taxRateX;
	}

	public float getAmountWithOutTaxNumY() {
		return amountWithOutTaxNumY;
	}

	public void setAmountWithOutTaxNumY(float amountWithOutTaxNumY) {
		this.amountWithOutTaxNumY = amountWithOutTaxNumY;
	}

	public float getAmountWithOutTaxNumEndY() {
		return amountWithOutTaxNumEndY;
	}

	public void setAmountWithOutTaxNumEndY(float amountWithOutTaxNumEndY) {
		this.amountWithOutTaxNumEndY = amountWithOutTaxNumEndY;
	}

	public float getAmountWithTaxNumX() {
		return amountWithTaxNumX;
	}

	public void setAmountWithTaxNumX(float amountWithTaxNumX) {
		this.amountWithTaxNumX = amountWithTaxNumX;
	}

	public float getAmountWithTaxNumY() {
		return amountWithTaxNumY;
	}

	public void setAmountWithTaxNumY(float amountWithTaxNumY) {
		this.amountWithTaxNumY = amountWithTaxNumY;
	}

	public float getAmountWithTaxNumEndY() {
		return amountWithTaxNumEndY;
	}

	public void setAmountWithTaxNumEndY(float amountWithTaxNumEndY) {
		this.amountWithTaxNumEndY = amountWithTaxNumEndY;
	}

	public int getTotalAmountTaxX() {
		return totalAmountTaxX;
	}

	public void setTotalAmountTaxX(int totalAmountTaxX) {
		this.totalAmountTaxX = totalAmountTaxX;
	}

	public int getTotalAmountTaxY() {
		return totalAmountTaxY;
	}

	public void setTotalAmountTaxY(int totalAmountTaxY) {
		this.totalAmountTaxY = totalAmountTaxY;
	}

	public int getTotalAmountTaxEndY() {
		return totalAmountTaxEndY;
	}

	public void setTotalAmountTaxEndY(int totalAmountTaxEndY) {
		this.totalAmountTaxEndY = totalAmountTaxEndY;
	}

	public int getSellerX() {
		return sellerX;
	}

	public void setSellerX(int sellerX) {
		this.sellerX = sellerX;
	}

	public int getSellerNameY() {
		return sellerNameY;
	}

	public void setSellerNameY(int sellerNameY) {
		this.sellerNameY = sellerNameY;
	}

	public int getSellerNameEndY() {
		return sellerNameEndY;
	}

	public void setSellerNameEndY(int sellerNameEndY) {
		this.sellerNameEndY = sellerNameEndY;
	}

	public int getSellerTaxNoY() {
		return sellerTaxNoY;
	}

	public void setSellerTaxNoY(int sellerTaxNoY) {
		this.sellerTaxNoY = sellerTaxNoY;
	}

	public int getSellerTaxNoEndY() {
		return sellerTaxNoEndY;
	}

	public void setSellerTaxNoEndY(int sellerTaxNoEndY) {
		this.sellerTaxNoEndY = sellerTaxNoEndY;
	}

	public int getSellerAddrX() {
		return sellerAddrX;
	}

	public void setSellerAddrX(int sellerAddrX) {
		this.sellerAddrX = sellerAddrX;
	}

	public int getSellerAddrY() {
		return sellerAddrY;
	}

	public void setSellerAddrY(int sellerAddrY) {
		this.sellerAddrY = sellerAddrY;
	}

	public int getSellerAddrEndY() {
		return sellerAddrEndY;
	}

	public void setSellerAddrEndY(int sellerAddrEndY) {
		this.sellerAddrEndY = sellerAddrEndY;
	}

	public int getSellerAddrWidth() {
		return sellerAddrWidth;
	}

	public void setSellerAddrWidth(int sellerAddrWidth) {
		this.sellerAddrWidth = sellerAddrWidth;
	}

	public float getSellerTelY() {
		return sellerTelY;
	}

	public void setSellerTelY(float sellerTelY) {
		this.sellerTelY = sellerTelY;
	}

	public int getSellerTelEndY() {
		return sellerTelEndY;
	}

	public void setSellerTelEndY(int sellerTelEndY) {
		this.sellerTelEndY = sellerTelEndY;
	}

	public int getSellerBankX() {
		return sellerBankX;
	}

	public void setSellerBankX(int sellerBankX) {
		this.sellerBankX = sellerBankX;
	}

	public int getSellerBankY() {
		return sellerBankY;
	}

	public void setSellerBankY(int sellerBankY) {
		this.sellerBankY = sellerBankY;
	}

	public int getSellerBankEndY() {
		return sellerBankEndY;
	}

	public void setSellerBankEndY(int sellerBankEndY) {
		this.sellerBankEndY = sellerBankEndY;
	}

	public int getSellerAccountY() {
		return sellerAccountY;
	}

	public void setSellerAccountY(int sellerAccountY) {
		this.sellerAccountY = sellerAccountY;
	}

	public int getDrawerX() {
		return drawerX;
	}

	public void setDrawerX(int drawerX) {
		this.drawerX = drawerX;
	}

	public int getDrawerY() {
		return drawerY;
	}

	public void setDrawerY(int drawerY) {
		this.drawerY = drawerY;
	}

	public int getLastRowY() {
		return lastRowY;
	}

	public void setLastRowY(int lastRowY) {
		this.lastRowY = lastRowY;
	}
}
