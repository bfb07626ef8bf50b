/*
 * Reads the first page of a PDF electronic invoice with PDFBox and turns its positioned characters
 * into a PDFInvoice. A region-based parse runs first: it locates the buyer, cipher-area, seller
 * and remark label columns, cuts the page into seven regions, groups each region into lines and
 * reads label:value text. If that result lacks any field that checkInvoice requires, a line-based
 * parse runs instead: it groups characters into rows by y, records anchor rows in the KeyPosition,
 * and classifies each row by its keywords and its position relative to those anchors. Both parses
 * write into the same KeyPosition, so anchors set by the first still steer the second. The
 * fallback result is returned, with any blank fields filled from the first result.
 */
package com.calnelor.ai.manager;

import com.calnelor.ai.model.InvoiceTemplate;
import com.calnelor.ai.model.KeyPosition;
import com.calnelor.ai.model.PDFInvoice;
import com.calnelor.ai.model.enums.DocumentTypeEnum;
import com.calnelor.ai.model.enums.InvoiceTypeEnum;
import com.calnelor.ai.pdfbox.LocalPDDocument;
import com.calnelor.ai.pdfbox.LocalPDFTextStripper;
import com.calnelor.ai.utils.CommonUtil;

import java.awt.Rectangle;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

import org.apache.pdfbox.cos.COSDocument;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.text.TextPosition;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Recognizes invoice information from PDF electronic invoices (PDF电子发票).
 */
@Service
public class PDFService {

	private Logger logger = LoggerFactory.getLogger(PDFService.class);
	/**
	 * Its readAmount is applied to amount fragments before they are stored as text and later
	 * parsed by getAmount.
	 */
	@Autowired
	private AmountService amountService;
	/**
	 * Its checkCipher is applied to every cipher-area fragment before it is added to an invoice's
	 * cipher list; in setInvoiceCipher a null or empty result drops the line.
	 */
	@Autowired
	private CipherService cipherService;

	/**
	 * An unreadable or page-less file gives a blank PDFInvoice rather than an exception, because
	 * readFirstPage logs its own failures and returns null.
	 */
	public PDFInvoice getPDFInvoice(File fileName, KeyPosition keyPosition) throws IOException, Exception {
		ArrayList<List<TextPosition>> list = readFirstPage(fileName);
		if (list == null || list.size() == 0) {
			return new PDFInvoice();
		}

		// The region parse returns null when its label rectangles cannot be found; checkInvoice
		// treats null as incomplete, so that case also falls back.
		PDFInvoice pdfInvoice = getPDFInvoiceV1(list, keyPosition);
		if (!checkInvoice(pdfInvoice)) {
			PDFInvoice pdfInvoice2 = getPDFInvoiceV0(list, keyPosition);
			// The line-based result takes precedence; the region result only fills fields the
			// fallback left blank or zero.
			combineResults(pdfInvoice2, pdfInvoice);
			return pdfInvoice2;
		} else {
			return pdfInvoice;
		}
	}

	/**
	 * Copies a field from invoice1 into dst only when dst's copy is blank, zero or an empty list.
	 * Invoice code and number must also pass their format checks. Check code, machine code,
	 * invoice type, document type, addresses, banks and stamper are not copied.
	 */
	private void combineResults(PDFInvoice dst, PDFInvoice invoice1) {
		if (null == invoice1 || null == dst) {
			return;
		}

		if (CommonUtil.strIsEmptyWithSpace(dst.getInvoiceCode()) && checkInvoiceCode(invoice1.getInvoiceCode())) {
			dst.setInvoiceCode(invoice1.getInvoiceCode());
		}

		if (CommonUtil.strIsEmptyWithSpace(dst.getInvoiceNo()) && checkInvoiceNo(invoice1.getInvoiceNo())) {
			dst.setInvoiceNo(invoice1.getInvoiceNo());
		}

		if (CommonUtil.strIsEmptyWithSpace(dst.getInvoiceTime())) {
			dst.setInvoiceTime(invoice1.getInvoiceTime());
		}

		if (dst.getTotalAmountTaxNum() == 0) {
			dst.setTotalAmountTaxNum(invoice1.getTotalAmountTaxNum());
		}
		if (dst.getTotalAmount() == 0) {
			dst.setTotalAmount(invoice1.getTotalAmount());
		}

		if (dst.getTotalTax() == 0) {
			dst.setTotalTax(invoice1.getTotalTax());
		}

		if (dst.getCipherList() == null || dst.getCipherList().size() == 0) {
			dst.setCipherList(invoice1.getCipherList());
		}

		if (CommonUtil.strIsEmptyWithSpace(dst.getSellerTaxNo())) {
			dst.setSellerTaxNo(invoice1.getSellerTaxNo());
		}

		if (CommonUtil.strIsEmptyWithSpace(dst.getSellerName())) {
			dst.setSellerName(invoice1.getSellerName());
		}

		if (CommonUtil.strIsEmptyWithSpace(dst.getPurchaserTaxNo())) {
			dst.setPurchaserTaxNo(invoice1.getPurchaserTaxNo());
		}

		if (CommonUtil.strIsEmptyWithSpace(dst.getPurchaserName())) {
			dst.setPurchaserName(invoice1.getPurchaserName());
		}

		if (CommonUtil.strIsEmptyWithSpace(dst.getPayee())) {
			dst.setPayee(invoice1.getPayee());
		}

		if (CommonUtil.strIsEmptyWithSpace(dst.getRemark())) {
			dst.setRemark(invoice1.getRemark());
		}

		if (CommonUtil.strIsEmptyWithSpace(dst.getRecheck())) {
			dst.setRecheck(invoice1.getRecheck());
		}
		if (CommonUtil.strIsEmptyWithSpace(dst.getDrawer())) {
			dst.setDrawer(invoice1.getDrawer());
		}
	}

	/**
	 * Returns the characters of page 1 grouped by article, sorted by position, or null when the
	 * file has no pages or any exception occurs.
	 */
	private ArrayList<List<TextPosition>> readFirstPage(File fileName) throws IOException, Exception {
		PDDocument document = null;
		try {
			logger.info(fileName.getName());

			document = LocalPDDocument.load(fileName);
			int pageNumber = document.getNumberOfPages();
			if (pageNumber <= 0) {
				return null;
			}

			LocalPDFTextStripper printer = new LocalPDFTextStripper();
			printer.setStartPage(1);
			printer.setEndPage(1);
			printer.setSortByPosition(true);

			// Called for its side effect: the stripper fills its per-article character lists
			// during this pass, and the returned string is discarded.
			printer.getText(document);
			return printer.getCharactersByArticle();
		} catch (IOException ex) {
			logger.error("readPDFContent", ex);
			return null;
		} catch (Exception ex) {
			logger.error("readPDFContent", ex);
			return null;
		} finally {
			// Closes the underlying COSDocument and then the PDDocument; a failure while closing
			// is only logged.
			if (null != document) {
				try {
					COSDocument cos = document.getDocument();
					if (cos != null) {
						cos.close();
					}
					document.close();

				} catch (IOException ex) {
					logger.error("readPDFContent", "close document fail");
				}
			}
		}
	}

	/**
	 * Order matters. getInvoiceLines builds the rows and records the cipher, remark and seller
	 * column x values. setTextPosition then records the total, check-code, machine-code and
	 * invoice-number rows. Only after both does convertTextToMap classify rows against those
	 * anchors.
	 */
	private PDFInvoice getPDFInvoiceV0(ArrayList<List<TextPosition>> pdfList, KeyPosition keyPosition) {
		Map<Double, InvoiceTemplate> mapList = getInvoiceLines(pdfList, keyPosition);
		setTextPosition(mapList, keyPosition);
		return convertTextToMap(mapList, keyPosition);
	}

	/**
	 * Builds rows keyed by the floor of each character's y, kept in the order rows were first
	 * created, and returns that map. A null or empty input gives an empty map. A second map groups
	 * characters into columns by x to find the vertical section labels.
	 */
	private Map<Double, InvoiceTemplate> getInvoiceLines(ArrayList<List<TextPosition>> pdfList,
			KeyPosition keyPosition) {
		InvoiceTemplate preInvoice;
		Map<Double, InvoiceTemplate> mapX = new LinkedHashMap<>();
		Map<Double, InvoiceTemplate> mapY = new LinkedHashMap<>();
		if (pdfList != null) {
			if (pdfList.size() == 0) {
				return mapY;
			}
		} else {
			return mapY;
		}
		for (List<TextPosition> textList : pdfList) {
			// Each article starts with a fresh template, so the first row created in an article
			// links back to that empty template instead of to a row from the previous article.
			preInvoice = new InvoiceTemplate();
			for (TextPosition item : textList) {
				float currX = item.getX();
				float currY = item.getY();
				float h = item.getHeight();
				float fontSize = item.getFontSize();
				String value = item.getUnicode();
				// Blank, whitespace-only and no-break-space characters neither create rows nor
				// advance column tracking.
				if (value.isEmpty() || value.trim().length() == 0 || "\u00A0".equals(value)) {
					continue;
				}

				/**
				 * mapY data
				 */
				double doubleY = 1.0 * currY;
				// A character joins the row keyed by floor(y). Otherwise it joins the row keyed by
				// ceil(y) if only that row exists. Otherwise it starts a new row at floor(y). For
				// y = 100.4: it joins row 100 if present, else row 101 if present, else a new row
				// 100.
				if (mapY.containsKey(Math.floor(doubleY))) {
					preInvoice = mapY.get(Math.floor(doubleY));
					preInvoice.addYList(currY);
					preInvoice.addXList(currX);
					preInvoice.addHeightList(h);
					preInvoice.appendValue(value);
					preInvoice.addValueList(value);
					preInvoice.setPreX(currX);
					preInvoice.setEndX(item.getEndX());
					preInvoice.setEndY(item.getEndY());
					mapY.put(Math.floor(doubleY), preInvoice);
				}

				if (mapY.containsKey(Math.ceil(doubleY))) {
					// This is true only when the ceil row exists and the floor row does not, so a
					// character already placed in the floor row is not added twice.
					if (mapY.containsKey(Math.ceil(doubleY)) != mapY.containsKey(Math.floor(doubleY))) {
						preInvoice = mapY.get(Math.ceil(doubleY));
						preInvoice.addYList(currY);
						preInvoice.addXList(currX);
						preInvoice.addHeightList(h);
						if ((item.getFontSize() * 3) < Math.abs(currX - preInvoice.getPreX())) {
							preInvoice.appendValue(value);
						} else {
							preInvoice.appendValue(value);
						}
						preInvoice.addValueList(value);
						preInvoice.setPreX(currX);
						preInvoice.setEndX(item.getEndX());
						preInvoice.setEndY(item.getEndY());
						mapY.put(Math.ceil(doubleY), preInvoice);
					}
				}

				if (!mapY.containsKey(Math.floor(doubleY)) && !mapY.containsKey(Math.ceil(doubleY))) {
					InvoiceTemplate currInvoice = new InvoiceTemplate();
					currInvoice.setX(currX);
					currInvoice.setY(currY);
					currInvoice.setBeginX(currX);
					currInvoice.setBeginY(currY);
					currInvoice.setFontSize(item.getFontSize());
					currInvoice.addYList(currY);
					currInvoice.addXList(currX);
					currInvoice.setHeight(h);
					currInvoice.addHeightList(h);
					currInvoice.setWidth(item.getWidth());
					currInvoice.appendValue(value);
					currInvoice.addValueList(value);
					currInvoice.setPreX(currX);
					// preInvoice is the row that took the previous character; the classification
					// branches in convertTextToMap use this link to treat a row as the value of
					// the label row before it.
					currInvoice.setPreInvoice(preInvoice);
					currInvoice.setEndX(item.getEndX());
					currInvoice.setEndY(item.getEndY());
					currInvoice.setPreInvoice(preInvoice);
					mapY.put(Math.floor(doubleY), currInvoice);
					preInvoice = currInvoice;
				}

				// mapX data: characters of one column, used to locate the vertical labels
				double doubleX = 1.0 * currX;
				// Columns are keyed by ceil(x). A character joins a column only when its font size
				// matches exactly; otherwise it is ignored for column purposes.
				if (mapX.containsKey(Math.ceil(doubleX))) {
					InvoiceTemplate xTemp = mapX.get(Math.ceil(doubleX));
					if (xTemp.getFontSize() == fontSize) {
						xTemp.appendValue(value);
						xTemp.setX(currX);
						xTemp.setY(currY);
						String column = xTemp.getValue().toString();
						if (column.endsWith("密码区") || column.endsWith("密区") || column.endsWith("密码")) {
							// The cipher boundary is set one font size left of where the label
							// column starts. For example, a column beginning at x 60 with font 9
							// gives cipherX 51.
							keyPosition.setCipherX(xTemp.getBeginX() - xTemp.getFontSize());
							keyPosition.setCipherY(xTemp.getBeginY());
						} else if (column.endsWith("备注")) {
							keyPosition.setRemarkX(currX);
						} else if (column.endsWith("销售方")) {
							keyPosition.setSellerX(currX);
						}
					}
				} else {
					InvoiceTemplate xTemp = new InvoiceTemplate();
					xTemp.appendValue(value);
					xTemp.setX(currX);
					xTemp.setY(currY);
					xTemp.setBeginX(currX);
					xTemp.setBeginY(currY);
					xTemp.setFontSize(fontSize);
					mapX.put(Math.ceil(doubleX), xTemp);
				}

			}
		}
		return mapY;
	}

