/*
 * Extracts the fields of a motor-vehicle sales invoice (type J) from text fragments placed at page
 * coordinates, and returns them in a PDFInvoice with an InvoiceDetailJ attached. getContent walks
 * the template map and removes spaces from each fragment. It hands the fragment to the first check
 * method that accepts it, and the matching set method then parses the text into the invoice. The
 * checks compare fragment coordinates with reference positions held in the caller's
 * InvoicePosition. Several branches write positions back into that object (amount row, seller
 * phone row, purchaser tax-number x, machine number), so what later fragments match depends on map
 * iteration order and on what the caller filled in beforehand. Many setters keep the first
 * non-empty value they find, while others overwrite it on every match.
 */
package com.calnelor.ai.manager;

import com.calnelor.ai.model.InvoiceDetailJ;
import com.calnelor.ai.model.InvoicePosition;
import com.calnelor.ai.model.InvoiceTemplate;
import com.calnelor.ai.model.PDFInvoice;
import com.calnelor.ai.model.enums.InvoiceTypeEnum;
import com.calnelor.ai.utils.CommonUtil;

import java.util.Map;
import java.util.regex.Pattern;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 机动车销售发票
 * 发票类型：J
 */
@Service
public class VehicleInvoiceService {

    /**
     * Injected by Spring; getContent passes each cipher-area string, reduced to its symbol
     * characters, to checkCipher and appends the returned value to the invoice's cipher list.
     */
    @Autowired
    private CipherService cipherService;

    /**
     * 根据x , y坐标，获取明细列表里 的各项信息
     *
     * @param invoiceTemplateMap
     * @param invoicePosition
     * @return PDFInvoice
     */
    public PDFInvoice getContent(Map<Integer, InvoiceTemplate> invoiceTemplateMap,
            InvoicePosition invoicePosition) {
        // The detail object is attached before the walk, so the vehicle-field setters can read and
        // update it through invoice.getInvoiceDetailJ() without null checks.
        PDFInvoice invoice = new PDFInvoice();
        InvoiceDetailJ invoiceDetailJ = new InvoiceDetailJ();
        invoice.setInvoiceDetailJ(invoiceDetailJ);
        // Entries are visited in the map's own key-set order. Several branches record positions
        // into invoicePosition that later checks read, so a different order can change which
        // branch a fragment falls into.
        for (Integer key : invoiceTemplateMap.keySet()) {
            InvoiceTemplate invoiceTemplate = invoiceTemplateMap.get(key);
            // Removing spaces lets labels split by spacing in the PDF text, such as '开 户 银 行',
            // still match the contiguous-label regexes and the indexOf lookups below.
            String value = invoiceTemplate.getValue().toString().replace(" ", "");

            // -------------- J类型 --------------
            if (value.contains("机动车销售") || (value.contains("机动车") && value.contains("发票"))) {
                // A fragment naming the vehicle-sales invoice only marks the type, and only the
                // first time. It ends the else-if chain, so no other field is read from that
                // fragment.
                if (invoice.getInvoiceType() == null) {
                    invoice.setInvoiceType(InvoiceTypeEnum.J);
                }
            } else if (checkInvoiceCode12Condition(value, invoiceTemplate, invoicePosition)) {
                // The branch order is a priority list: each fragment goes to the first check that
                // accepts it. The code checks come before the number checks, so a value of
                // non-digits followed by exactly twelve digits, containing 代 or 码, becomes the
                // invoice code, overwriting any earlier code.
                invoice.setInvoiceCode(setInvoiceCode12Value(value, invoicePosition));
            } else if (checkInvoiceCode12V2Condition(value, invoiceTemplate, invoicePosition)) {
                // The V2 pattern (label characters followed by twelve digits) only fills the code
                // while the primary branch has left it empty.
                if (CommonUtil.strIsEmptyWithSpace(invoice.getInvoiceCode())) {
                    invoice.setInvoiceCode(setInvoiceCode12Value(value, invoicePosition));
                }

            } else if (checkInvoiceNoCondition(value, invoiceTemplate, invoicePosition)) {
                // A primary invoice-number match overwrites any earlier number; the V2 branch
                // below only fills an empty one.
                invoice.setInvoiceNo(setInvoiceNoValue(value, invoicePosition));
            } else if (checkInvoiceNoV2Condition(value, invoiceTemplate, invoicePosition)) {
                if (CommonUtil.strIsEmptyWithSpace(invoice.getInvoiceNo())) {
                    invoice.setInvoiceNo(setInvoiceNoValue(value, invoicePosition));
                }
            } else if (checkInvoiceTimeCondition(value, invoiceTemplate, invoicePosition)) {
                invoice.setInvoiceTime(setInvoiceTimeValue(value, invoicePosition));
            } else if (checkInvoiceCipherCondition(value, invoiceTemplate, invoicePosition)) {
                // Each accepted fragment adds one entry, so a cipher area spread over several
                // fragments yields one list item per matching fragment.
                invoice.addCipherList(cipherService.checkCipher(setInvoiceCipherValue(value)));
            } else if (checkMachineNoCondition(value, invoiceTemplate, invoicePosition,
                    invoice.getInvoiceCode())) {
                // The current invoice code is passed so the check can skip the code's own line;
                // until a code has been found, no fragment can be taken as the machine number.
                setMachineNoValue(value, invoiceTemplate, invoice, invoicePosition);
            } else if (checkPurchaserTaxStrCondition(value, invoiceTemplate, invoicePosition)) {
                setPurchaserTaxValue(value, invoice);
                // Only the first purchaser tax-number fragment records its x; setTaxValue and
                // checkTaxAmountCondition use it as a right-hand bound.
                if (invoicePosition.getPurTaxNoX() <= 0d) {
                    invoicePosition.setPurTaxNoX(invoiceTemplate.getX());
                }
            } else if (checkPurchaserNameCondition(value)) {
                // Purchaser-name labels are tested before the item and number labels, so a
                // fragment holding both kinds is parsed here.
                setPurchaserNameValue(value, invoice);
            } else if (checkItemCondition(value)) {
                setItemValue(value, invoice);
            } else if (checkNumberCondition(value)) {
                setNumberValue(value, invoice);
            } else if (checkNumber2Condition(value)) {
                setNumber2Value(value, invoice);
            } else if (checkAmountWithTaxCondition(value, invoiceTemplate, invoicePosition)) {
                setAmountWithTaxValue(value, invoice);
                // The row's y and y+height are cast to int, truncating fractional coordinates.
                invoicePosition.setTotalAmountTaxY((int) invoiceTemplate.getY());
                invoicePosition.setTotalAmountTaxEndY((int)(invoiceTemplate.getY() + invoiceTemplate.getHeight()));

            } else if (checkAmountWithTaxDoubleCondition(value, invoiceTemplate, invoicePosition)) {
                setAmountWithTaxDoubleValue(value, invoiceTemplate, invoice);
            } else if (checkSellerNameCondition(value, invoiceTemplate, invoicePosition)) {
                setSellerNameValue(value, invoice);
                invoicePosition.setSellerNameY((int) invoiceTemplate.getY());
                invoicePosition.setSellerNameEndY((int) invoiceTemplate.getEndY());
            } else if (checkSellerTelCondition(value)) {
                setSellerTelValue(value, invoice);
                // Storing the phone row's band lets checkSellerNameCondition accept an unlabeled
                // fragment left of the title that overlaps this band, but only for fragments
                // visited after this one.
                invoicePosition.setSellerTelY(invoiceTemplate.getY());
                invoicePosition.setSellerTelEndY((int)(invoiceTemplate.getY() + invoiceTemplate.getHeight()));
            } else if (checkSellerTaxCondition(value, invoiceTemplate, invoicePosition)) {
                setSellerTaxValue(value, invoice);
            } else if (checkSellerAccountCondition(value)) {
                setSellerAccountValue(value, invoice);
            } else if (checkSellerAddrCondition(value)) {
                setSellerAddrValue(value, invoice);
            } else if (checkSellerBankCondition(value)) {
                setSellerBankValue(value, invoice);
            } else if (checkTaxCondition(value)) {
                // checkTaxCondition precedes checkTaxAmountCondition, so any fragment with a digit
                // followed by % goes to setTaxValue, which also picks up the tax amount from the
                // template's other pieces.
                setTaxValue(value, invoiceTemplate, invoice, invoicePosition);
            } else if (checkTaxAmountCondition(value, invoiceTemplate, invoicePosition)) {
                setTaxAmountValue(value, invoice);
            } else if (checkAmountWithoutTaxCondition(value, invoiceTemplate, invoicePosition)) {
                setAmountWithoutTaxValue(value, invoice);
            } else if (checkChineseAmountCondition(value)) {
                // The Chinese-amount check comes last, so it only catches fragments that no
                // earlier branch accepted. It gets the whole template because it works on the
                // individual pieces.
                setChineseAmountValue(invoiceTemplate, invoice, invoicePosition);
            }
        }
        // Fields that were never matched stay unset on the returned invoice; invoicePosition keeps
        // the positions recorded during the walk.
        return invoice;
    }

