/*
 * Reads a barcode from an image file and turns its comma-separated text into a QRResult describing
 * one of several invoice kinds, or null. decode is the entry point: getQRResult loads the file
 * with ImageIO, binarizes it and asks ZXing's MultiFormatReader for the text, returning "" on
 * failure; ConvertQRCodeContent then splits and validates the fields. Validation relies on
 * checkInvoiceCode10, checkInvoiceCode12, checkInvoiceDate and regDigit, which keep no state
 * between calls. The only shared values are the charset hint, the allowed-character string and
 * startYear. Rejected content comes back as null, so callers must treat null as an unrecognised
 * code.
 */
package com.calnelor.ai.manager;

import com.google.zxing.Binarizer;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.LuminanceSource;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.Result;
import com.google.zxing.client.j2se.BufferedImageLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.calnelor.ai.model.QRResult;
import com.calnelor.ai.model.enums.DocumentTypeEnum;
import com.calnelor.ai.utils.CommonUtil;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import org.springframework.stereotype.Service;

@Service
public class QRCodeService {

	/**
	 * Passed to ZXing as the CHARACTER_SET decode hint in getQRResult.
	 */
	private final String CHARSET = "utf-8";
	//10位发票代码第8位允许的字符
	private String invoiceTypeStr10 = "123567";
	/**
	 * Inclusive lower bound for the year embedded in an invoice code; the upper bound is the
	 * current year passed in by ConvertQRCodeContent.
	 */
	private int startYear = 2011;

	/**
	 * Field 1 picks the document type (for "10", the layout of fields 4 to 7 decides between two
	 * types), field 2 is the code and field 3 the number; any failed check returns null.
	 */
	public QRResult ConvertQRCodeContent(String content) {
		QRResult response = new QRResult();
		//操作符。电子发票的都是01
		//操作符。
		//发票代码
		//发票号码
		//不含税金额。不含税金额
		//开票时间。开票日期
		//密文
		if(CommonUtil.strIsEmptyWithSpace(content)) return null;
		if (!content.startsWith("01")) return null;
		// String.split drops trailing empty fields, so content ending in empty fields yields fewer
		// than 8 entries and is rejected; e.g. "01,01,1100211300,12345678,100.00,20210315,,X"
		// gives 8 fields with list[6] empty and becomes type S.
		String[] list = content.split(",");
		if (list == null || list.length < 8) return null;
		// Read once so both code checks compare against the same upper year.
		int currYear = Calendar.getInstance().get(Calendar.YEAR);

		// regDigit matches the whole string, so this means exactly ten digits; the length picks
		// which code check runs, and those checks rely on it for their substring and parseInt
		// calls.
		if (regDigit(list[2], "^\\d{10}")) {
			if (!checkInvoiceCode10(list[2], currYear))
				return null;
		} else if (regDigit(list[2], "^\\d{12}")) {
			if (!checkInvoiceCode12(list[2], currYear))
				return null;
		} else {
			return null;
		}
		// The invoice number must be exactly eight digits for every type.
		if (!regDigit(list[3],"^\\d{8}")) return null;

		if (list[0].equals("01") && list[1].equals("01")
				&& CommonUtil.regNumber(list[4]) && checkInvoiceDate(list[5])
				&& list[6].length() == 0)
		{
			response.setDocumentType(DocumentTypeEnum.S.getValue());
			response.setInvoiceCode(list[2]);
			response.setInvoiceNo(list[3]);
			response.setInvoiceTime(list[5]);
			response.setAmountWithOutTax(list[4]);
		} else if (list[0].equals("01")
				&& list[1].equals("11")
				&& (regDigit(list[2], "^\\d{10}") || regDigit(list[2],
						"^\\d{12}")) && CommonUtil.strIsEmptyWithSpace(list[4])
				&& CommonUtil.strIsEmptyWithSpace(list[5])
				&& CommonUtil.strIsEmptyWithSpace(list[6]) && !list[7].equals("")) {
			response.setDocumentType(DocumentTypeEnum.CJ.getValue());
			response.setInvoiceCode(list[2]);
			response.setInvoiceNo(list[3]);
		} else if (list[0].equals("01")
				&& list[1].equals("03")
				&& (regDigit(list[2], "^\\d{10}") || regDigit(list[2],
						"^\\d{12}")) && CommonUtil.regNumber(list[4])
				&& checkInvoiceDate(list[5]) && list[6].equals("")) {
			response.setDocumentType(DocumentTypeEnum.J.getValue());
			response.setInvoiceCode(list[2]);
			response.setInvoiceNo(list[3]);
			response.setInvoiceTime(list[5]);
			response.setAmountWithOutTax(list[4]);
		} else if (list[0].equals("01")
				&& list[1].equals("10")
				&& (regDigit(list[2], "^\\d{10}") || regDigit(list[2], "^\\d{12}"))) {
			// An 18-digit field 4 plus a 66-character field 7 gives CB, with amount and date
			// shifted to fields 5 and 6; otherwise a 20-digit field 6 gives CE.
			if(regDigit(list[4], "^\\d{18}") && list[7].length() == 66 && CommonUtil.regNumber(list[5])
					&& checkInvoiceDate(list[6])){
				response.setDocumentType(DocumentTypeEnum.CB.getValue());
				response.setInvoiceCode(list[2]);
				response.setInvoiceNo(list[3]);
				response.setSellerTaxNo(list[4]);
				response.setAmountWithOutTax(list[5]);
				response.setInvoiceTime(list[6]);
				response.setCipher(list[7]);
			} else if (CommonUtil.regNumber(list[4]) && checkInvoiceDate(list[5])
					&& regDigit(list[6], "^\\d{20}")){
				response.setDocumentType(DocumentTypeEnum.CE.getValue());
				response.setInvoiceCode(list[2]);
				response.setInvoiceNo(list[3]);
				response.setInvoiceTime(list[5]);
				response.setAmountWithOutTax(list[4]);
				response.setCheckCode(list[6]);
			} else {
				return null;
			}
		} else if (list[0].equals("01")
				&& list[1].equals("04")
				&& (regDigit(list[2], "^\\d{10}") || regDigit(list[2], "^\\d{12}"))&&
				CommonUtil.regNumber(list[4]) && checkInvoiceDate(list[5]) &&
				regDigit(list[6], "^\\d{20}")) {
			response.setDocumentType(DocumentTypeEnum.C01.getValue());
			response.setInvoiceCode(list[2]);
			response.setInvoiceNo(list[3]);
			response.setInvoiceTime(list[5]);
			response.setAmountWithOutTax(list[4]);
			response.setCheckCode(list[6]);
		} else {
			return null;
		}

		return response;
	}