	/**
	 * Each row falls into the first branch whose test it meets, so branch order decides ambiguous
	 * rows. For example, a 价税合计 row is caught before the generic 合计 branch. Anchors set while
	 * iterating affect later rows. After the loop, fallbacks for the check code, the cipher type,
	 * amounts and the leftover amount are applied.
	 */
	public PDFInvoice convertTextToMap(Map<Double, InvoiceTemplate> mapTextPosition, KeyPosition keyPosition) {
		PDFInvoice pdfInvoice = new PDFInvoice();
		if (mapTextPosition.isEmpty()) {
			return pdfInvoice;
		}
		List<String> tempCipher = new ArrayList<>();
		InvoiceTemplate tempCheckCode = null;
		String unknownAmount = "";
		for (Double key : mapTextPosition.keySet()) {
			InvoiceTemplate item = mapTextPosition.get(key);
			String value = item.getValue().toString();
			// The title row's position is saved; titleX later separates cipher and check-code text
			// on its right from company text on its left.
			if (value.contains("电子普通") || (value.contains("电子") && value.contains("普通发票"))) {
				pdfInvoice.setInvoiceType(InvoiceTypeEnum.CE);
				keyPosition.setTitleX(item.getX());
				keyPosition.setTitleY(item.getY());
			} else if (value.contains("通用电子") || (value.contains("通用") && value.contains("电子"))) {
				pdfInvoice.setInvoiceType(InvoiceTypeEnum.CCE);
				pdfInvoice.setDocumentType(DocumentTypeEnum.CCE.getValue());
				keyPosition.setTitleX(item.getX());
				keyPosition.setTitleY(item.getY());
			} else if (value.contains("通行费")) {
				pdfInvoice.setInvoiceType(InvoiceTypeEnum.CT);
			} else if (value.contains("货物或应税劳务")) {
				keyPosition.setDetailY(item.getY());
			} else if (value.contains("项目名称")) {
				keyPosition.setDetailY(item.getY());
			} else if (value.contains("普通发票") && value.contains("电") && pdfInvoice.getInvoiceType() == null) {
				pdfInvoice.setInvoiceType(InvoiceTypeEnum.CE);
			} else if (value.contains("普通发票") && pdfInvoice.getInvoiceType() == null) {
				pdfInvoice.setInvoiceType(InvoiceTypeEnum.C);
			} else if (value.contains("发票代码") && CommonUtil.strIsEmptyWithSpace(pdfInvoice.getInvoiceCode())) {
				// Keeps only the digits of the label row. If none are found, it tries the rows
				// keyed one below and one above, e.g. 119 then 121 for row 120.
				String code = checkMachineCodeOrInvoiceCode(value);
				if (CommonUtil.strIsEmptyWithSpace(code)) {
					Double[] keys = { key - 1, key + 1 };
					for (Double k : keys) {
						if (mapTextPosition.containsKey(k)) {
							InvoiceTemplate tempItem = mapTextPosition.get(k);
							String tempValue = tempItem.getValue().toString();
							code = checkMachineCodeOrInvoiceCode(tempValue);
							if (!CommonUtil.strIsEmptyWithSpace(code)) {
								break;
							}
						}
					}

				}
				pdfInvoice.setInvoiceCode(code);
			} else if (value.contains("发票号码") && CommonUtil.strIsEmptyWithSpace(pdfInvoice.getInvoiceNo())) {
				// Skips the 4-character label plus one separator character; the index is clamped
				// so a label at the row's end yields an empty string. For example, "发票号码:12345678"
				// becomes "12345678".
				String invoiceNo = value.substring(Math.min(value.indexOf("发票号码") + 5, value.length()));
				pdfInvoice.setInvoiceNo(setInvoiceNoValue(invoiceNo));
			} else if (((keyPosition.getDetailY() == 0 || item.getY() < keyPosition.getDetailY())
					&& (value.contains("开票日期") || value.matches(".*\\d{4}年\\d{2}月\\d{2}日")))) {

				// Dates are read only above the detail header, or while that header is still
				// unknown, so dates in the body are ignored. The row's y becomes invoiceTimeY,
				// which is the upper bound for purchaser rows.
				String tmpTime = setTimeValue(value);
				if (!CommonUtil.strIsEmptyWithSpace(tmpTime)) {
					pdfInvoice.setInvoiceTime(tmpTime);
					keyPosition.setInvoiceTimeY(item.getY());
				}
			} else if (value.contains("校验码") || (value.contains("校") && value.contains("验") && value.contains("码"))
					|| value.contains("验证码") || (value.contains("验") && value.contains("证") && value.contains("码"))
					|| value.contains("机器编号") || value.contains("检验码")
					|| (value.contains("检") && value.contains("验") && value.contains("码"))) {
				// The row is kept so the five-character check-code extraction can retry it after
				// the loop if no check code was found.
				checkMachineNoCheckCode(item, keyPosition, pdfInvoice);
				tempCheckCode = item;
			} else if (value.contains("名") && value.contains("称")) {
				// Because && binds tighter than ||, a row shorter than four characters is skipped
				// whatever its position. Longer rows are skipped only when they start right of the
				// cipher x, the remark x and the title x together.
				if (item.getX() > keyPosition.getCipherX() && item.getX() > keyPosition.getRemarkX()
						&& item.getX() > keyPosition.getTitleX() || value.length() < 4) {
					continue;
				}
				// The row is split at the cipher boundary, or at the remark x while the cipher x
				// is unknown: the left part holds the label and name, the right part any cipher
				// text on the same line.
				List<String> resultList = getCompanyInfo(
						keyPosition.getCipherX() == 0 ? keyPosition.getRemarkX() : keyPosition.getCipherX(), value,
						item.getxList());
				String name = resultList.get(0).replaceAll("\u00A0", "").replaceAll(" ", "").replaceAll("　", "");
				// After spaces, no-break spaces and full-width spaces are removed, the name starts
				// 3 characters after "名称", skipping the label and a colon. If the label is absent,
				// indexOf gives -1, so the first two characters are dropped.
				name = CommonUtil.strIsEmptyWithSpace(name) || name.length() < 3 ? ""
						: name.substring(name.indexOf("名称") + 3);
				if (isPurchaserInfo(keyPosition, item.getX(), item.getY())
						&& CommonUtil.strIsEmptyWithSpace(pdfInvoice.getPurchaserName())
						&& !CommonUtil.strIsEmptyWithSpace(name)) {
					pdfInvoice.setPurchaserName(name);
				} else if (isSellerInfo(keyPosition, item.getX(), item.getY())
						&& CommonUtil.strIsEmptyWithSpace(pdfInvoice.getSellerName())
						&& !CommonUtil.strIsEmptyWithSpace(name)) {
					pdfInvoice.setSellerName(name);
				}

				// Right-hand text counts as cipher only when the row lies above the detail header
				// or the total row.
				if (resultList.size() > 1 && (item.getY() < keyPosition.getDetailY()
						|| item.getY() < keyPosition.getTotalTaxY())) {
					String temp = resultList.get(1);
					pdfInvoice.addCipherList(cipherService.checkCipher(temp));
					tempCipher.add(temp);
				}

			} else if (value.contains("纳税人识别号") && value.length() > 7) {

				List<String> resultList = getCompanyInfo(
						keyPosition.getCipherX() == 0 ? keyPosition.getRemarkX() : keyPosition.getCipherX(), value,
						item.getxList());
				// The offset found in the whole row, plus the 6-character label, marks the start
				// of the number. Any colon left in front is stripped later by userTaxNoCheck.
				String taxNo = resultList.get(0).length() > 7
						? resultList.get(0).substring(value.indexOf("纳税人识别号") + 6) : "";
				if (taxNo.trim().length() == 0) {
					// If nothing follows the label, the row keyed one below is used, or the
					// current seller tax number when no such row exists.
					InvoiceTemplate invoiceTemp = mapTextPosition.get(key + 1);
					taxNo = invoiceTemp == null ? pdfInvoice.getSellerTaxNo() : invoiceTemp.getValue().toString();
				}

				if (isPurchaserInfo(keyPosition, item.getX(), item.getY())
						&& CommonUtil.strIsEmptyWithSpace(pdfInvoice.getPurchaserTaxNo())) {
					pdfInvoice.setPurchaserTaxNo(userTaxNoCheck(taxNo));
				} else if (isSellerInfo(keyPosition, item.getX(), item.getY())
						&& CommonUtil.strIsEmptyWithSpace(pdfInvoice.getSellerTaxNo())) {
					pdfInvoice.setSellerTaxNo(userTaxNoCheck(taxNo));
				}

				if (resultList.size() > 1) {
					String temp = resultList.get(1);
					pdfInvoice.addCipherList(cipherService.checkCipher(temp));
					tempCipher.add(temp);
				}
			} else if (value.contains("地") && value.contains("址") && value.contains("电") && value.contains("话")) {
				List<String> resultList = getCompanyInfo(
						keyPosition.getCipherX() == 0 ? keyPosition.getRemarkX() : keyPosition.getCipherX(), value,
						item.getxList());
				String addr = resultList.get(0).replaceAll("\u00A0", "").replaceAll(" ", "");
				// Skips the 5-character label "地址、电话" plus a separator; rows of 6 characters or
				// fewer give an empty address.
				addr = addr.length() > 6 ? addr.substring(addr.indexOf("地址、电话") + 6) : "";
				if (isPurchaserInfo(keyPosition, item.getX(), item.getY())
						&& CommonUtil.strIsEmptyWithSpace(pdfInvoice.getPurchaserAddr())
						&& !CommonUtil.strIsEmptyWithSpace(addr)) {
					pdfInvoice.setPurchaserAddr(addr);
				} else if (isSellerInfo(keyPosition, item.getX(), item.getY())
						&& CommonUtil.strIsEmptyWithSpace(pdfInvoice.getSellerAddr())
						&& !CommonUtil.strIsEmptyWithSpace(addr)) {
					pdfInvoice.setSellerAddr(addr);
				}

				if (resultList.size() > 1) {
					String temp = resultList.get(1);
					pdfInvoice.addCipherList(cipherService.checkCipher(temp));
					tempCipher.add(temp);
				}

			} else if (value.contains("开户行及账号")) {
				List<String> resultList = getCompanyInfo(
						keyPosition.getCipherX() == 0 ? keyPosition.getRemarkX() : keyPosition.getCipherX(), value,
						item.getxList());
				// Skips the 6-character label plus a separator, e.g. "开户行及账号:X" gives "X".
				String bank = resultList.get(0).length() > 7
						? resultList.get(0).substring(resultList.get(0).indexOf("开户行及账号") + 7) : "";

				if (isPurchaserInfo(keyPosition, item.getX(), item.getY())
						&& CommonUtil.strIsEmptyWithSpace(pdfInvoice.getPurchaserBank())
						&& !CommonUtil.strIsEmptyWithSpace(bank)) {
					pdfInvoice.setPurchaserBank(bank);
				} else if (isSellerInfo(keyPosition, item.getX(), item.getY())
						&& CommonUtil.strIsEmptyWithSpace(pdfInvoice.getSellerBank())
						&& !CommonUtil.strIsEmptyWithSpace(bank)) {
					pdfInvoice.setSellerBank(bank);
				}

				if (resultList.size() > 1) {
					String temp = resultList.get(1);
					pdfInvoice.addCipherList(cipherService.checkCipher(temp));
					tempCipher.add(temp);
				}
			} else if (value.contains("电子支付标识")) {
				List<String> resultList = getCompanyInfo(
						keyPosition.getCipherX() == 0 ? keyPosition.getRemarkX() : keyPosition.getCipherX(), value,
						item.getxList());
				String bank = "";
				// Only a row that begins with the label followed by a half-width colon marks the
				// invoice as type CB.
				if (value.startsWith("电子支付标识:")) {
					pdfInvoice.setDocumentType(DocumentTypeEnum.CB.getValue());
					pdfInvoice.setInvoiceType(InvoiceTypeEnum.CB);
				}

				if (resultList.get(0).length() > 7) {
					bank = resultList.get(0).substring(resultList.get(0).indexOf("电子支付标识") + 7);
				}

				if (isPurchaserInfo(keyPosition, item.getX(), item.getY())
						&& CommonUtil.strIsEmptyWithSpace(pdfInvoice.getPurchaserBank())
						&& !CommonUtil.strIsEmptyWithSpace(bank)) {
					pdfInvoice.setPurchaserBank(bank);
				}
				if (resultList.size() > 1) {
					String temp = resultList.get(1);
					pdfInvoice.addCipherList(cipherService.checkCipher(temp));
					tempCipher.add(temp);
				}
			} else if (value.contains("价税合计")) {
				// Full-width brackets are normalised and spaces removed, then the row is split on
				// "(小写)". For example, "价税合计（大写）壹佰元整（小写）¥100.00" gives the Chinese text "壹佰元整"
				// (after the 8-character label) and the numeric text "¥100.00".
				value = value.replace('（', '(').replace('）', ')');
				String[] amountTaxText = value.replaceAll("\u00A0", "").replaceAll(" ", "").split("\\(小写\\)");
				String totalAmountTaxChinese = amountTaxText[0]
						.substring(amountTaxText[0].indexOf("价税合计(大写)") + 8);
				String totalAmountTaxNum = amountTaxText.length > 1 ? amountTaxText[1] : "";
				pdfInvoice.setTotalAmountTaxChineseText(totalAmountTaxChinese);
				pdfInvoice.setTotalAmountTaxNumText(totalAmountTaxNum);
			} else if (value.split("¥").length > 2 || value.split("￥").length > 2 ||
					(value.contains("合") && value.contains("计"))) {
				// Splits on ¥, or on ￥ when ¥ is absent. Piece 1 is the total amount and piece 2
				// the total tax. For example, "合计 ¥88.50 ¥11.50" gives "88.50 " and "11.50". A 合计
				// row with no currency sign yields one piece and is skipped.
				String[] amountList = value.split("¥");
				if (amountList.length == 1) {
					amountList = amountList[0].split("￥");
				}

				if (amountList.length < 2) {
					continue;
				}

				pdfInvoice.setTotalAmountText(amountService.readAmount(amountList[1]));
				if (amountList.length > 2) {
					pdfInvoice.setTotalTaxText(amountService.readAmount(amountList[2]));
				}
			} else if (value.contains("¥") || value.contains("￥")) {
				// An amount whose top or bottom lies in the 价税合计 band recorded by setTextPosition
				// is the grand total. Otherwise it fills, in turn, the empty total amount, total
				// tax and grand total. Any further amount is held as unknownAmount, where the last
				// one wins.
				if ((item.getY() >= keyPosition.getTotalTaxY() && item.getY() <= keyPosition.getTotalTaxEndY())
						|| ((item.getY() + item.getHeight()) >= keyPosition.getTotalTaxY()
								&& (item.getY()
										+ item.getHeight()) <= keyPosition.getTotalTaxEndY())) {
					pdfInvoice.setTotalAmountTaxNumText(value);
				} else if (CommonUtil.strIsEmptyWithSpace(pdfInvoice.getTotalAmountText())) {
					pdfInvoice.setTotalAmountText(value);
				} else if (CommonUtil.strIsEmptyWithSpace(pdfInvoice.getTotalTaxText())) {
					pdfInvoice.setTotalTaxText(value);
				} else if (CommonUtil.strIsEmptyWithSpace(pdfInvoice.getTotalAmountTaxNumText())) {
					pdfInvoice.setTotalAmountTaxNumText(value);
				}

				else {
					unknownAmount = value;
				}
			} else if (value.contains("收款人") || value.contains("复核") || value.contains("开票人") || value.contains("销货方")) {
				// The payee is read from 收款人+4 to 复核, the rechecker from 复核+3 to 开票人, and the
				// drawer from 开票人+4 to the seller label. For "收款人:A复核:B开票人:C销售方:", indices 0, 5, 9
				// and 14 give A, B and C. The payee is left blank when 复核 starts before index 5.
				int payeeIndex = value.indexOf("收款人");
				int recheckIndex = value.indexOf("复核");
				int drawerIndex = value.indexOf("开票人");
				int stamperIndex = value.indexOf("销货方");
				stamperIndex = stamperIndex == -1 ? value.indexOf("销售方") : stamperIndex;
				if (value.length() < 5) {
					continue;
				}
				if (CommonUtil.strIsEmptyWithSpace(pdfInvoice.getPayee())) {
					pdfInvoice.setPayee(
							recheckIndex < 5 ? ""
									: value.substring(
											payeeIndex == -1 ? 0 : payeeIndex + 4,
											recheckIndex == -1 ? value.length() : recheckIndex));
				}
				pdfInvoice.setRecheck(recheckIndex == -1 ? pdfInvoice.getRecheck()
						: value.substring(recheckIndex + 3, drawerIndex == -1 ? value.length() : drawerIndex));
				pdfInvoice.setDrawer(drawerIndex == -1 ? pdfInvoice.getDrawer() : value.substring(drawerIndex + 4,
						stamperIndex == -1 ? value.length() : stamperIndex));
				// The signature row's y is recorded as the last row of the invoice.
				keyPosition.setLastRowY(item.getY());

			}
			// 计算纳税人登记号
			else if (item.getPreInvoice().getValue().toString().contains("纳税人识别号")
					&& (value.length() >= 15 && value.length() <= 20)) {
				// This applies to a row following a tax-number label row whose text is 15–20
				// characters. The whole row is stored only if its part left of the boundary also
				// has 15–20 characters.
				List<String> list = getCompanyInfo(
						keyPosition.getCipherX() == 0 ? keyPosition.getRemarkX() : keyPosition.getCipherX(), value,
						item.getxList());
				// 如果通过识别纳税人登记号规则识别结果符合规则
				if (list.size() >= 1 && (list.get(0).length() >= 15 && list.get(0).length() <= 20)) {
					if (isPurchaserInfo(keyPosition, item.getX(), item.getY())
							&& CommonUtil.strIsEmptyWithSpace(pdfInvoice.getPurchaserTaxNo())) {
						pdfInvoice.setPurchaserTaxNo(userTaxNoCheck(value));
					} else if (isSellerInfo(keyPosition, item.getX(), item.getY())
							&& CommonUtil.strIsEmptyWithSpace(pdfInvoice.getSellerTaxNo())) {
						pdfInvoice.setSellerTaxNo(value);
					}
				}

			} else if (item.getPreInvoice().getValue().toString().contains("发票代码")
					&& CommonUtil.strIsEmptyWithSpace(pdfInvoice.getInvoiceCode())
					&& item.getY() > item.getPreInvoice().getY()
					&& item.getY() <= (item.getPreInvoice().getY() + item.getPreInvoice().getHeight())
					&& checkInvoiceCode(value)) {
				// The code must sit below the label's top and within the label's height, and must
				// pass checkInvoiceCode.
				pdfInvoice.setInvoiceCode(value);
			} else if (item.getPreInvoice().getValue().toString().contains("发票号码")
					&& CommonUtil.strIsEmptyWithSpace(pdfInvoice.getInvoiceNo())
					&& item.getY() > item.getPreInvoice().getY()
					&& item.getY() <= (item.getPreInvoice().getY() + item.getPreInvoice().getHeight())
					&& checkInvoiceNo(value)) {
				pdfInvoice.setInvoiceNo(setInvoiceNoValue(value));
			} else if (item.getPreInvoice().getValue().toString().contains("开票日期")
					&& CommonUtil.strIsEmptyWithSpace(pdfInvoice.getInvoiceTime())
					&& ((item.getY() > item.getPreInvoice().getY()
							&& item.getY() <= (item.getPreInvoice().getY() + item.getPreInvoice().getHeight()))
							|| ((item.getPreInvoice().getY() > item.getY())
									&& (item.getPreInvoice().getY() <= item.getY()
											+ item.getHeight())))) {
				// The date row may start below the label's top within its height, or start above
				// the label while reaching down to it.
				String tmpTime = setTimeValue(value);
				if (!CommonUtil.strIsEmptyWithSpace(tmpTime)) {
					pdfInvoice.setInvoiceTime(setTimeValue(value));
				}
			} else if (item.getPreInvoice().getValue().toString().contains("名称")
					&& ((item.getY() > item.getPreInvoice().getY()
							&& item.getY() <= (item.getPreInvoice().getY() + item.getPreInvoice().getHeight()))
							|| ((item.getPreInvoice().getY() > item.getY())
									&& (item.getPreInvoice().getY() <= item.getY()
											+ item.getHeight())))) {
				// The row after a name label is split at the boundary; its left part becomes the
				// purchaser or seller name, chosen by position.
				List<String> list = getCompanyInfo(
						keyPosition.getCipherX() == 0 ? keyPosition.getRemarkX() : keyPosition.getCipherX(), value,
						item.getxList());
				if (isPurchaserInfo(keyPosition, item.getX(), item.getY())) {
					if (CommonUtil.strIsEmptyWithSpace(pdfInvoice.getPurchaserName())) {
						pdfInvoice.setPurchaserName(list.get(0));
					}
				} else if (isSellerInfo(keyPosition, item.getX(), item.getY())
						&& CommonUtil.strIsEmptyWithSpace(pdfInvoice.getSellerName())) {
					pdfInvoice.setSellerName(list.get(0));
				}

				if (list.size() > 1 && (item.getY() <= keyPosition.getDetailY()
						|| item.getY() < keyPosition.getTotalTaxY())) {
					pdfInvoice.addCipherList(cipherService.checkCipher(list.get(1)));
				}

			} else if ((value.length() >= 27 && value.length() < 40)
					&& item.getxList().get(item.getxList().size() - 1) > keyPosition.getCipherX()
					&& ((keyPosition.getDetailY() == 0 && keyPosition.getTotalTaxY() == 0)
							|| item.getY() < keyPosition.getDetailY() || item.getY() < keyPosition.getTotalTaxY())
					&& item.getX() > keyPosition.getTitleX()) {
				if (!(keyPosition.getDetailY() != 0 && (Float.compare(item.getY(), keyPosition.getDetailY()) == 1))) {
					// Counts the leading characters at or left of the cipher x and cuts after one
					// more character. For example, x values 50, 55, 210 with cipherX 200 give i =
					// 2 and substring(3).
					int i = 0;
					for (Float word : item.getxList()) {
						if (word <= keyPosition.getCipherX()) {
							i++;
						} else {
							break;
						}
					}
					pdfInvoice.addCipherList(
							cipherService.checkCipher(value.substring(i == 0 ? 0 : i + 1)));
				}
			} else if ((value.length() >= 22)
					&& item.getxList().get(item.getxList().size() - 1) > keyPosition.getCipherX()
					&& ((keyPosition.getDetailY() == 0 && keyPosition.getTotalTaxY() == 0)
							|| item.getY() < keyPosition.getDetailY() || item.getY() < keyPosition.getTotalTaxY())
					&& item.getX() > keyPosition.getTitleX()) {
				if (!(keyPosition.getDetailY() != 0 && (Float.compare(item.getY(), keyPosition.getDetailY()) == 1))) {
					int i = 0;
					for (Float word : item.getxList()) {
						if (word <= keyPosition.getCipherX()) {
							i++;
						} else {
							break;
						}
					}
					pdfInvoice.addCipherList(
							cipherService.checkCipher(value.substring(i == 0 ? 0 : i + 1)));
				}
			} else {
				// Rows matching no keyword are treated as values for a label on the left in a
				// nearby row.
				getKText(mapTextPosition, item, pdfInvoice, keyPosition);
			}
		}

		// Retries the check code as a five-character lowercase-alphanumeric value, but only if the
		// 20-digit form was not found.
		if (tempCheckCode != null && CommonUtil.strIsEmptyWithSpace(pdfInvoice.getCheckCode())) {
			checkCBCheckCode(tempCheckCode, keyPosition, pdfInvoice);
		}

		// Three or more cipher lines are checked for the all-lowercase-alphanumeric pattern that
		// marks type CB.
		if (pdfInvoice.getCipherList() != null && pdfInvoice.getCipherList().size() >= 3) {
			checkCBCipher(pdfInvoice);
		}

		pdfInvoice.setMachineCode(checkMachineCodeOrInvoiceCode(pdfInvoice.getMachineCode()));
		pdfInvoice.setTotalAmount(getAmount(pdfInvoice.getTotalAmountText()));
		pdfInvoice.setTotalTax(getAmount(pdfInvoice.getTotalTaxText()));
		pdfInvoice.setTotalAmountTaxNum(getAmount(pdfInvoice.getTotalAmountTaxNumText()));
		// Runs last so that unknownAmount fills only fields still empty after the amount texts are
		// parsed.
		checkAmount(unknownAmount, pdfInvoice);
		pdfInvoice.setSheetIndex(1);
		return pdfInvoice;
	}