    // 中文金额识别
    private boolean checkChineseAmountCondition(String value) {
        // True when the value holds at least two consecutive Chinese numeral or currency-unit
        // characters, e.g. '壹佰元整'; a single such character is not enough.
        return value.matches(".*[零壹贰叁肆伍陆柒捌玖拾佰仟万亿分角元圆兆整]{2,}.*");
    }

    private void setChineseAmountValue(InvoiceTemplate invoiceTemplate, PDFInvoice invoice,
        InvoicePosition invoicePosition) {
        // valueList, xList and yList are read with the same index, so the three lists must have
        // equal length and be aligned piece by piece.
        for (int i = 0; i < invoiceTemplate.getValueList().size(); i++) {
            String value = invoiceTemplate.getValueList().get(i).toString();
            float x = invoiceTemplate.getxList().get(i);
            float y = invoiceTemplate.getyList().get(i);
            if (checkChineseAmountCondition(value)) {
                invoice.setTotalAmountTaxChineseText(value);
                // Each Chinese-amount piece overwrites the previous text and value, so the last
                // such piece in the list wins.
                invoice.setTotalAmountTaxChinese(CommonUtil.convertChineseAmount(value));

                // 价税合计的金额 坐标取首次赋值
                if (invoicePosition.getAmountWithTaxNumY() <= 0) {
                    // Only the first Chinese-amount piece fixes the band: its y, y plus the whole
                    // template's height, and its x. That band then drives the numeric match below
                    // and checkAmountWithTaxDoubleCondition.
                    invoicePosition.setAmountWithTaxNumY(y);
                    invoicePosition.setAmountWithTaxNumEndY(y + invoiceTemplate.getHeight());
                    invoicePosition.setAmountWithTaxNumX(x);
                }
            } else if (x > invoicePosition.getTitleX()
                    && (value.matches(".*[小写-]{2,}.*")
                            || (y >= invoicePosition.getAmountWithTaxNumY()
                                    && y <= invoicePosition.getAmountWithTaxNumEndY())
                            || (y + invoiceTemplate.getHeight() >= invoicePosition.getAmountWithTaxNumY()
                                    && y + invoiceTemplate.getHeight() <= invoicePosition.getAmountWithTaxNumEndY())
                            || (invoicePosition.getAmountWithTaxNumY() >= y
                                    && invoicePosition.getAmountWithTaxNumY() <= y + invoiceTemplate.getHeight())
                            || (invoicePosition.getAmountWithTaxNumEndY() >= y
                                    && invoicePosition.getAmountWithTaxNumEndY() <= y + invoiceTemplate.getHeight()))) {
                // This branch is reached by pieces right of the title that either carry two of the
                // characters 小, 写 and - or overlap the amount band vertically. The four overlap
                // tests cover the piece's top or bottom inside the band, and the band's top or
                // bottom inside the piece. Only digits, '.' and '-' are kept, e.g. '(小写)¥1234.50'
                // gives '1234.50'.
                StringBuilder sb = new StringBuilder();
                for (int j = 0; j < value.length(); j++) {
                    if (value.charAt(j) == '.' || value.charAt(j) == '-' || Character.isDigit(value.charAt(j))) {
                        sb.append(value.charAt(j));
                    }
                }
                if (sb.length() != 0) {
                    invoice.setTotalAmountTaxNumText(sb.toString());
                    // Float.valueOf parses the kept characters; a later matching piece replaces
                    // the number.
                    invoice.setTotalAmountTaxNum(Float.valueOf(invoice.getTotalAmountTaxNumText()));
                }
            }
        }
    }

