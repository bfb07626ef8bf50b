/*
 * Holds the values recognised on one PDF invoice: codes, date, buyer and seller details, amounts
 * and tax, cipher lines, signers and remark, many of them beside a double score field. The
 * constructor gives most text fields empty strings and the totals zero, so a new object reads as
 * blank rather than null for most fields. Amounts are kept both as a double and as text, with no
 * code here linking the two. A few field annotations shape the JSON that fastjson and Jackson
 * produce, and cipher lines can be appended one at a time through addCipherList.
 */
package com.calnelor.ai.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.calnelor.ai.model.enums.InvoiceTypeEnum;

import java.util.ArrayList;
import java.util.List;

/**
 * pdf发票基本信息
 */
public class PDFInvoice {
	/**
	 * documentType has no score field of its own and starts as the empty string.
	 */
	private String documentType;

	private String invoiceCode;// 发票代码
	/**
	 * Each double named with Cfd belongs to the value declared just before it; it starts at 0.0,
	 * is set only by its own setter and is never checked against a range or tied to its value.
	 */
	private double invoiceCodeCfd;// 发票代码
	private String invoiceNo;// 发票号码
	private double invoiceNoCfd;// 发票号码
	/**
	 * The fastjson annotation names the yyyy-MM-dd pattern for this field, but the field itself is
	 * a String and setInvoiceTime stores whatever text it is given without checking that pattern.
	 */
	@JSONField(format="yyyy-MM-dd")
	private String invoiceTime;// 发票日期
	private double invoiceTimeCfd;// 发票日期
	private String checkCode;// 发票校验码
	private double checkCodeCfd;// 发票校验码
	private String machineCode;// 机器编号
	private double machineCodeCfd;// 机器编号

	private String purchaserName;// 购方抬头
	private double purchaserNameCfd;// 购方抬头
	private String purchaserTaxNo;// 购方纳税人识别号
	private double purchaserTaxNoCfd;// 购方纳税人识别号
	private String purchaserAddr;// 购方地址
	private double purchaserAddrCfd;// 购方地址
	private String purchaserBank;// 购方开户行、账号
	private double purchaserBankCfd;// 购方开户行、账号

	/**
	 * Created at declaration, so addCipherList works on a new object without a prior setCipherList
	 * call; entries stay in the order they were added.
	 */
	private List<String> cipherList= new ArrayList<String>();//密文

	private double totalAmount;// 合计金额

	private double totalAmountCfd;// 合计金额
	/**
	 * Jackson leaves this text out of its output while the double totalAmount is still written;
	 * the text and the number are set separately and can disagree, e.g.
	 * setTotalAmountText("100.00") leaves totalAmount at 0.0 until setTotalAmount(100.0) is also
	 * called.
	 */
	@JsonIgnore
	private String totalAmountText;

	private double totalTax;// 合计税额
	private double totalTaxCfd;// 合计税额
	@JsonIgnore
	private String totalTaxText;

	/**
	 * Jackson omits this double, and the class has no code that turns the Chinese text in
	 * totalAmountTaxChineseText into this number, so it stays 0.0 unless setTotalAmountTaxChinese
	 * is called.
	 */
	@JsonIgnore
	private double totalAmountTaxChinese;// 合计价税（中文大写）
	private String totalAmountTaxChineseText;// 合计价税（中文大写）
	/**
	 * The score for the Chinese amount text uses the CF suffix rather than Cfd, so its accessors
	 * are getTotalAmountTaxChineseCF and setTotalAmountTaxChineseCF.
	 */
	private double totalAmountTaxChineseCF;// 合计价税（中文大写）
	private double totalAmountTaxNum;// 合计价税（数字）
	private double totalAmountTaxNumCfd;// 合计价税（数字）
	/**
	 * Not set by the constructor, so unlike the other amount texts this one is null on a new
	 * object; Jackson also leaves it out.
	 */
	@JsonIgnore
	private String totalAmountTaxNumText;// 合计价税（数字）
    /**
     * taxRateText is likewise not set by the constructor and starts as null, while taxRate starts
     * at 0.0f; the two are independent and neither setter updates the other.
     */
    private String taxRateText;// 税率文本
    private  float taxRate;// 税率