	/**
	 * Scans the rows keyed floor(y)-10 up to floor(y)-1, then floor(y)+1, skipping the row itself.
	 * For y 305.6 that is keys 295…304, then 306. Label rows that do not start left of the current
	 * row are ignored. The first label row that matches decides, and the method returns even if
	 * nothing is set. Seller values are split at the remark x and purchaser values at the cipher
	 * x.
	 */
	private void getKText(Map<Double, InvoiceTemplate> mapTextPosition, InvoiceTemplate currPosition,
			PDFInvoice pdfInvoice, KeyPosition keyPosition) {
		double floorY = Math.floor(currPosition.getY());
		for (int i = 10; i > -2; i--) {
			if (i != 0) {
				InvoiceTemplate preInvoice = mapTextPosition.get(floorY - i);
				if (preInvoice != null) {
					if (currPosition.getX() <= preInvoice.getX()) {
						continue;
					}
					String value = preInvoice.getValue().toString();
					if (value.contains("名") && value.contains("称")) {
						if (isSellerInfo(keyPosition, currPosition.getX(), currPosition.getY())
								&& CommonUtil.strIsEmptyWithSpace(pdfInvoice.getSellerName())) {
							List<String> list = getCompanyInfo(keyPosition.getRemarkX(),
									currPosition.getValue().toString(), currPosition.getxList());
							pdfInvoice.setSellerName(list.get(0));
							return;
						}

						if (isPurchaserInfo(keyPosition, currPosition.getX(), currPosition.getY())
								&& CommonUtil.strIsEmptyWithSpace(pdfInvoice.getPurchaserName())) {
							List<String> list = getCompanyInfo(keyPosition.getCipherX(),
									currPosition.getValue().toString(), currPosition.getxList());
							pdfInvoice.setPurchaserName(list.get(0));
							if (list.size() > 1) {
								pdfInvoice.addCipherList(cipherService.checkCipher(list.get(1)));
							}
							return;
						}
						return;
					} else if (value.contains("地址、电话")) {
						if (isSellerInfo(keyPosition, currPosition.getX(), currPosition.getY())
								&& CommonUtil.strIsEmptyWithSpace(pdfInvoice.getSellerAddr())) {
							List<String> list = getCompanyInfo(keyPosition.getRemarkX(),
									currPosition.getValue().toString(), currPosition.getxList());
							pdfInvoice.setSellerAddr(list.get(0));
							return;
						}

						if (isPurchaserInfo(keyPosition, currPosition.getX(), currPosition.getY())
								&& CommonUtil.strIsEmptyWithSpace(pdfInvoice.getPurchaserAddr())) {
							List<String> list = getCompanyInfo(keyPosition.getCipherX(),
									currPosition.getValue().toString(), currPosition.getxList());
							pdfInvoice.setPurchaserAddr(list.get(0));
						}
						return;
					} else if (value.contains("电子支付标识")) {
						if (isPurchaserInfo(keyPosition, currPosition.getX(), currPosition.getY())
								&& CommonUtil.strIsEmptyWithSpace(pdfInvoice.getPurchaserBank())) {
							List<String> list = getCompanyInfo(keyPosition.getCipherX(),
									currPosition.getValue().toString(), currPosition.getxList());
							pdfInvoice.setPurchaserBank(list.get(0));
							if (list.size() > 1) {
								pdfInvoice.addCipherList(cipherService.checkCipher(list.get(1)));
							}
							return;
						}
						return;
					} else if (value.contains("开户行及账号")) {
						if (isSellerInfo(keyPosition, currPosition.getX(), currPosition.getY())
								&& CommonUtil.strIsEmptyWithSpace(pdfInvoice.getSellerBank())) {
							List<String> list = getCompanyInfo(keyPosition.getRemarkX(),
									currPosition.getValue().toString(), currPosition.getxList());
							pdfInvoice.setSellerBank(list.get(0));
							return;
						}

						if (isPurchaserInfo(keyPosition, currPosition.getX(), currPosition.getY())
								&& CommonUtil.strIsEmptyWithSpace(pdfInvoice.getPurchaserBank())) {
							List<String> list = getCompanyInfo(keyPosition.getCipherX(),
									currPosition.getValue().toString(), currPosition.getxList());
							pdfInvoice.setPurchaserBank(list.get(0));
							if (list.size() > 1) {
								pdfInvoice.addCipherList(cipherService.checkCipher(list.get(1)));
							}
							return;
						}
						return;
					} else if (value.contains("纳税人识别号")) {
						if (isSellerInfo(keyPosition, currPosition.getX(), currPosition.getY())
								&& CommonUtil.strIsEmptyWithSpace(pdfInvoice.getSellerTaxNo())) {
							List<String> list = getCompanyInfo(keyPosition.getRemarkX(),
									currPosition.getValue().toString(), currPosition.getxList());
							if (list.size() >= 1 && (list.get(0).length() >= 15 && list.get(0).length() <= 20)) {
								pdfInvoice.setSellerTaxNo(userTaxNoCheck(list.get(0)));
							}
							return;
						}

						if (isPurchaserInfo(keyPosition, currPosition.getX(), currPosition.getY())
								&& CommonUtil.strIsEmptyWithSpace(pdfInvoice.getPurchaserTaxNo())) {
							List<String> list = getCompanyInfo(keyPosition.getCipherX(),
									currPosition.getValue().toString(), currPosition.getxList());
							if (list.size() >= 1 && (list.get(0).length() >= 15 && list.get(0).length() <= 20)) {
								pdfInvoice.setPurchaserTaxNo(userTaxNoCheck(list.get(0)));
							}

							if (list.size() > 1) {
								pdfInvoice.addCipherList(cipherService.checkCipher(list.get(1)));
							}
							return;
						}

						return;
					}
				}
			}
		}
	}