    /**
     * 合计（不含税） x坐标小于标题
     *
     * @param value
     * @return
     */
    private boolean checkAmountWithoutTaxCondition(String value, InvoiceTemplate invoiceTemplate,
            InvoicePosition invoicePosition) {
        // A fragment left of the title that contains two of the characters 小, 写 and - directly
        // followed by a digit, such as '小写123.00', is taken as the total before tax.
        return invoiceTemplate.getX() < invoicePosition.getTitleX()
                && (value.matches(".*[小写-]{2,}\\d.*")
                        || (invoiceTemplate.getX() > invoicePosition.getTitleX() && ((invoiceTemplate.getY() > invoicePosition.getAmountWithTaxNumY()
                        && invoiceTemplate.getY() <= invoicePosition.getAmountWithTaxNumEndY())
                        || ((invoiceTemplate.getY() + invoiceTemplate.getHeight() > invoicePosition.getAmountWithTaxNumY()
                        && invoiceTemplate.getY() + invoiceTemplate.getHeight() <= invoicePosition.getAmountWithTaxNumEndY())))
                        )
                );
    }

    private void setAmountWithoutTaxValue(String value, PDFInvoice invoice) {
        char[] charArray = value.toCharArray();
        StringBuilder sb = new StringBuilder();
        boolean flag = false;
        int count = 0;

        // After the first '.', count rises on every character, including the '.' itself, and the
        // loop ends once it exceeds 2, so at most two characters after the point are read. For
        // '¥1234.567': '1234' is kept, '.' sets count 1, '5' count 2, '6' count 3, giving
        // '1234.56'.
        for (int i = 0; i < value.length() && count <= 2; i++) {
            if (charArray[i] == '.') {
                flag = true;
                sb.append(charArray[i]);
            }
            if (charArray[i] == '-' || Character.isDigit(charArray[i])) {
                sb.append(charArray[i]);
            }
            if (flag) {
                ++count;
            }
        }
        // Nothing is stored when no digit or sign was collected, so any earlier total stays.
        if (sb.length() > 0) {
            invoice.setTotalAmountText(sb.toString());
            invoice.setTotalAmount(Float.valueOf(invoice.getTotalAmountText()));
        }
    }

    /**
     * 增值税额 识别
     *
     * @param value
     * @return
     */
    private boolean checkTaxAmountCondition(String value, InvoiceTemplate invoiceTemplate,
            InvoicePosition invoicePosition) {
        // Matches by text when the value holds three consecutive characters from 增, 值 and 税, or
        // two from 税 and 额. It matches by position when the fragment is right of the title and
        // left of the seller-bank or purchaser-tax x. It must also have a greater y than the
        // seller account or address row, and a y at or past the end of the amount band.
        return value.matches(".*[增值税]{3}.*|.*[税额]{2}.*")
                || (invoiceTemplate.getX() > invoicePosition.getTitleX()
                        && (invoiceTemplate.getX() < invoicePosition.getSellerBankX()
                                || invoiceTemplate.getX() < invoicePosition.getPurTaxNoX())
                        && (invoiceTemplate.getY() > invoicePosition.getSellerAccountY()
                                || invoiceTemplate.getY() > invoicePosition.getSellerAddrY())
                        && invoiceTemplate.getY() >= invoicePosition.getAmountWithTaxNumEndY());
    }

    private void setTaxAmountValue(String value, PDFInvoice invoice) {
        char[] charArray = value.toCharArray();
        StringBuilder sb = new StringBuilder();
        // Scanning backwards and reversing afterwards keeps the characters in their original
        // order; e.g. '税额¥12.34' yields '12.34'.
        for (int i = value.length() - 1; i >= 0; i--) {
            if (charArray[i] == '.' || Character.isDigit(charArray[i]) || charArray[i] == '-') {
                sb.append(charArray[i]);
            }
        }
        if (sb.length() > 0) {
            invoice.setTotalTaxText(sb.reverse().toString());
            // Each match overwrites the previous tax amount.
            invoice.setTotalTax(Float.valueOf(invoice.getTotalTaxText()));
        }
    }

    /**
     * 税率/征收率 识别 ，计算出税额
     *
     * @param value
     * @return
     */
    private boolean checkTaxCondition(String value) {
        // The second alternative accepts any value with a digit directly followed by '%', e.g.
        // '13%', which includes every value the first alternative accepts.
        return value.matches(".*[增值税税率或征收率]{3,}.*\\d[%].*") || value.matches(".*\\d[%].*");
    }

    private void setTaxValue(String value, InvoiceTemplate invoiceTemplate, PDFInvoice invoice,
            InvoicePosition invoicePosition) {
        // Works piece by piece: rate pieces give the tax-rate text, and a numeric piece in the tax
        // column gives the tax amount.
        for (int i = 0; i < invoiceTemplate.getValueList().size(); i++) {
            // A piece like '税率13%' keeps digits and '%' and becomes '13%'; each such piece
            // overwrites the rate text.
            if (invoiceTemplate.getValueList().get(i).toString().matches(".*\\d[%].*")) {
                StringBuilder sb = new StringBuilder();
                for (int j = 0; j < invoiceTemplate.getValueList().get(i).length(); j++) {
                    if (invoiceTemplate.getValueList().get(i).charAt(j) == '%'
                            || Character.isDigit(invoiceTemplate.getValueList().get(i).charAt(j))) {
                        sb.append(invoiceTemplate.getValueList().get(i).charAt(j));
                    }
                }
                if (sb.length() != 0) {
                    invoice.setTaxRateText(sb.toString());
                }
            } else if ((invoiceTemplate.getxList().get(i) > invoicePosition.getTitleX()
                    || invoiceTemplate.getxList().get(i) > invoicePosition.getTaxRateX())
                    && (invoiceTemplate.getxList().get(i) < invoicePosition.getSellerBankX()
                            || invoiceTemplate.getxList().get(i) < invoicePosition.getPurTaxNoX())
                    && CommonUtil.strIsEmptyWithSpace(invoice.getTotalTaxText())) {
                // A non-rate piece counts as the tax amount when it lies right of the title or the
                // tax-rate x and left of the seller-bank or purchaser-tax x, and no tax amount is
                // stored yet. The first such piece wins, and '-' is not kept here, unlike the
                // other amount parsers.
                StringBuilder sb = new StringBuilder();
                for (int j = 0; j < invoiceTemplate.getValueList().get(i).length(); j++) {
                    if (invoiceTemplate.getValueList().get(i).charAt(j) == '.'
                            || Character.isDigit(invoiceTemplate.getValueList().get(i).charAt(j))) {
                        sb.append(invoiceTemplate.getValueList().get(i).charAt(j));
                    }
                }
                if (sb.length() != 0) {
                    invoice.setTotalTaxText(sb.toString());
                    invoice.setTotalTax(Float.valueOf(invoice.getTotalTaxText()));
                }
            }
        }
    }