	/**
	 * Accepts exactly eight digits read as yyyyMMdd and rejects impossible dates by reading them
	 * back from a lenient Calendar.
	 */
	public boolean checkInvoiceDate(String invoiceDate) {
		if (CommonUtil.strIsEmptyWithSpace(invoiceDate)) return false;
		if (!regDigit(invoiceDate, "^\\d{8}")) return false;
		if (invoiceDate.length() != 8) return false;

		int year = Integer.parseInt(invoiceDate.substring(0, 4));
		int month = Integer.parseInt(invoiceDate.substring(4, 6));
		int day = Integer.parseInt(invoiceDate.substring(6));
		if (month < 1 || month > 12) return false;
		if (day < 1 || day > 31) return false;

		Calendar date = Calendar.getInstance();
		date.set(Calendar.DAY_OF_MONTH, 1);
		date.set(Calendar.YEAR,year);
		date.set(Calendar.MONTH,month-1);
		date.set(Calendar.DAY_OF_MONTH, day);
		// E.g. "20230230" passes the range checks, but the Calendar rolls 30 February forward to 2
		// March, so the month read back is 3 and the method returns false.
		if (year == date.get(Calendar.YEAR)
				&& month == date.get(Calendar.MONTH) + 1
				&& day == date.get(Calendar.DAY_OF_MONTH)) {
			return true;
		}

		return false;
	}