	/**
	 * An invoice is complete only with a type, code, number, time, check code, seller tax number
	 * and a non-zero total amount and grand total. Total tax and purchaser fields are not
	 * required.
	 */
	private boolean checkInvoice(PDFInvoice pdfInvoice) {
		if (pdfInvoice == null) {
			return false;
		}

		if (pdfInvoice.getInvoiceType() == null) {
			return false;
		}

		if (CommonUtil.strIsEmptyWithSpace(pdfInvoice.getInvoiceCode())) {
			return false;
		}

		if (CommonUtil.strIsEmptyWithSpace(pdfInvoice.getInvoiceNo())) {
			return false;
		}

		if (CommonUtil.strIsEmptyWithSpace(pdfInvoice.getInvoiceTime())) {
			return false;
		}

		if (CommonUtil.strIsEmptyWithSpace(pdfInvoice.getCheckCode())) {
			return false;
		}

		if (CommonUtil.strIsEmptyWithSpace(pdfInvoice.getSellerTaxNo())) {
			return false;
		}

		if (pdfInvoice.getTotalAmount() == 0) {
			return false;
		}

		if (pdfInvoice.getTotalAmountTaxNum() == 0) {
			return false;
		}

		return true;
	}

	/**
	 * Scans every row and records anchors. It records the 价税合计 band, the check-code label's x and
	 * band, the machine-code row y and the invoice-number band. The 开票人 label's x is used as the
	 * cipher boundary only when none is known yet.
	 */
	private void setTextPosition(Map<Double, InvoiceTemplate> map, KeyPosition position) {
		for (Double key : map.keySet()) {
			InvoiceTemplate item = map.get(key);
			String value = item.getValue().toString();
			String itemStr = value.replace(" ", "");
			// Spaces are removed first so a spaced-out label still matches; continue keeps the
			// total row from matching any later test.
			if (itemStr.contains("价税合计")) {
				position.setTotalTaxY(item.getY());
				position.setTotalTaxEndY((item.getY() + item.getHeight()));
				continue;
			}

			if (value.contains("校验码") || (value.contains("校") && value.contains("验") && value.contains("码"))
					|| value.contains("检验码") || (value.contains("检") && value.contains("验") && value.contains("码"))
					|| value.contains("验证码") || (value.contains("验") && value.contains("证") && value.contains("码"))) {
				// The character offset of the label is used as an index into the row's x list.
				// When none of the three full labels is present, the row's first x is used.
				int index = value.indexOf("校验码");
				index = index == -1 ? value.indexOf("检验码") : index;
				index = index == -1 ? value.indexOf("验证码") : index;
				position.setCheckCodeX(item.getxList().get(Math.max(index, 0)));
				position.setCheckCodeY(item.getY());
				position.setCheckCodeEndY(item.getY() + item.getHeight());
			} else if (value.contains("机器编号")) {
				position.setMachineCodeY(item.getY());
			} else if (value.contains("发票号码")) {
				position.setInvoiceNoY(item.getY());
				position.setInvoiceNoEndY(item.getY() + item.getHeight());
			} else if (value.contains("开票人") && position.getCipherX() == 0) {
				position.setCipherX(item.getxList().get(value.indexOf("开票人")));
			}
		}
	}