    /**
     * 销方开户银行 识别
     *
     * @param value
     * @return
     */
    private boolean checkSellerBankCondition(String value) {
        // Two or more consecutive characters from 开, 户, 银 and 行 suffice, so a fragment containing
        // just '银行' also matches.
        return value.matches(".*[开户银行]{2,}.*");
    }

    private void setSellerBankValue(String value, PDFInvoice invoice) {
    	// 去掉符号
    	value = value.replace("|", "");
    	// The pipe and corner-bracket characters are removed before the label is located, so they
    	// do not end up in the stored bank.
    	value = value.replace("」", "");
        int index = value.indexOf("开户银行");
        // Without the full four-character label the result is empty and nothing is stored. With
        // it, the text after the label becomes the bank, and only if no bank was stored before.
        String str = index == -1 ? "" : value.substring(index + 4);
        if (CommonUtil.strIsEmptyWithSpace(invoice.getSellerBank()) && str.length() > 0) {
            invoice.setSellerBank(str);
        }
    }

    /**
     * 销方地址 识别
     *
     * @param value
     * @return
     */
    private boolean checkSellerAddrCondition(String value) {
        // Exactly two consecutive characters drawn from 地 and 址 must appear somewhere, '地址' being
        // the usual case.
        return value.matches(".*[地址]{2}.*");
    }

    private void setSellerAddrValue(String value, PDFInvoice invoice) {
        int index = value.indexOf("地址");
        // Takes the text after '地址', or the whole value when that label is absent; unlike the
        // bank, each match overwrites the stored address.
        String str = value.substring(index == -1 ? 0 : index + 2);
        invoice.setSellerAddr(str);
    }

    /**
     * 销方账号 识别
     *
     * @param value
     * @return
     */
    private boolean checkSellerAccountCondition(String value) {
        return value.matches(".*[账号]{2}.*");
    }

    private void setSellerAccountValue(String value, PDFInvoice invoice) {
        int index = value.indexOf("账号");
        // Takes the text after '账号', or the whole value when that label is absent; each match
        // overwrites the stored account.
        String str = value.substring(index == -1 ? 0 : index + 2);
        invoice.setSellerAccount(str);
    }

    /**
     * 销方纳税人识别号 识别 x坐标小于标题 排除其它纳税人识别号
     *
     * @param value
     * @return
     */
    private boolean checkSellerTaxCondition(String value, InvoiceTemplate invoiceTemplate,
            InvoicePosition invoicePosition) {
        // Needs four or more consecutive characters from the label set, such as '纳税人识别号', and a
        // position left of the title. The purchaser counterpart needs five and a position right of
        // the title.
        return (value.matches(".*[纳税人识别号则的]{4,}.*") && invoiceTemplate.getX() < invoicePosition.getTitleX());
    }

    private void setSellerTaxValue(String value, PDFInvoice invoice) {
        StringBuilder sb = new StringBuilder();
        char[] chars = value.toCharArray();
        for (char c : chars) {
            // Keeps ASCII letters and digits only, dropping the Chinese label; e.g. '纳税人识别号91AB'
            // gives '91AB'.
            if (Pattern.compile("[0-9]|[A-Za-z]").matcher(String.valueOf(c)).matches()) {
                sb.append(c);
            }
        }
        // The first stored seller tax number is kept; later matches are ignored.
        if (CommonUtil.strIsEmptyWithSpace(invoice.getSellerTaxNo())) {
            invoice.setSellerTaxNo(sb.toString());
        }
    }

    /**
     * 销方电话 识别
     *
     * @param value
     * @return
     */
    private boolean checkSellerTelCondition(String value) {
        return value.matches(".*[电话]{2}.*");
    }

    private void setSellerTelValue(String value, PDFInvoice invoice) {
        int index = value.indexOf("电话");
        // Takes the text after '电话', or the whole value when that label is absent; each match
        // overwrites the stored phone.
        String str = value.substring(index == -1 ? 0 : index + 2);
        invoice.setSellerTel(str);
    }

    /**
     * 销方名称 识别
     *
     * @param value
     * @return
     */
    private boolean checkSellerNameCondition(String value, InvoiceTemplate invoiceTemplate,
            InvoicePosition invoicePosition) {
        // Reads as (position guard and (three label characters, or unlabeled overlap with the
        // phone band left of the title)) or four label characters. The guard needs y to be more
        // than 10 below lastRowY or drawerY. A fragment with four consecutive label characters,
        // like '销货单位名称', bypasses the guard entirely.
        return ((invoicePosition.getLastRowY() - invoiceTemplate.getY() > 10)
                || (invoicePosition.getDrawerY() - invoiceTemplate.getY() > 10))
                && (value.matches(".*[销货单位名称]{3,}.*")
                        || ((invoiceTemplate.getX() < invoicePosition.getTitleX()) && ((invoiceTemplate.getY()
                                >= invoicePosition.getSellerTelY() && invoiceTemplate.getY()
                                <= invoicePosition.getSellerTelEndY())
                                || (invoiceTemplate.getY() + invoiceTemplate.getHeight()
                                        >= invoicePosition.getSellerTelY()
                                        && invoiceTemplate.getY() + invoiceTemplate.getHeight()
                                        <= invoicePosition.getSellerTelEndY())
                                || (invoicePosition.getSellerTelY() >= invoiceTemplate.getY()
                                        && invoicePosition.getSellerTelY() <= invoiceTemplate.getY()
                                        + invoiceTemplate.getHeight())
                                || (invoicePosition.getSellerTelEndY() >= invoiceTemplate.getY()
                                        && invoicePosition.getSellerTelEndY() <= invoiceTemplate.getY()
                                        + invoiceTemplate.getHeight()))))
                || value.matches(".*[销货单位名称]{4,}.*");
    }