	private String sellerName;// 销售方抬头
	private double sellerNameCfd;// 销售方抬头
	private String sellerTaxNo;// 销售方纳税人识别号
	private double sellerTaxNoCfd;// 销售方纳税人识别号
	private String sellerAddr;// 销售方地址
	private double sellerAddrCfd;// 销售方地址
	private String sellerBank;// 销售方开户行、账号
	private double sellerBankCfd;// 销售方开户行、账号
	/**
	 * Seller telephone and account have no score fields and start as empty strings.
	 */
	private String sellerTel;//销售方电话
	private String sellerAccount;//销售方开户账号

	/**
	 * The signer and remark fields have no score fields and start as empty strings.
	 */
	private String payee;// 收款人
	private String recheck;// 复核
	private String drawer;// 开票人
	private String stamper;// 印章
	private String remark;// 备注
	/**
	 * invoiceType and invoiceDetailJ are not set by the constructor, so both are null until their
	 * setters run; check for null before dereferencing them.
	 */
	private InvoiceTypeEnum invoiceType;
	/**
	 * sheetIndex is an int that starts at 0; nothing here checks it against a page or sheet count.
	 */
	private int sheetIndex;
	private InvoiceDetailJ invoiceDetailJ;//识别明细
    public String getTaxRateText() {
        return taxRateText;
    }

    public void setTaxRateText(String taxRateText) {
        this.taxRateText = taxRateText;
    }
	public float getTaxRate() {
		return taxRate;
	}

	public void setTaxRate(float taxRate) {
		this.taxRate = taxRate;
	}

	public String getSellerAccount() {
		return sellerAccount;
	}

	public void setSellerAccount(String sellerAccount) {
		this.sellerAccount = sellerAccount;
	}

	public String getSellerTel() {
		return sellerTel;
	}

	public void setSellerTel(String sellerTel) {
		this.sellerTel = sellerTel;
	}

	public InvoiceDetailJ getInvoiceDetailJ() {
		return invoiceDetailJ;
	}

	public void setInvoiceDetailJ(InvoiceDetailJ invoiceDetailJ) {
		this.invoiceDetailJ = invoiceDetailJ;
	}

	public double getInvoiceCodeCfd() {
		return invoiceCodeCfd;
	}

	public void setInvoiceCodeCfd(double invoiceCodeCfd) {
		this.invoiceCodeCfd = invoiceCodeCfd;
	}

	public double getInvoiceNoCfd() {
		return invoiceNoCfd;
	}

	public void setInvoiceNoCfd(double invoiceNoCfd) {
		this.invoiceNoCfd = invoiceNoCfd;
	}

	public double getInvoiceTimeCfd() {
		return invoiceTimeCfd;
	}

	public void setInvoiceTimeCfd(double invoiceTimeCfd) {
		this.invoiceTimeCfd = invoiceTimeCfd;
	}

	public double getCheckCodeCfd() {
		return checkCodeCfd;
	}

	public void setCheckCodeCfd(double checkCodeCfd) {
		this.checkCodeCfd = checkCodeCfd;
	}

	public double getMachineCodeCfd() {
		return machineCodeCfd;
	}

	public void setMachineCodeCfd(double machineCodeCfd) {
		this.machineCodeCfd = machineCodeCfd;
	}

	public double getPurchaserNameCfd() {
		return purchaserNameCfd;
	}

	public void setPurchaserNameCfd(double purchaserNameCfd) {
		this.purchaserNameCfd = purchaserNameCfd;
	}

	public double getPurchaserTaxNoCfd() {
		return purchaserTaxNoCfd;
	}

	public void setPurchaserTaxNoCfd(double purchaserTaxNoCfd) {
		this.purchaserTaxNoCfd = purchaserTaxNoCfd;
	}

	public double getPurchaserAddrCfd() {
		return purchaserAddrCfd;
	}

	public void setPurchaserAddrCfd(double purchaserAddrCfd) {
		this.purchaserAddrCfd = purchaserAddrCfd;
	}

	public double getPurchaserBankCfd() {
		return purchaserBankCfd;
	}

	public void setPurchaserBankCfd(double purchaserBankCfd) {
		this.purchaserBankCfd = purchaserBankCfd;
	}

	public double getTotalAmountCfd() {
		return totalAmountCfd;
	}

	public void setTotalAmountCfd(double totalAmountCfd) {
		this.totalAmountCfd = totalAmountCfd;
	}

	public double getTotalTaxCfd() {
		return totalTaxCfd;
	}

	public void setTotalTaxCfd(double totalTaxCfd) {
		this.totalTaxCfd = totalTaxCfd;
	}

	public double getTotalAmountTaxNumCfd() {
		return totalAmountTaxNumCfd;
	}