	/**
	 * Counts cipher lines containing only digits and lowercase letters. With at least three, it
	 * sets type CB and, if no check code exists, takes the last five characters of the last line.
	 */
	public void checkCBCipher(PDFInvoice pdfInvoice) {
		List<String> cipherList = pdfInvoice.getCipherList();
		if (cipherList == null || cipherList == null) {
			return;
		}

		Pattern pattern = Pattern.compile("[^0-9a-z]");
		int flag = 0;
		for (String str : cipherList) {
			if (null == str) {
				continue;
			}
			boolean result = pattern.matcher(str).find();
			if (!result) {
				flag++;
			}
		}

		if (flag < 3) {
			return;
		}

		pdfInvoice.setInvoiceType(InvoiceTypeEnum.CB);
		String cipher = cipherList.get(cipherList.size() - 1);
		if (CommonUtil.strIsEmptyWithSpace(pdfInvoice.getCheckCode()) && !CommonUtil.strIsEmptyWithSpace(cipher)) {
			pdfInvoice.setCheckCode(cipher.substring(cipher.length() - 5));
		}
	}

	/**
	 * Keeps digits only, e.g. "No.12345678" gives "12345678".
	 */
	private String setInvoiceNoValue(String value) {
		StringBuilder sb = new StringBuilder();
		char[] cs = value.toCharArray();
		for (Character c : cs) {
			if (Character.isDigit(c)) {
				sb.append(c);
			}

		}

		return sb.toString();
	}

	/**
	 * Scans right to left and fills an 8-slot array from the end with digits, reading 'O' and 'o'
	 * as '0'. A row ending in a 4-digit year, 2-digit month and 2-digit day therefore yields those
	 * eight digits joined.
	 */
	private String setTimeValue(String value) {

		String timeText = "";
		char[] chars = new char[8];
		int count = 7;
		for (int i = value.length() - 1; i >= 0; i--) {
			char c = value.charAt(i);
			if (Character.isDigit(c)) {
				chars[count] = c;
				count--;
			}
			if (c == 'O' || c == 'o') {
				chars[count] = '0';
				count--;
			}
			if (count == -1) {
				break;
			}
		}
		// With fewer than eight digits found, the unfilled leading slots keep the null character.
		String invoiceTime = String.valueOf(chars);
		if (chars.length < 8 && chars.length >= 6 && !invoiceTime.toString().startsWith("20")) {
			timeText = String.format("20%s", invoiceTime.substring(2));
		} else if (chars.length < 8) {
			timeText = String.format("%s%7s", invoiceTime, "0");
		} else {
			timeText = invoiceTime;
		}
		return timeText;
	}

	/**
	 * Purchaser rows lie below the machine-code or date row and above the detail header or total
	 * row (or both are unknown). Their x must be at or left of the cipher x or the remark x.
	 */
	private boolean isPurchaserInfo(KeyPosition keyPosition, float x, float y) {
		return ((y > keyPosition.getMachineCodeY() || y > keyPosition.getInvoiceTimeY())
				&& ((keyPosition.getDetailY() <= 0 && keyPosition.getTotalTaxY() <= 0)
						|| y < keyPosition.getDetailY() || y < keyPosition.getTotalTaxY())
				&& (x <= keyPosition.getCipherX() || x <= keyPosition.getRemarkX()));
	}

	/**
	 * Seller rows lie below both the detail header and the total row, and need a known total row.
	 * They also share the purchaser rule on x.
	 */
	private boolean isSellerInfo(KeyPosition keyPosition, float x, float y) {
		return (y > keyPosition.getDetailY() && y > keyPosition.getTotalTaxY())
				&& (x <= keyPosition.getCipherX() || x <= keyPosition.getRemarkX())
				&& keyPosition.getTotalTaxY() > 0;
	}

	/**
	 * A leftover amount fills the total tax if that text is empty, otherwise the grand total if
	 * that is empty. At most one field is filled.
	 */
	private void checkAmount(String unknownAmount, PDFInvoice pdfInvoice) {
		if (CommonUtil.strIsEmptyWithSpace(pdfInvoice.getTotalTaxText()) && !unknownAmount.isEmpty()) {
			pdfInvoice.setTotalTaxText(unknownAmount);
			double amount = getAmount(unknownAmount);
			pdfInvoice.setTotalTax(amount);
		} else if (CommonUtil.strIsEmptyWithSpace(pdfInvoice.getTotalAmountTaxNumText())
				&& !unknownAmount.isEmpty()) {
			pdfInvoice.setTotalAmountTaxNumText(unknownAmount);
			double amount = getAmount(unknownAmount);
			pdfInvoice.setTotalAmountTaxNum(amount);
		}
	}

	/**
	 * Splits text at the x bound passed as pwdY. Characters with x below the bound form the left
	 * part. A character exactly on the bound is dropped, and the rest forms the right part, which
	 * is added only if non-blank. For x values 10, 20, 30, 40 with bound 30, "abcd" gives "ab" and
	 * "d". With bound 0, the left part is empty and the whole text goes right.
	 */
	private List<String> getCompanyInfo(float pwdY, String text, List<Float> list) {
		List<String> resultList = new ArrayList(2);
		int i = 0;
		int j = 0;
		for (Float word : list) {
			if (word < pwdY) {
				i++;
				j++;
			} else if (word == pwdY) {
				j++;
				break;
			} else {
				break;
			}
		}
		resultList.add(i >= text.length() ? text : text.substring(0, i));
		if (text.length() > j) {
			String cipher = text.substring(j);
			if (!CommonUtil.strIsEmptyWithSpace(cipher)) {
				resultList.add(text.substring(j));
			}
		}
		return resultList;
	}

	/**
	 * 判断一行文字是否被截断
	 *
	 * @param text
	 * @return
	 */
	private boolean checkHalfText(String text) {
		if (text == null || text.isEmpty()) {
			return false;
		} else if (text.length() >= 27 && text.length() < 35) {
			return true;
		} else {
			return false;
		}
	}

	public boolean checkInvoiceCode(String code) {
		// matches() needs the whole string, so only 12 characters pass: ten digits followed by
		// "11".
		Pattern pattern = Pattern.compile("^[0-9]{10}11");
		return code != null && pattern.matcher(code).matches();
	}

	public boolean checkInvoiceNo(String invoiceNo) {
		if (invoiceNo == null || invoiceNo.isEmpty()) {
			return false;
		} else {
			// Exactly eight digits, nothing else.
			Pattern pattern = Pattern.compile("^[0-9]{8}");
			return pattern.matcher(invoiceNo).matches();
		}
	}

	/**
	 * Returns only the digits of the text; null or empty gives an empty string.
	 */
	public String checkMachineCodeOrInvoiceCode(String machineCode) {
		StringBuilder temp = new StringBuilder();
		if (machineCode == null || machineCode.isEmpty()) {
			return temp.toString();
		} else {
			for (char word : machineCode.toCharArray()) {
				if (Character.isDigit(word)) {
					temp.append(word);
				}
			}
		}

		return temp.toString();
	}

	public boolean checkMachineCode(String machineCode) {
		if (machineCode == null || machineCode.isEmpty()) {
			return false;
		}
		// True when exactly 12 digits remain after all other characters are removed.
		String newMachineCode = machineCode.replaceAll("[^0-9]", "");
		if (12 == newMachineCode.length()) {
			return true;
		} else {
			return false;
		}
	}

	public boolean checkCheckCode(String checkCode) {
		if (checkCode == null || checkCode.isEmpty()) {
			return false;
		}
		// True when exactly 20 digits remain after all other characters are removed.
		String newCheckCode = checkCode.replaceAll("[^0-9]", "");
		if (20 == newCheckCode.length()) {
			return true;
		} else {
			return false;
		}
	}

	public String getCBCheckCode(String checkCode) {
		if (checkCode == null || checkCode.isEmpty()) {
			return "";
		}
		// Keeps digits and lowercase letters, and returns them only when exactly five remain;
		// otherwise returns an empty string.
		String newCheckCode = checkCode.replaceAll("[^0-9a-z]", "");
		if (5 == newCheckCode.length()) {
			return newCheckCode;
		} else {
			return "";
		}
	}

	public String getCheckCode(String checkCode) {
		if (checkCode == null || checkCode.isEmpty()) {
			return "";
		} else {
			return checkCode.replaceAll("[^0-9]", "");
		}

	}

	/**
	 * Splits the row into machine-code and check-code characters by position. The check code is
	 * stored only if it holds 20 digits and none is set yet. Label-based parsing then runs on the
	 * machine part and on the whole row, which also gives the check code another chance.
	 */
	public void checkMachineNoCheckCode(InvoiceTemplate item, KeyPosition position, PDFInvoice pdfInvoice) {
		if (item == null || position == null) {
			return;
		}
		String[] codes = RecogMachineNoOrCheckCode(item, position);
		String machineNo = codes[0];
		String checkCode = codes[1];
		if (checkCheckCode(checkCode) && CommonUtil.strIsEmptyWithSpace(pdfInvoice.getCheckCode())) {
			pdfInvoice.setCheckCode(getCheckCode(checkCode));
		}
		setMachineNoCheckCode(machineNo, pdfInvoice);
		setMachineNoCheckCode(item.getValue().toString(), pdfInvoice);
	}

	/**
	 * Fills an empty check code from the check-code band, using the five-character
	 * lowercase-alphanumeric form.
	 */
	public void checkCBCheckCode(InvoiceTemplate item, KeyPosition position, PDFInvoice pdfInvoice) {
		if (item == null || position == null) {
			return;
		}
		String[] codes = RecogMachineNoOrCheckCode(item, position);
		String checkCode = codes[1];
		checkCode = getCBCheckCode(checkCode);
		if (!CommonUtil.strIsEmptyWithSpace(checkCode) && CommonUtil.strIsEmptyWithSpace(pdfInvoice.getCheckCode())) {
			pdfInvoice.setCheckCode(checkCode);
		}
	}