    private void setSellerNameValue(String value, PDFInvoice invoice) {
    	// 去掉符号
    	value = value.replace("|", "");
    	value = value.replace("」", "");
        int index = value.indexOf("名称");
        // Takes the text after '名称', or the whole value; it is stored only when non-empty and when
        // no seller name exists yet.
        String str = value.substring(index == -1 ? 0 : index + 2);
        if (CommonUtil.strIsEmptyWithSpace(invoice.getSellerName()) && str.length() > 0) {
            invoice.setSellerName(str);
        }
    }

    /**
     * 价税合计 x坐标大于标题
     *
     * @param value
     * @return
     */
    private boolean checkAmountWithTaxDoubleCondition(String value, InvoiceTemplate invoiceTemplate,
            InvoicePosition invoicePosition) {
        // Needs a position right of the title, and either two of 小, 写 and - or an overlap with the
        // amount band recorded by setChineseAmountValue, using the same four overlap tests.
        return invoiceTemplate.getX() > invoicePosition.getTitleX()
                && (value.matches(".*[小写-]{2,}.*")
                        || (invoiceTemplate.getY() >= invoicePosition.getAmountWithTaxNumY()
                                && invoiceTemplate.getY() <= invoicePosition.getAmountWithTaxNumEndY())
                        || (invoiceTemplate.getY() + invoiceTemplate.getHeight() >= invoicePosition.getAmountWithTaxNumY()
                                && invoiceTemplate.getY() + invoiceTemplate.getHeight() <= invoicePosition.getAmountWithTaxNumEndY())
                        || (invoicePosition.getAmountWithTaxNumY() >= invoiceTemplate.getY()
                                && invoicePosition.getAmountWithTaxNumY() <= invoiceTemplate.getY() + invoiceTemplate.getHeight())
                        || (invoicePosition.getAmountWithTaxNumEndY() >= invoiceTemplate.getY()
                                && invoicePosition.getAmountWithTaxNumEndY() <= invoiceTemplate.getY() + invoiceTemplate.getHeight()));
    }

    private void setAmountWithTaxDoubleValue(String value, InvoiceTemplate invoiceTemplate, PDFInvoice invoice) {
        String substring = null;
        int index;
        // A one-piece template takes the text after '小写', or the whole value when it is absent.
        // With several pieces, each pass tests the combined value, so text is taken only when the
        // combined value contains '小写'; otherwise substring stays null and the method returns.
        if (invoiceTemplate.getValueList().size() == 1) {
            index = value.indexOf("小写");
            substring = value.substring(index == -1 ? 0 : index + 2);
        } else {
            for (StringBuilder str : invoiceTemplate.getValueList()) {
                index = value.indexOf("小写");
                if (index != -1) {
                    substring = value.substring(index == -1 ? 0 : index + 2);
                }
            }

        }
        // 未找到“小写”时不处理
        if (substring == null) {
            return;
        }

        StringBuilder sb = new StringBuilder();
        // E.g. for '(小写)¥1130.00' the text after '小写' is ')¥1130.00', and keeping digits, '.' and
        // '-' gives '1130.00'.
        for (Character c : substring.toCharArray()) {
            if (Character.isDigit(c) || c == '.' || c == '-') {
                sb.append(c);
            }
        }
        if (sb.length() > 0) {
            invoice.setTotalAmountTaxNumText(sb.toString());
            invoice.setTotalAmountTaxNum(Float.valueOf(sb.toString()));
        }
    }

    /**
     * 价税合计 y坐标小于销方电话或账号
     *
     * @param value
     * @return
     */
    private boolean checkAmountWithTaxCondition(String value, InvoiceTemplate invoiceTemplate,
            InvoicePosition invoicePosition) {
        // Any value containing '合计' qualifies by text; its y must also be smaller than the seller
        // phone y or the seller account y.
        return (value.matches(".*[价税合计]{3}.*") || value.contains("合计"))
                && (invoiceTemplate.getY() < invoicePosition.getSellerTelY()
                        || invoiceTemplate.getY() < invoicePosition.getSellerAccountY());
    }

    private void setAmountWithTaxValue(String value, PDFInvoice invoice) {
        // 价税合计
        int index = value.indexOf("价税合计");
        // The text after '价税合计', or the whole value, is stored as the Chinese amount and converted
        // by CommonUtil.convertChineseAmount, overwriting earlier values.
        String str = value.substring(index == -1 ? 0 : index + 4);
        invoice.setTotalAmountTaxChineseText(str);
        invoice.setTotalAmountTaxChinese(CommonUtil.convertChineseAmount(str));

    }

    /**
     * 发动机号码 识别
     *
     * @param value
     * @return
     */
    private boolean checkNumber2Condition(String value) {
        // Needs three engine-number label characters, or six from the identification label set,
        // e.g. '车辆识别代号'.
        return value.matches(".*[发动机号码]{3,}.*") || value.matches(".*[车辆识别则代号车架号码吗]{6,}.*");
    }