	/**
	 * Expects twelve digits. The first digit must be '0' or '1', digits 1-4 must fall in the
	 * listed ranges and digits 5-6 give the year. E.g. "044031900111" has area 4403 and year 2019,
	 * so it passes when currYear is at least 2019.
	 */
	public boolean checkInvoiceCode12(String invoiceCode, int currYear) {
		if (invoiceCode.charAt(0) == '0' || invoiceCode.charAt(0) == '1')
		{
			int areaNo = Integer.parseInt(invoiceCode.substring(1, 5));
			if (!((areaNo >= 1100 && areaNo <= 1599)
					|| (areaNo >= 2100 && areaNo <= 2399)
					|| (areaNo >= 3100 && areaNo <= 3799)
					|| (areaNo >= 4100 && areaNo <= 4699)
					|| (areaNo >= 5000 && areaNo <= 5499)
					|| (areaNo >= 6100 && areaNo <= 6599))) {
				return false;
			}
			// The two digits are added to 2000, so "19" means 2019; the result must lie between
			// startYear and currYear.
			int year = 2000 + Integer.parseInt(invoiceCode.substring(5, 7));
			if (year < startYear || year > currYear)
				return false;
			return true;
		}
		return false;
	}

	/**
	 * 检验发票代码10位的是否正确
	 */
	public boolean checkInvoiceCode10(String invoiceCode, int currYear) {
		// E.g. "1100211300": the first four digits are 1100 (in range), digits 4-5 give 2021, and
		// the character at index 7 is '3', found in invoiceTypeStr10, so the result is true.
		int one2four = Integer.parseInt(invoiceCode.substring(0, 4));
		if ((one2four >= 1100 && one2four <= 1599)
				|| (one2four >= 2100 && one2four <= 2399)
				|| (one2four >= 3100 && one2four <= 3799)
				|| (one2four >= 4100 && one2four <= 4699)
				|| (one2four >= 5000 && one2four <= 5499)
				|| (one2four >= 6100 && one2four <= 6599)) {
			// Prefixing "20" gives the same 2000-based year as the 12-digit check.
			int year = Integer.parseInt(String.format("20%s",
					invoiceCode.substring(4, 6)));
			if (year < startYear || year > currYear) {
				return false;
			}
			if (!invoiceTypeStr10.contains(Character.toString(invoiceCode
					.charAt(7)))) {
				return false;
			}
			return true;
		}
		return false;
	}

	/**
	 * Compiles the pattern on every call and uses matches(), which must cover the whole input, so
	 * "^\\d{8}" accepts exactly eight digits; null content throws.
	 */
	public boolean regDigit(String content, String regx) {
		Pattern pattern1 = Pattern.compile(regx);
		return pattern1.matcher(content).matches();
	}

	public QRResult decode(String filePath){
		String result = getQRResult(filePath);
		// getQRResult returns "" rather than null on failure, so this emptiness check is what
		// catches unreadable files and images without a barcode.
		if(result == null || CommonUtil.strIsEmptyWithSpace(result)){
			return null;
		}
		return ConvertQRCodeContent(result);
	}
	
	public String getQRResult(String filePath){
		try {
			File file = new File(filePath);
			// A missing or unreadable path returns "" before ImageIO is called.
			if (!file.canRead()) {
				return "";
			}
			BufferedImage bufferedImage = ImageIO.read(file);
			// ImageIO.read returns null when no installed reader handles the file's format.
			if (bufferedImage == null) {
				return "";
			}
			LuminanceSource source = new BufferedImageLuminanceSource(
					bufferedImage);
			Binarizer binarizer = new HybridBinarizer(source);
			BinaryBitmap binarybitmap = new BinaryBitmap(binarizer);
			Map hints = new HashMap();
			hints.put(DecodeHintType.CHARACTER_SET, CHARSET);
			// MultiFormatReader tries each supported barcode format, so text from any barcode type
			// can come back; ConvertQRCodeContent decides whether it is usable.
			Result zxingResult = new MultiFormatReader().decode(binarybitmap,
					hints);
			if (zxingResult == null) {
				return "";
			} else {
				return zxingResult.getText();
			}
		} catch (NotFoundException e) {
			e.printStackTrace();
			return "";
		} catch (IOException e) {
			e.printStackTrace();
			return "";
		}
	}


}