	/**
	 * Each character whose x is on the same side of the title x as the check-code label is a
	 * check-code candidate. All other characters, including every character while the check-code x
	 * is unknown, go to the machine code. Candidates outside the band are dropped.
	 */
	private String[] RecogMachineNoOrCheckCode(InvoiceTemplate item, KeyPosition position) {
		StringBuilder checkCodeSB = new StringBuilder();
		StringBuilder machineCodeSB = new StringBuilder();

		for (int i = 0; i <= item.getValueList().size() - 1; i++) {
			// characters on the same side of the title as the check code label may belong to the check code
			if ((position.getCheckCodeX() > 0) &&
					((position.getCheckCodeX() >= position.getTitleX() && item.getxList().get(i) >= position
							.getTitleX())
							|| ((position.getCheckCodeX() <= position.getTitleX()) && (item.getxList().get(i) <= position
									.getTitleX())))) {
				// A character is kept if its top or bottom lies in the band, or the band's top or
				// bottom lies within the character. For example, a band 100–110 and a character at
				// y 95 with height 8 (bottom 103) overlap.
				if (((item.getyList().get(i) >= position.getCheckCodeY())
						&& (item.getyList().get(i) <= position.getCheckCodeEndY()))
						|| ((item.getyList().get(i) + item.getHeightList().get(i)) >= position.getCheckCodeY()
								&& (item.getyList().get(i) + item.getHeightList().get(i)) <= position
										.getCheckCodeEndY())
						|| ((item.getyList().get(i) + item.getHeightList().get(i)) >= position.getCheckCodeY()
								&& (item.getyList().get(i) + item.getHeightList().get(i)) <= position
										.getCheckCodeEndY())
						|| ((position.getCheckCodeY() >= item.getyList().get(i))
								&& (position.getCheckCodeY() <= (item.getyList().get(i) + item.getHeightList().get(i))))
						|| ((position.getCheckCodeEndY() >= item.getyList().get(i))
								&& (position.getCheckCodeEndY() <= (item.getyList().get(i)
										+ item.getHeightList().get(i))))) {
					checkCodeSB.append(item.getValueList().get(i));

				}

			} else {
				machineCodeSB.append(item.getValueList().get(i));
			}
		}
		return new String[] { machineCodeSB.toString(), checkCodeSB.toString() };

	}

	private void setMachineNoCheckCode(String value, PDFInvoice pdfInvoice) {
		// Spaces and no-break spaces are removed. The machine code is taken 4 characters after
		// "机器编号" (label plus colon), and the check code 4 characters after "校验码" or "检验码".
		String checkCodeText = value.toString().replaceAll("\u00A0", "").replaceAll(" ", "");
		String machineCodeText = value.toString().replaceAll("\u00A0", "").replaceAll(" ", "");
		int machineCodeIndex = value.indexOf("机器编号");
		int checkCodeIndex = checkCodeText.indexOf("校验码");
		checkCodeIndex = checkCodeIndex == -1 ? checkCodeText.indexOf("检验码") : checkCodeIndex;
		if (CommonUtil.strIsEmptyWithSpace(pdfInvoice.getMachineCode())) {
			String machineCode = machineCodeIndex == -1 ? machineCodeText
					: machineCodeText.substring(machineCodeIndex + 4);
			if (checkMachineCode(machineCode)) {
				pdfInvoice.setMachineCode(
						checkMachineCodeOrInvoiceCode(machineCode.length() == 0 ? "" : machineCode));
			} else if (checkCodeIndex > machineCodeIndex + 4) {
				machineCode = machineCode.substring(0, checkCodeIndex);
				if (checkMachineCode(machineCode)) {
					pdfInvoice.setMachineCode(
							checkMachineCodeOrInvoiceCode(machineCode.length() == 0 ? "" : machineCode));
				}
			}
		}

		if (CommonUtil.strIsEmptyWithSpace(pdfInvoice.getCheckCode()) && checkCodeIndex != -1) {
			String checkCode = checkCodeText.substring(checkCodeIndex + 4);
			// A check code is accepted only with exactly 20 digits, and then stored as those
			// digits.
			if (checkCheckCode(checkCode)) {
				pdfInvoice.setCheckCode(getCheckCode(checkCode));
			}
		}
	}

	public boolean checkTaxNo(String taxNo) {
		if (taxNo == null || taxNo.isEmpty()) {
			return false;
		} else if (taxNo.length() < 15 || taxNo.length() > 18) {
			return false;
		} else {
			// The whole string must be 15–18 characters drawn from digits and the listed uppercase
			// letters; I, O, S, V and Z are not in the set.
			Pattern pattern = Pattern.compile("^[1234567890ABCDEFGHJKLMNPQRTUWXY]+");
			return pattern.matcher(taxNo).matches();
		}
	}

	public InvoiceTypeEnum getInvoiceType(String text) {
		InvoiceTypeEnum type = null;
		if (text == null || text.isEmpty()) {
			return type;
		} else if (text.contains("普通") || text.contains("通发")) {
			type = InvoiceTypeEnum.C;
			if (text.contains("电发") || text.contains("电子普通")) {
				type = InvoiceTypeEnum.CE;
			}
		}
		return type;
	}

	public double getAmount(String amountText) {
		double amount = 0d;
		if (amountText == null || amountText.isEmpty()) {
			return amount;
		} else {
			// Text with more than one dot, or with no digit, gives 0.
			if ((amountText.split("\\.").length > 2) || !amountText.matches(".*\\d.*")) {
				return amount;
			}
			StringBuilder temp = new StringBuilder();
			// Keeps digits, dots and minus signs, e.g. "¥1,234.50" becomes "1234.50", which parses
			// to 1234.5.
			for (char word : amountText.toCharArray()) {
				if (word == '.' || word == '-') {
					temp.append(word);
				}
				if (Character.isDigit(word)) {
					temp.append(word);
				}
			}
			amount = Double.valueOf(temp.toString());
		}
		return amount;
	}

	public String userTaxNoCheck(String taxNo) {
		if (CommonUtil.strIsEmptyWithSpace(taxNo)) {
			return "";
		}
		// Blank input gives an empty string; otherwise only ASCII letters and digits are kept,
		// e.g. ":91AB 12" becomes "91AB12".
		return taxNo.replaceAll("[^0-9a-zA-Z]", "");
	}

	/**
	 * Merges all articles into one list and cuts it into seven regions: head, buyer, cipher,
	 * detail, seller, remark and foot. Each region is grouped into lines with a tolerance of 5 and
	 * parsed by its own reader. Returns null when any label rectangle cannot be placed.
	 */
	private PDFInvoice getPDFInvoiceV1(ArrayList<List<TextPosition>> pdfList, KeyPosition keyPosition) {
		List<TextPosition> texts = new ArrayList<> ();
		for (List<TextPosition> items : pdfList) {
			texts.addAll(items);
		}

		Rectangle[] rects = getMainRegions(texts);
		if (rects == null) {
			return null;
		}
		List<List<TextPosition>> textRegion = splitTexts(texts, rects);
		if (textRegion.size() != 7) {
			return null;
		}
		PDFInvoice pdfInvoice = new PDFInvoice();
		// These four characters are skipped in the head region so they do not join the title line.
		List<String> excludeWords = Arrays.asList(new String[]{"统", "一", "监", "制" });
		Map<Integer, InvoiceTemplate> textHead = textsToLines(textRegion.get(0), 5, false, excludeWords);
		setInvoiceHead(pdfInvoice, textHead, keyPosition);
		Map<Integer, InvoiceTemplate> textBuyer = textsToLines(textRegion.get(1), 5, false);
		setInvoiceBuyer(pdfInvoice, textBuyer, keyPosition);
		Map<Integer, InvoiceTemplate> textCipher = textsToLines(textRegion.get(2), 5, false);
		setInvoiceCipher(pdfInvoice, textCipher, keyPosition);
		// Only the detail region keeps wide gaps as spaces, because setInvoiceAmount splits the
		// total row on spaces.
		Map<Integer, InvoiceTemplate> textDetail = textsToLines(textRegion.get(3), 5, true);
		setInvoiceAmount(pdfInvoice, textDetail, keyPosition);
		Map<Integer, InvoiceTemplate> textSeller = textsToLines(textRegion.get(4), 5, false);
		setInvoiceSeller(pdfInvoice, textSeller, keyPosition);
		// The seller region is also read as a foot, because the signature labels may fall inside
		// the seller rectangle. The foot region is read last and overwrites whatever it finds.
		setInvoiceFoot(pdfInvoice, textSeller, keyPosition);
		Map<Integer, InvoiceTemplate> textRemark = textsToLines(textRegion.get(5), 5, false);
		setInvoiceRemark(pdfInvoice, textRemark, keyPosition);
		Map<Integer, InvoiceTemplate> textFoot = textsToLines(textRegion.get(6), 5, false);
		setInvoiceFoot(pdfInvoice, textFoot, keyPosition);
		return pdfInvoice;
	}

	/**
	 * Finds the vertical labels for buyer, cipher area, seller and remark from their individual
	 * characters. Each becomes a rectangle whose left edge is just right of its label. Index 0 is
	 * buyer, 1 cipher, 2 seller and 3 remark. Missing rectangles are derived from the others, and
	 * widths are set from neighbours and the page width. Returns null when any rectangle is still
	 * missing.
	 */
	private Rectangle[] getMainRegions(List<TextPosition> texts) {
		Rectangle[] rects = new Rectangle[4];
		List<String> strs = Arrays.asList(new String[]{"购", "买", "方", "密", "码", "区", "销", "售", "备", "注"});
		List<String> ends = Arrays.asList(new String[]{"方", "区", "注"});
		Map<Integer, InvoiceTemplate> mapX = new LinkedHashMap<>();
		float pageWidth = 0;
		float fontSize = 0;
		List<TextPosition> tempList = new ArrayList<>();
		for (TextPosition text : texts) {
			String value = text.getUnicode();
			// Only the ten label characters take part, so body text cannot be read as a label
			// column.
			if (!value.isEmpty() && value.trim().length() != 0 && !"\u00A0".equals(value) && !" ".equals(value)
					&& strs.contains(value)) {
				tempList.add(text);
			}
		}
		tempList.sort((a,b) -> (int)(a.getY()-b.getY()));

		for (TextPosition text : tempList) {
			// get metrix, value
			String value = text.getUnicode();
			if (value.isEmpty() || value.trim().length() == 0 || "\u00A0".equals(value)) {
				continue;
			}
			if (!strs.contains(value)) {
				continue;
			}

			float x = text.getX();
			float y = text.getY();
			pageWidth = text.getPageWidth();
			// The font size and page width kept are those of the last label character seen, and
			// they later size the rectangle widths.
			fontSize = Math.max(text.getFontSize(), text.getFontSizeInPt());

			/**
			 * mapX or list data with font, mapY
			 */
			int roundX = Math.round(x);
			// Characters within ±3 of an existing column's rounded x join that column; otherwise
			// they start a new column keyed by their own rounded x.
			Integer lineNo = findLine(mapX.keySet(), roundX-3, roundX+3);
			if (lineNo >= 0) {
				Integer k = lineNo;
				InvoiceTemplate xTemp = mapX.get(k);
				if (xTemp.getFontSize() == fontSize) {
					xTemp.appendValue(value);
					xTemp.setX(x);
					xTemp.setY(y);
					if (!ends.contains(value)) {
						continue;
					}

					// Once an end character completes a label, the rectangle starts one font size
					// right of it and spans from 1.5 font sizes above the first label character to
					// 1.5 below the last. For font 9, x 40 and y from 200 to 230, that is x 49, y
					// 186 and height 57. The width is set later.
					int beginX = (int)(x + fontSize);
					int beginY = (int)(xTemp.getBeginY() - fontSize * 1.5);
					int endY = (int)(y + fontSize * 1.5);
					Rectangle rect = new Rectangle(beginX, beginY, 0, endY-beginY);

					switch (xTemp.getValue().toString()) {
						case "购买方":
							rects[0] = rect;
							// Buyer and cipher columns are removed after matching, so later label
							// characters at that x start a new column.
							mapX.remove(k);
							break;
						case "密码区":
						case "经办人":
							rects[1] = rect;
							mapX.remove(k);
							break;
						case "销售方":
							rects[2] = rect;
							break;
						case "备注":
							rects[3] = rect;
							break;
					}
					continue;
				} else {
					continue;
				}
			} else {
				InvoiceTemplate xTemp = new InvoiceTemplate();
				xTemp.appendValue(value);
				xTemp.setX(x);
				xTemp.setY(y);
				xTemp.setBeginX(x);
				xTemp.setBeginY(y);
				xTemp.setFontSize(fontSize);
				mapX.put(roundX, xTemp);
			}
		}
		// 补充缺失矩形界限
		if (rects[0] != null && rects[3] != null) {
			if (rects[1] == null) {
				rects[1] = new Rectangle(rects[3].x, rects[0].y, 0, rects[0].height);
			}
			if (rects[2] == null) {
				rects[2] = new Rectangle(rects[0].x, rects[3].y, 0, rects[3].height);
			}
		}
		if (rects[1] != null && rects[2] != null) {
			if (rects[0] == null) {
				rects[0] = new Rectangle(rects[2].x, rects[1].y, 0, rects[1].height);
			}
			if (rects[3] == null) {
				rects[3] = new Rectangle(rects[1].x, rects[2].y, 0, rects[2].height);
			}
		}
		// 根据指定格式的水平正中线分割
		if (rects[0] != null && rects[1] != null) {
			// The left rectangle ends two font sizes before the right one starts; the right
			// rectangle runs to two font sizes before the page edge. For example, page width 600,
			// x 380 and font 9 give width 202.
			rects[0].width = rects[1].x - rects[0].x - (int)(fontSize * 2);
			rects[1].width = (int)pageWidth - rects[1].x - (int)(fontSize * 2);
		}
		if (rects[2] != null && rects[3] != null) {
			rects[2].width = rects[3].x - rects[2].x - (int)(fontSize * 2);
			rects[3].width = (int)pageWidth - rects[3].x - (int)(fontSize * 2);
		}

		for (int i=0; i<4; i++) {
			if (rects[i] == null) {
				return null;
			}
		}

		return rects;
	}