    private void setNumber2Value(String value, PDFInvoice invoice) {
        // Each index adds its label length to indexOf, so an absent label shows as 2, 1 or 3
        // rather than -1; the comparisons below test for those values.
        int startIndex = value.indexOf("机号码") + 3;
        int middleIndex = value.indexOf("车辆") + 2;
        int lastIndex = value.indexOf("车架号码") + 4;
        // The engine number runs from after '机号码' up to '车辆', or to the end. For
        // '发动机号码ABC123车辆识别代号/车架号码LXYZ' start is 5 and end is 11, giving 'ABC123'.
        int endIndex = startIndex == 2 ? 0 : (middleIndex == 1 ? value.length() : middleIndex - 2);
        if (endIndex != 0 && endIndex > startIndex
                && CommonUtil.strIsEmptyWithSpace(invoice.getInvoiceDetailJ().getEngineNumber())) {
            String engineNumber = value.substring(startIndex, endIndex);
            InvoiceDetailJ invoiceDetailJ = invoice.getInvoiceDetailJ();
            invoiceDetailJ.setEngineNumber(engineNumber);
            invoice.setInvoiceDetailJ(invoiceDetailJ);
        }

        // The identification number runs from after '车架号码' to the end; in the example above
        // lastIndex is 22, giving 'LXYZ'. A value ending with the label gives endIndex equal to
        // lastIndex, and nothing is stored.
        endIndex = lastIndex == 3 ? 0 : value.length();
        if (endIndex != 0 && endIndex != lastIndex
                && CommonUtil.strIsEmptyWithSpace(invoice.getInvoiceDetailJ().getIdentificationNumber())) {
            String bookNo = value.substring(lastIndex, endIndex);
            InvoiceDetailJ invoiceDetailJ = invoice.getInvoiceDetailJ();
            invoiceDetailJ.setIdentificationNumber(bookNo);
            invoice.setInvoiceDetailJ(invoiceDetailJ);
        }
    }

    /**
     * 合格证号、进口证明书号、商检单号 识别
     *
     * @param value
     * @return
     */
    private boolean checkNumberCondition(String value) {
        return value.matches(".*[合格证号]{2,}.*") || value.matches(".*[进口证明书号]{4,}.*")
                || value.matches(".*[商检单号]{2,}.*");
    }

    private void setNumberValue(String value, PDFInvoice invoice) {
        int qualifiedNumIndex = value.indexOf("合格证号");
        int bookNoIndex = value.indexOf("进口证明书号");
        int checkNoIndex = value.indexOf("商检单号");

        // The string is cut in the label order 合格证号, 进口证明书号, 商检单号, and each part ends where the
        // next present label starts. For '合格证号WX123进口证明书号B7商检单号C9' the label indexes are 0, 9 and
        // 17, giving 'WX123', 'B7' and 'C9'.
        int endIndex = bookNoIndex == -1 ? (checkNoIndex == -1 ? value.length() : checkNoIndex) : bookNoIndex;
        if (endIndex != 0 && endIndex > 4
                && CommonUtil.strIsEmptyWithSpace(invoice.getInvoiceDetailJ().getQualifiedNumber())) {

            String qualifiedNumber = value.substring(qualifiedNumIndex == -1 ? 0 : qualifiedNumIndex + 4, endIndex);
            InvoiceDetailJ invoiceDetailJ = invoice.getInvoiceDetailJ();
            invoiceDetailJ.setQualifiedNumber(qualifiedNumber);
            invoice.setInvoiceDetailJ(invoiceDetailJ);
        }

        endIndex = checkNoIndex == -1 ? value.length() : checkNoIndex;
        // The import book number is read only when its label is present or the certificate label
        // is absent, and its end must lie past index 6.
        if (endIndex != 0 && endIndex > 6 && (bookNoIndex != -1 || qualifiedNumIndex == -1)
                && CommonUtil.strIsEmptyWithSpace(invoice.getInvoiceDetailJ().getBookNo())) {
            String bookNo = value.substring(bookNoIndex == -1 ? 0 : bookNoIndex + 6, endIndex);
            InvoiceDetailJ invoiceDetailJ = invoice.getInvoiceDetailJ();
            invoiceDetailJ.setBookNo(bookNo);
            invoice.setInvoiceDetailJ(invoiceDetailJ);
        }

        // The check number is everything after '商检单号'; like the other detail fields, it is filled
        // only while still empty.
        if (checkNoIndex != -1 && endIndex > 4
                && CommonUtil.strIsEmptyWithSpace(invoice.getInvoiceDetailJ().getCheckNo())) {
            String checkNo = value.substring(checkNoIndex + 4);
            InvoiceDetailJ invoiceDetailJ = invoice.getInvoiceDetailJ();
            invoiceDetailJ.setCheckNo(checkNo);
            invoice.setInvoiceDetailJ(invoiceDetailJ);
        }

    }

    /**
     * 发票项目信息识别
     *
     * @param value
     * @return
     */
    private boolean checkItemCondition(String value) {
        return value.matches(".*[车辆类型]{3,}.*") || value.matches(".*[厂牌型号]{3,}.*")
                || value.matches(".*[产地]{2}.*");
    }

    private void setItemValue(String value, PDFInvoice invoice) {
        int vehiclesTypeIndex = value.indexOf("车辆类型");
        int skuIndex = value.indexOf("厂牌型号");
        int originIndex = value.indexOf("产地");

        // Uses the same segmentation as setNumberValue, with the labels 车辆类型, 厂牌型号 and 产地. For
        // '车辆类型轿车厂牌型号AB1产地XX' the type is '轿车', the model 'AB1' and the origin 'XX'.
        int endIndex = skuIndex == -1 ? (originIndex == -1 ? value.length() : originIndex) : skuIndex;
        if (endIndex != 0 && CommonUtil.strIsEmptyWithSpace(invoice.getInvoiceDetailJ().getVehiclesType())) {
            String vehiclesType = value.substring(vehiclesTypeIndex == -1 ? 0 : vehiclesTypeIndex + 4, endIndex);
            InvoiceDetailJ invoiceDetailJ = invoice.getInvoiceDetailJ();
            invoiceDetailJ.setVehiclesType(vehiclesType);
            invoice.setInvoiceDetailJ(invoiceDetailJ);
        }

        endIndex = originIndex == -1 ? value.length() : originIndex;
        // The model is taken when its label exists or when the type label is absent; in the latter
        // case the text from the start up to 产地 becomes the model.
        if (endIndex != 0 && (skuIndex != -1 || vehiclesTypeIndex == -1)
                && CommonUtil.strIsEmptyWithSpace(invoice.getInvoiceDetailJ().getSku())) {
            String sku = value.substring(skuIndex == -1 ? 0 : skuIndex + 4, endIndex);
            InvoiceDetailJ invoiceDetailJ = invoice.getInvoiceDetailJ();
            invoiceDetailJ.setSku(sku);
            invoice.setInvoiceDetailJ(invoiceDetailJ);
        }
        if (originIndex != -1 && CommonUtil.strIsEmptyWithSpace(invoice.getInvoiceDetailJ().getOrigin())) {
            String origin = value.substring(originIndex + 2);
            InvoiceDetailJ invoiceDetailJ = invoice.getInvoiceDetailJ();
            invoiceDetailJ.setOrigin(origin);
            invoice.setInvoiceDetailJ(invoiceDetailJ);
        }
    }