	public void setTotalAmountTaxNumCfd(double totalAmountTaxNumCfd) {
		this.totalAmountTaxNumCfd = totalAmountTaxNumCfd;
	}

	public double getSellerNameCfd() {
		return sellerNameCfd;
	}

	public void setSellerNameCfd(double sellerNameCfd) {
		this.sellerNameCfd = sellerNameCfd;
	}

	public double getSellerTaxNoCfd() {
		return sellerTaxNoCfd;
	}

	public void setSellerTaxNoCfd(double sellerTaxNoCfd) {
		this.sellerTaxNoCfd = sellerTaxNoCfd;
	}

	public double getSellerAddrCfd() {
		return sellerAddrCfd;
	}

	public void setSellerAddrCfd(double sellerAddrCfd) {
		this.sellerAddrCfd = sellerAddrCfd;
	}

	public double getSellerBankCfd() {
		return sellerBankCfd;
	}

	public void setSellerBankCfd(double sellerBankCfd) {
		this.sellerBankCfd = sellerBankCfd;
	}

	public String getDocumentType() {
		return documentType;
	}

	public void setDocumentType(String documentType) {
		this.documentType = documentType;
	}

	/**
	 * Fields not assigned here keep Java defaults: null for taxRateText, totalAmountTaxNumText,
	 * invoiceType and invoiceDetailJ, and 0.0 for every score field and for totalAmountTaxChinese.
	 */
	public PDFInvoice(){
		documentType="";
		invoiceCode="";
		invoiceNo="";
		invoiceTime="";
		checkCode="";
		machineCode="";
		purchaserName="";
		purchaserTaxNo="";
		purchaserAddr="";
		purchaserBank="";
		totalAmount=0.0;
		totalAmountText="";
		// The int literal 0 is widened by Java to 0.0 for this double field.
		totalTax=0;
		totalTaxText="";
		totalAmountTaxNum=0.0;
		totalAmountTaxChineseText="";
		taxRate=0.0f;
		sellerName="";
		sellerTaxNo="";
		sellerAddr="";
		sellerBank="";
		sellerTel="";
		sellerAccount="";
		payee="";
		recheck="";
		drawer="";
		stamper="";
		remark="";
		sheetIndex=0;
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

    public double getTotalAmountTaxNum() {
        return totalAmountTaxNum;
    }

    public void setTotalAmountTaxNum(double totalAmountTaxNum) {
        this.totalAmountTaxNum = totalAmountTaxNum;
    }

    public String getTotalAmountTaxNumText() {
        return totalAmountTaxNumText;
    }

    public void setTotalAmountTaxNumText(String totalAmountTaxNumText) {
        this.totalAmountTaxNumText = totalAmountTaxNumText;
    }

    public InvoiceTypeEnum getInvoiceType() {
		return invoiceType;
	}

	public void setInvoiceType(InvoiceTypeEnum invoiceType) {
		this.invoiceType = invoiceType;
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
	public List<String> getCipherList() {
		// Returns the live list, so a caller that adds to it bypasses addCipherList but has the
		// same effect on this object.
		return cipherList;
	}
	/**
	 * Replaces the list with the caller's own object, not a copy, so later addCipherList calls and
	 * outside changes to that list affect each other; passing null makes the next addCipherList
	 * throw NullPointerException.
	 */
	public void setCipherList(List<String> cipherList) {
		this.cipherList = cipherList;
	}
	
	/**
	 * Appends to whatever list is current, keeping duplicates and null entries if that list
	 * accepts them.
	 */
	public void addCipherList(String cipher) {
        this.cipherList.add(cipher);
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
	public String getTotalAmountText() {
        return totalAmountText;
    }

    public void setTotalAmountText(String totalAmountText) {
        this.totalAmountText = totalAmountText;
    }

    public String getTotalTaxText() {
        return totalTaxText;
    }

    public void setTotalTaxText(String totalTaxText) {
        this.totalTaxText = totalTaxText;
    }
    public double getTotalAmountTaxChineseCF() {
        return totalAmountTaxChineseCF;
    }

    public void setTotalAmountTaxChineseCF(double totalAmountTaxChineseCF) {
        this.totalAmountTaxChineseCF = totalAmountTaxChineseCF;
    }
    public int getSheetIndex() {
        return sheetIndex;
    }

    public void setSheetIndex(int sheetIndex) {
        this.sheetIndex = sheetIndex;
    }
}