	/**
	 * Assigns each non-blank character to the first region that matches. Text above both the buyer
	 * and cipher tops goes to the head, and text below the seller bottom to the foot. Text
	 * strictly inside a rectangle goes to that rectangle's region, and text between the buyer
	 * bottom and the seller top goes to the detail. Anything else is dropped.
	 */
	private List<List<TextPosition>> splitTexts(List<TextPosition> texts, Rectangle[] rects) {
		if (rects == null) {
			return null;
		}
		List<TextPosition> textHead = new ArrayList<>();
		List<TextPosition> textBuyer = new ArrayList<>();
		List<TextPosition> textCipher = new ArrayList<>();
		List<TextPosition> textDetail = new ArrayList<>();
		List<TextPosition> textSeller = new ArrayList<>();
		List<TextPosition> textRemark = new ArrayList<>();
		List<TextPosition> textFoot = new ArrayList<>();
		int buyerMaxX = rects[0].x + rects[0].width;
		int buyerMaxY = rects[0].y + rects[0].height;
		int cipherMaxX = rects[1].x + rects[1].width;
		int cipherMaxY = rects[1].y + rects[1].height;
		int sellerMaxX = rects[2].x + rects[2].width;
		int sellerMaxY = rects[2].y + rects[2].height;
		int remarkMaxX = rects[3].x + rects[3].width;
		int remarkMaxY = rects[3].y + rects[3].height;
		for (TextPosition text : texts) {
			// get metrix, value
			String value = text.getUnicode();
			if (value.isEmpty() || value.trim().length() == 0 || "\u00A0".equals(value)) {
				continue;
			}
			float x = text.getX();
			float y = text.getY();
			if (y < rects[0].y && y < rects[1].y) {
				textHead.add(text);
			} else if (y > rects[2].y + rects[2].height) {
				textFoot.add(text);
			} else if (x > rects[0].x && y > rects[0].y && x < buyerMaxX && y < buyerMaxY) {
				textBuyer.add(text);
			} else if (x > rects[1].x && y > rects[1].y && x < cipherMaxX && y < cipherMaxY) {
				textCipher.add(text);
			} else if (x > rects[2].x && y > rects[2].y && x < sellerMaxX && y < sellerMaxY) {
				textSeller.add(text);
			} else if (x > rects[3].x && y > rects[3].y && x < remarkMaxX && y < remarkMaxY) {
				textRemark.add(text);
			} else if (y > buyerMaxY && y < rects[2].y) {
				textDetail.add(text);
			}
		}
		return Arrays.asList(new List[]{textHead, textBuyer, textCipher, textDetail, textSeller, textRemark, textFoot});
	}

	/**
	 * Same as the full overload with no excluded characters.
	 */
	private Map<Integer, InvoiceTemplate> textsToLines(List<TextPosition> texts, int offset, boolean remainEmpty) {
		return textsToLines(texts, offset, remainEmpty, null);
	}

	/**
	 * Sorts the characters by x, reordering the caller's list, so every line reads left to right.
	 * Each character joins the first line whose key, the rounded y of its first character, lies
	 * within ±min(offset, fontSize); otherwise it starts a new line. Lines are therefore kept in
	 * order of their leftmost character, not from top to bottom.
	 */
	private Map<Integer, InvoiceTemplate> textsToLines(List<TextPosition> texts, int offset, boolean remainEmpty, List<String> excludeWords) {
		if (excludeWords == null) {
			excludeWords = new ArrayList<>();
		}
		Map<Integer, InvoiceTemplate> mapY = new LinkedHashMap<>();
		Collections.sort(texts, (a,b) -> Float.compare(a.getX(), b.getX()));
		// create lines
		InvoiceTemplate oldTemp = new InvoiceTemplate();
		for (TextPosition text : texts) {
			// get metrix, value
			String value = text.getUnicode();
			if (excludeWords.contains(value)) {
				continue;
			}
			float x = text.getX();
			float y = text.getY();
			float height = text.getHeight();
			double doubleY = 1.0 * y;
			int roundY = (int)Math.round(doubleY);
			float fontSize = Math.max(text.getFontSize(), text.getFontSizeInPt());
			int minOffset = (int)Math.min(offset, fontSize);
			Integer lineNo = findLine(mapY.keySet(), roundY-minOffset, roundY+minOffset);
			if (lineNo >= 0) {
				// append text in same line
				oldTemp = mapY.get(lineNo);
				if (remainEmpty) {
					float preX = oldTemp.getPreX();
					// When remainEmpty is set, a gap wider than two font sizes before a character
					// inserts one space, positioned one font size left of it. For example, with
					// font 9, previous x 100 and x 130, the gap of 30 exceeds 18.
					if (x - preX > fontSize * 2) {
						oldTemp.addYList(y);
						oldTemp.addXList(x - fontSize);
						oldTemp.addHeightList(height);
						oldTemp.appendValue(" ");
						oldTemp.addValueList(" ");
					}
				}
				oldTemp.addYList(y);
				oldTemp.addXList(x);
				oldTemp.addHeightList(height);
				oldTemp.appendValue(value);
				oldTemp.addValueList(value);
				oldTemp.setPreX(x);
				oldTemp.setEndX(text.getEndX());
				oldTemp.setEndY(text.getEndY());
				mapY.put(lineNo, oldTemp);
			} else {
				// create new line
				InvoiceTemplate newTemp = new InvoiceTemplate();
				newTemp.setX(x);
				newTemp.setY(y);
				newTemp.setBeginX(x);
				newTemp.setBeginY(y);
				newTemp.setFontSize(text.getFontSize());
				newTemp.addYList(y);
				newTemp.addXList(x);
				newTemp.setHeight(height);
				newTemp.addHeightList(height);
				newTemp.setWidth(text.getWidth());
				newTemp.appendValue(value);
				newTemp.addValueList(value);
				newTemp.setPreX(x);
				// A new line links to the line that took the previous character, or to an empty
				// template for the first line.
				newTemp.setPreInvoice(oldTemp);
				newTemp.setEndX(text.getEndX());
				newTemp.setEndY(text.getEndY());
				newTemp.setPreInvoice(oldTemp);
				mapY.put(roundY, newTemp);
				oldTemp = newTemp;
			}
		}
		return mapY;
	}

	/**
	 * Returns the first key, in insertion order, that lies within [min, max], or -1 when none
	 * does.
	 */
	private Integer findLine(Set<Integer> set, int min, int max) {
		for (Integer k : set) {
			if (k >= min && k <= max) {
				return k;
			}
		}
		return -1;
	}

	/**
	 * Each line is read from right to left, one colon at a time. The key is the three characters
	 * before the last colon and the value everything after it. The line is then cut before the
	 * label and the step repeats. For "发票代码:A发票号码:B", the colon at 10 gives 票号码 = B, and the line
	 * becomes "发票代码:A", which gives 票代码 = A.
	 */
	private void setInvoiceHead(PDFInvoice pdfInvoice, Map<Integer, InvoiceTemplate> lines, KeyPosition keyPosition) {
		for (InvoiceTemplate item : lines.values()) {
			String line = item.getValue().toString();
			line = line.replace('：',':');
			String k,v;
			int offset;
			while ((line.length() > 0)) {
				int index = line.lastIndexOf(":");
				if (index < 3) {
					break;
				}
				k = line.substring(index-3, index);
				v = line.substring(index+1);
				offset = 4;
				switch (k) {
					case "票代码":
						pdfInvoice.setInvoiceCode(checkMachineCodeOrInvoiceCode(v));
						break;
					case "票号码":
						pdfInvoice.setInvoiceNo(setInvoiceNoValue(v));
						break;
					case "票日期":
						if (v.matches(".*\\d{4}年\\d{2}月\\d{2}日")) {
							String tmpTime = setTimeValue(v);
							if (!CommonUtil.strIsEmptyWithSpace(tmpTime)) {
								pdfInvoice.setInvoiceTime(tmpTime);
								keyPosition.setInvoiceTimeY(item.getY());
							}
						}
						break;
					case "校验码":
					case "验证码":
					case "检验码":
						pdfInvoice.setCheckCode(v);
						keyPosition.setCheckCodeX(item.getX());
						keyPosition.setCheckCodeY(item.getY());
						// Check-code labels are three characters long, so the line is cut 3
						// characters before the colon instead of 4.
						offset = 3;
						break;
					case "器编号":
						if (v.length() > 12) {
							// A machine code value longer than 12 characters is cut to its first
							// 12.
							pdfInvoice.setMachineCode(v.substring(0, 12));
						} else {
							pdfInvoice.setMachineCode(v);
						}
						keyPosition.setMachineCodeY(item.getY());
						break;
					default:
						break;
				}
				if (index < offset) {
					break;
				}
				line = line.substring(0, index-offset);
			}
			// Text left over after all label:value pairs is treated as the title. Once the type is
			// CT it is no longer re-typed.
			if (line.length() == 0 || InvoiceTypeEnum.CT.equals(pdfInvoice.getInvoiceType())) {
				continue;
			}
			if (line.contains("电子普通") || (line.contains("电子") && line.contains("普通发票"))) {
				pdfInvoice.setInvoiceType(InvoiceTypeEnum.CE);
				pdfInvoice.setDocumentType(DocumentTypeEnum.CE.getValue());
				keyPosition.setTitleX(item.getX());
				keyPosition.setTitleY(item.getY());
			} else if (line.contains("通用电子") || (line.contains("通用") && line.contains("电子"))) {
				pdfInvoice.setDocumentType(DocumentTypeEnum.CCE.getValue());
				pdfInvoice.setInvoiceType(InvoiceTypeEnum.CCE);
				keyPosition.setTitleX(item.getX());
				keyPosition.setTitleY(item.getY());
			} else if (line.contains("通行费")) {
				pdfInvoice.setInvoiceType(InvoiceTypeEnum.CT);
				pdfInvoice.setDocumentType(DocumentTypeEnum.CT.getValue());
			} else if (line.contains("普通发票") && line.contains("电") && pdfInvoice.getInvoiceType() == null) {
				pdfInvoice.setInvoiceType(InvoiceTypeEnum.CE);
				pdfInvoice.setDocumentType(DocumentTypeEnum.CE.getValue());
			} else if (line.contains("普通发票") && pdfInvoice.getInvoiceType() == null) {
				pdfInvoice.setInvoiceType(InvoiceTypeEnum.C);
			}
		}
		pdfInvoice.setMachineCode(checkMachineCodeOrInvoiceCode(pdfInvoice.getMachineCode()));
		pdfInvoice.setSheetIndex(1);
	}