    /**
     * 购方名称 识别
     *
     * @param value
     * @return
     */
    private boolean checkPurchaserNameCondition(String value) {
        return value.matches(".*[购买方名称及标]{4,}.*") || value.matches(".*[身份证号码/]{4,}.*")
                || value.matches(".*[组织机构代码]{3,}.*");
    }

    private void setPurchaserNameValue(String value, PDFInvoice invoice) {
    	// 去掉符号
    	value = value.replace("|", "");
    	value = value.replace("」", "");

        // Labels are tried in the order 身份证号码/, 买方名称及, 组织机构代码, and the index test requires at
        // least one character after the label. The first label with text after it gives the name,
        // which overwrites any earlier one.
        int i = value.indexOf("身份证号码/");
        if (i != -1 && i < value.length() - 6) {
            String substring = value.substring(i + 6);
            invoice.setPurchaserName(substring);
            return;
        }

        i = value.indexOf("买方名称及");
        if (i != -1 && i < value.length() - 5) {
            String substring = value.substring(i + 5);
            invoice.setPurchaserName(substring);
            return;
        }

        i = value.indexOf("组织机构代码");
        if (i != -1 && i < value.length() - 6) {
            String substring = value.substring(i + 6);
            invoice.setPurchaserName(substring);
            return;
        }
    }

    /**
     * 购方纳税人识别号 识别 x坐标大于标题 排除其它纳税人识别号
     *
     * @param value
     * @return
     */
    private boolean checkPurchaserTaxStrCondition(String value, InvoiceTemplate invoiceTemplate,
            InvoicePosition invoicePosition) {
        // Also needs a y greater than the machine number's recorded y, which setMachineNoValue
        // writes.
        return (invoiceTemplate.getX() > invoicePosition.getTitleX() && invoiceTemplate.getY() > invoicePosition.getMachineNoY()
                && value.matches(".*[纳税人识别号则的]{5,}.*"));
    }

    private void setPurchaserTaxValue(String value, PDFInvoice invoice) {
        StringBuilder sb = new StringBuilder();
        char[] chars = value.toCharArray();
        for (char c : chars) {
            if (Pattern.compile("[0-9]|[A-Za-z]").matcher(String.valueOf(c)).matches()) {
                sb.append(c);
            }
        }
        // The first stored purchaser tax number is kept; later matches are ignored.
        if (CommonUtil.strIsEmptyWithSpace(invoice.getPurchaserTaxNo())) {
            invoice.setPurchaserTaxNo(sb.toString());
        }
    }

    /**
     * 购方名称识别
     *
     * @param value
     * @return
     */
    private boolean checkPurchaserNameCondition(String value, InvoiceTemplate invoiceTemplate,
            InvoicePosition invoicePosition) {
        return invoiceTemplate.getX() < invoicePosition.getTitleX() && invoiceTemplate.getY() < invoicePosition.getMachineNoY()
                && (Pattern.compile("^\\d").matcher(value).matches()
                        || value.matches(".*[购买方名称及身份证号码组织机构代码].*"));
    }

    /**
     * 机器编号识别
     *
     * @param value
     * @return
     */
    private boolean checkMachineNoCondition(String value, InvoiceTemplate invoiceTemplate,
            InvoicePosition invoicePosition, String invoiceCode) {
        // The regex needs one of 机, 器, 编 and 号 somewhere before a run of twelve digits. The code
        // test keeps the invoice-code line, which also carries twelve digits, from being taken.
        return !CommonUtil.strIsEmptyWithSpace(invoiceCode) && !value.contains(invoiceCode)
                && invoiceTemplate.getX() < invoicePosition.getTitleX()
                && (invoiceTemplate.getY() < invoicePosition.getDetailItemsY()
                        || invoiceTemplate.getY() < invoicePosition.getPurTaxNoY())
                && Pattern.compile(".*[机器编号]{1,}.*\\d{12}.*").matcher(value).matches();
    }

    private void setMachineNoValue(String value, InvoiceTemplate invoiceTemplate, PDFInvoice invoice,
            InvoicePosition invoicePosition) {
        // Keeps the first machine code found.
        if (!CommonUtil.strIsEmptyWithSpace(invoice.getMachineCode())) {
            return;
        }
        StringBuilder sb = new StringBuilder();
        for (Character c : value.toCharArray()) {
            if (Character.isDigit(c)) {
                sb.append(c);
            }
        }
        // Every digit in the fragment is collected, and they must total exactly twelve. More or
        // fewer leaves the code unset and no position recorded.
        if (sb.length() == 12) {
            invoice.setMachineCode(sb.toString());
            invoicePosition.setMachineNoX((int)invoiceTemplate.getX());
            invoicePosition.setMachineNoY((int)invoiceTemplate.getY());
        }
    }