	private void setInvoiceBuyer(PDFInvoice pdfInvoice, Map<Integer, InvoiceTemplate> lines, KeyPosition keyPosition) {
		for (InvoiceTemplate item : lines.values()) {
			String line = item.getValue().toString();
			line = line.replace('：',':');
			// Splits on the colon: the key is the text before the first colon, and the value the
			// text between the first and second colons (empty when there is no colon).
			String[] parts = line.split(":");
			if (parts.length < 1) {
				continue;
			}
			String key = parts[0];
			String value = parts.length >= 2 ? parts[1] : "";
			if (key.startsWith("名") && key.endsWith("称")) {
				// The purchaser name row's position is recorded as the purchaser anchor.
				keyPosition.setPurX(item.getX());
				keyPosition.setPurY(item.getY());
				pdfInvoice.setPurchaserName(value);
			} else if (key.contains("纳税人识别号")) {
				pdfInvoice.setPurchaserTaxNo(userTaxNoCheck(value));
			} else if (key.contains("地址") && key.contains("电话")) {
				pdfInvoice.setPurchaserAddr(value);
			} else if (key.contains("开户行及账号")) {
				pdfInvoice.setPurchaserBank(value);
			} else if (key.contains("电子支付标识")) {
				pdfInvoice.setPurchaserBank(value);
				pdfInvoice.setInvoiceType(InvoiceTypeEnum.CB);
				pdfInvoice.setDocumentType(DocumentTypeEnum.CB.getValue());
			}
		}
	}

	/**
	 * Keeps every line that checkCipher leaves non-empty, replaces the invoice's cipher list, and
	 * records the first kept line's position as the cipher anchor. With no lines kept, cipherX
	 * stays 0.
	 */
	private void setInvoiceCipher(PDFInvoice pdfInvoice, Map<Integer, InvoiceTemplate> lines, KeyPosition keyPosition) {
		List<String> ciphers = new ArrayList<>();
		float x = 0;
		float y = 0;
		float endY = 0;
		for (InvoiceTemplate item : lines.values()) {
			String line = cipherService.checkCipher(item.getValue().toString());
			if (null == line || line.length() == 0) {
				continue;
			}

			ciphers.add(line);
			if (x <= 0) {
				x = item.getX();
				y = item.getY();
			}
			endY = item.getY();
		}

		// Exactly three cipher lines whose first has 22 characters mark the invoice as type CB.
		if (ciphers.size() == 3 && ciphers.get(0).length() == 22) {
			pdfInvoice.setInvoiceType(InvoiceTypeEnum.CB);
			pdfInvoice.setDocumentType(DocumentTypeEnum.CB.getValue());
		}

		pdfInvoice.setCipherList(ciphers);
		keyPosition.setCipherX(x);
		keyPosition.setCipherY(y);
	}

	private void setInvoiceAmount(PDFInvoice pdfInvoice, Map<Integer, InvoiceTemplate> lines, KeyPosition keyPosition) {
		String unknownAmount = "";
		for (InvoiceTemplate item : lines.values()) {
			String value = item.getValue().toString();
			if (value.startsWith("价税合计")) {
				value = value.replace('（', '(').replace('）', ')');
				String[] amountTaxText = value.replaceAll("\u00A0", "").replaceAll(" ", "").split("\\(小写\\)");
				String totalAmountTaxChinese = amountTaxText[0]
						.substring(amountTaxText[0].indexOf("价税合计(大写)") + 8);
				String totalAmountTaxNum = amountTaxText.length > 1 ? amountTaxText[1] : "";
				pdfInvoice.setTotalAmountTaxChineseText(totalAmountTaxChinese);
				pdfInvoice.setTotalAmountTaxNumText(amountService.readAmount(totalAmountTaxNum));
			} else if (value.startsWith("合计")) {
				// The detail lines keep gaps as spaces, so "合计 ¥88.50 ¥11.50" splits into the
				// label, the amount and the tax.
				String[] amountList = value.split(" ");
				if (amountList.length > 1) {
					pdfInvoice.setTotalAmountText(amountService.readAmount(amountList[1]));
				}
				if (amountList.length > 2) {
					pdfInvoice.setTotalTaxText(amountService.readAmount(amountList[2]));
				}
			} else if (value.startsWith("合 计")) {
				// When the label itself is spaced as "合 计", the split yields one extra piece, so
				// the amount and tax move to positions 2 and 3.
				String[] amountList = value.split(" ");
				if (amountList.length > 2) {
					pdfInvoice.setTotalAmountText(amountService.readAmount(amountList[2]));
				}
				if (amountList.length > 3) {
					pdfInvoice.setTotalTaxText(amountService.readAmount(amountList[3]));
				}
			} else if (value.contains("%")) {

			}
		}
		pdfInvoice.setTotalAmount(getAmount(pdfInvoice.getTotalAmountText()));
		pdfInvoice.setTotalTax(getAmount(pdfInvoice.getTotalTaxText()));
		pdfInvoice.setTotalAmountTaxNum(getAmount(pdfInvoice.getTotalAmountTaxNumText()));
		checkAmount(unknownAmount, pdfInvoice);
	}

	/**
	 * Unlike the buyer reader, rows without a colon are skipped. The name row's position becomes
	 * the seller anchor.
	 */
	private void setInvoiceSeller(PDFInvoice pdfInvoice, Map<Integer, InvoiceTemplate> lines, KeyPosition keyPosition) {
		for (InvoiceTemplate item : lines.values()) {
			String line = item.getValue().toString();
			line = line.replace('：',':');
			String[] parts = line.split(":");
			if (parts.length < 2) {
				continue;
			}
			String key = parts[0];
			String value = parts[1];
			if (key.startsWith("名") && key.endsWith("称")) {
				pdfInvoice.setSellerName(value);
				keyPosition.setSellerX(item.getX());
				keyPosition.setSellerY(item.getY());
			} else if (key.contains("纳税人识别号")) {
				pdfInvoice.setSellerTaxNo(userTaxNoCheck(value));
			} else if (key.contains("地址") && key.contains("电话")) {
				pdfInvoice.setSellerAddr(value);
			} else if (key.contains("开户行及账号")) {
				pdfInvoice.setSellerBank(value);
			}
		}
	}

	/**
	 * Joins every remark line in map order; the remark x is the first non-zero line x, or 0 when
	 * there are no lines.
	 */
	private void setInvoiceRemark(PDFInvoice pdfInvoice, Map<Integer, InvoiceTemplate> lines, KeyPosition keyPosition) {
		String remark = "";
		float x = 0;
		for (InvoiceTemplate item : lines.values()) {
			String line = item.getValue().toString();
			remark += line;
			if (x == 0) {
				x = item.getX();
			}
		}
		pdfInvoice.setRemark(remark);
		keyPosition.setRemarkX(x);
	}

	/**
	 * Only the first line of the map is read. It is scanned right to left on two-character keys.
	 * For "收款人:A复核:B开票人:C", the colons at 12, 7 and 3 give drawer C, rechecker B and payee A.
	 * Values are set unconditionally, so a later call overwrites them.
	 */
	private void setInvoiceFoot(PDFInvoice pdfInvoice, Map<Integer, InvoiceTemplate> lines, KeyPosition keyPosition) {
		for (InvoiceTemplate item : lines.values()) {
			String value = item.getValue().toString();
			value = value.replace('：',':');
			String k,v;
			int index;
			int offset;
			while ((value.length() > 0)) {
				index = value.lastIndexOf(":");
				if (index < 2) {
					break;
				}
				k = value.substring(index-2, index);
				v = value.substring(index+1);
				offset = 3;
				switch (k) {
					case "款人":
						pdfInvoice.setPayee(v);
						break;
					case "复核":
						pdfInvoice.setRecheck(v);
						// 复核 is a two-character label, so only two characters are cut before its
						// colon.
						offset = 2;
						break;
					case "票人":
						pdfInvoice.setDrawer(v);
						break;
					case "货方":
					case "售方":
						pdfInvoice.setStamper(v);
						break;
					default:
						break;
				}
				if (index <= offset) {
					break;
				}
				value = value.substring(0, index-offset);
			}
			keyPosition.setLastRowY(item.getY());
			break;
		}
	}

	/**
	 * Exposes the line-based row grouping; it also records the column anchors on keyPosition. An
	 * unreadable file gives an empty map.
	 */
	public Map<Double, InvoiceTemplate> loadPDFContent(File fileName, KeyPosition keyPosition)
			throws IOException, Exception {
		ArrayList<List<TextPosition>> list = readFirstPage(fileName);
		return getInvoiceLines(list, keyPosition);
	}

	/**
	 * Looks only at the rows keyed one above and one below, ignoring any that do not start left of
	 * the current row. The raw row text goes into the first matching seller field that is still
	 * empty.
	 */
	private void getSellerKText(Map<Double, InvoiceTemplate> mapTextPosition, InvoiceTemplate currPosition,
			PDFInvoice pdfInvoice) {
		for (int i = 1; i > -2; i--) {
			if (i != 0) {
				InvoiceTemplate preInvoice = mapTextPosition.get(Math.floor(currPosition.getY()) - i);
				if (preInvoice != null) {
					if (currPosition.getX() <= preInvoice.getX()) {
						continue;
					}
					String value = preInvoice.getValue().toString();
					if (value.contains("名") && value.contains("称")
							&& CommonUtil.strIsEmptyWithSpace(pdfInvoice.getSellerName())) {
						pdfInvoice.setSellerName(currPosition.getValue().toString());
						return;
					} else if (value.contains("地址、电话")
							&& CommonUtil.strIsEmptyWithSpace(pdfInvoice.getSellerAddr())) {
						pdfInvoice.setSellerAddr(currPosition.getValue().toString());
						return;
					} else if (value.contains("开户行及账号")
							&& CommonUtil.strIsEmptyWithSpace(pdfInvoice.getSellerBank())) {
						pdfInvoice.setSellerBank(currPosition.getValue().toString());
						return;
					} else if (value.contains("纳税人识别号")
							&& CommonUtil.strIsEmptyWithSpace(pdfInvoice.getSellerTaxNo())) {
						pdfInvoice.setSellerTaxNo(userTaxNoCheck(currPosition.getValue().toString()));
						return;
					}
				}
			}
		}
	}

	/**
	 * Keeps the last 12 digits, right-aligned; with fewer digits the leading slots hold the null
	 * character.
	 */
	private String setInvoiceCode12Value(String value) {
		char[] chars = new char[12];
		int count = 11;
		for (int i = value.length() - 1; i >= 0; i--) {
			char c = value.charAt(i);
			if (Character.isDigit(c)) {
				chars[count] = c;
				count--;
			}
			if (count == -1) {
				break;
			}
		}
		return String.valueOf(chars);
	}
}