    /**
     * 密码区识别
     *
     * @param value
     * @return
     */
    private boolean checkInvoiceCipherCondition(String value, InvoiceTemplate invoiceTemplate,
            InvoicePosition invoicePosition) {
        // The guards reject fragments by position. Each reference bound of 0 or less counts as not
        // yet known and is skipped, except the title x, which applies every time.
        if (invoiceTemplate.getX() <= invoicePosition.getTitleX()) {
            return false;
        }

        if (invoicePosition.getDrawerX() > 0 && invoiceTemplate.getX() < invoicePosition.getDrawerX()) {
            return false;
        }

        // 密码区y坐标须在购方名称之上
        if (invoicePosition.getPurNameY() > 0 && invoiceTemplate.getY() >= invoicePosition.getPurNameY()) {
            return false;
        }

        // 密码区y坐标须在购方纳税人识别号之上
        if (invoicePosition.getPurTaxNoY() > 0 && invoiceTemplate.getY() >= invoicePosition.getPurTaxNoY()) {
            return false;
        }

        // 密码区y坐标须在开票日期之下
        if (invoicePosition.getInvoiceTimeEndY() > 0 && invoiceTemplate.getY() <= invoicePosition.getInvoiceTimeEndY()) {
            return false;
        }

        // 密码区y坐标须在发票号码之下
        if (invoicePosition.getInvoiceNoEndY() > 0 && invoiceTemplate.getY() <= invoicePosition.getInvoiceNoEndY()) {
            return false;
        }

        // Because of the surrounding '.*', a value passes as soon as it contains one character
        // from the class, e.g. any single digit.
        if (!Pattern.compile(".*[0123456789<>+-//*]{1,}.*").matcher(value).matches()) {
            return false;
        }

        return true;
    }

    private String setInvoiceCipherValue(String value) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < value.length(); i++) {
            // Keeps, one character at a time, only the characters of the same class used by the
            // check.
            if (Pattern.compile("[0123456789<>+-//*]").matcher(String.valueOf(value.charAt(i))).matches()) {
                sb.append(value.charAt(i));
            }
        }
        return sb.toString();
    }

    private boolean checkInvoiceTimeCondition(String value, InvoiceTemplate invoiceTemplate,
            InvoicePosition invoicePosition) {
        // matches() must cover the whole value. It accepts a single label character, a value
        // ending in digits grouped four-two-two with dashes, or a value ending in '20' followed by
        // six digits.
        return invoiceTemplate.getX() < invoicePosition.getTitleX()
                && Pattern.compile("[开票日期]|.*\\d{4}[-]\\d{2}[-]\\d{2}|.*20\\d{6}").matcher(value).matches();
    }

    private String setInvoiceTimeValue(String value, InvoicePosition invoicePosition) {
        StringBuilder sb = new StringBuilder();
        // Keeps digits only, so a dashed date becomes eight digits.
        for (Character c : value.toCharArray()) {
            if (Character.isDigit(c)) {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * 发票号码识别
     *
     * @param value
     * @return
     */
    private boolean checkInvoiceNoV2Condition(String value, InvoiceTemplate invoiceTemplate,
            InvoicePosition invoicePosition) {
        // The whole value must be three or more label characters followed by exactly eight digits,
        // e.g. '机打号码12345678', and the fragment must lie left of the title.
        return invoiceTemplate.getX() + invoiceTemplate.getHeight() < invoicePosition.getTitleX()
                && Pattern.compile("[机打号码]{3,}\\d{8}").matcher(value).matches();
    }

    private boolean checkInvoiceNoCondition(String value, InvoiceTemplate invoiceTemplate,
            InvoicePosition invoicePosition) {
        // Needs a position right of the title, and either label characters ending in eight digits
        // or a vertical overlap with the recorded invoice-number band, using the same four overlap
        // tests as the amount band.
        return invoiceTemplate.getX() > invoicePosition.getTitleX()
                && (Pattern.compile(".*[发票号码]{3,}\\d{8}").matcher(value).matches()
                        || (invoiceTemplate.getY() >= invoicePosition.getInvoiceNoY()
                                && invoiceTemplate.getY() <= invoicePosition.getInvoiceNoEndY())
                        || (invoiceTemplate.getY() + invoiceTemplate.getHeight() >= invoicePosition.getInvoiceNoY()
                                && invoiceTemplate.getY() + invoiceTemplate.getHeight() <= invoicePosition.getInvoiceNoEndY())
                        || (invoicePosition.getInvoiceNoY() >= invoiceTemplate.getY()
                                && invoicePosition.getInvoiceNoY() <= invoiceTemplate.getY() + invoiceTemplate.getHeight())
                        || (invoicePosition.getInvoiceNoEndY() >= invoiceTemplate.getY()
                                && invoicePosition.getInvoiceNoEndY() <= invoiceTemplate.getY() + invoiceTemplate.getHeight()));
    }

    private String setInvoiceNoValue(String value, InvoicePosition invoicePosition) {
        StringBuilder sb = new StringBuilder();
        // Keeps every digit in the fragment, so any digits inside the label area are included too.
        for (Character c : value.toCharArray()) {
            if (Character.isDigit(c)) {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * 发票代码识别
     *
     * @param value
     * @return
     */
    private boolean checkInvoiceCode12V2Condition(String value, InvoiceTemplate invoiceTemplate,
            InvoicePosition invoicePosition) {
        // Same shape as the invoice-number fallback, but with exactly twelve trailing digits.
        return invoiceTemplate.getX() + invoiceTemplate.getHeight() < invoicePosition.getTitleX()
                && Pattern.compile("[机打号码]{3,}\\d{12}").matcher(value).matches();
    }

    private boolean checkInvoiceCode12Condition(String value, InvoiceTemplate invoiceTemplate,
            InvoicePosition invoicePosition) {
        // Accepts non-digits followed by exactly twelve trailing digits with 代 or 码 in the prefix,
        // or a bare twelve-digit value right of the title.
        return (Pattern.compile("^[^0-9]*\\d{12}$").matcher(value).matches()
                && (value.contains("代") || value.contains("码")))
                || (Pattern.compile("^\\d{12}$").matcher(value).matches() && invoiceTemplate.getX() > invoicePosition.getTitleX());
    }

    private String setInvoiceCode12Value(String value, InvoicePosition invoicePosition) {
        char[] strSd = new char[12];
        int index = 11;

        // Digits are written from the end into slots 11 down to 0. The check methods pass values
        // with exactly twelve digits, which fill the array in order; e.g. '发票代码123456789012'
        // yields '123456789012'.
        for (int i = value.length() - 1; i >= 0; i--) {
            char c = value.charAt(i);
            if (Character.isDigit(c)) {
                strSd[index] = c;
                index--;
            }
            if (index == 12) {
                break;
            }
        }
        return String.valueOf(strSd);
    }
}
