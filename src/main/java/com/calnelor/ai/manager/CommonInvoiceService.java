/*
 * Pulls invoice fields out of a page of positioned text blocks. These include type, date, code,
 * number, machine and check codes, buyer and seller details, signers, amounts and cipher lines.
 * getContent walks the template map in its key order and sends each block down a long if/else
 * chain keyed on text and on coordinates measured against anchors in InvoicePosition. Helpers
 * write into the shared PDFInvoice and sometimes move those anchors (purcherX, sellerX, the QR
 * bounds, the net-amount band), so later blocks see the changes. Most fields are first-write-wins
 * or replaced only by higher confidence. Amounts are reconciled by AmountService at the end, and
 * getCipherPosition is a separate pass over a raw JSON result.
 */
package com.calnelor.ai.manager;

import com.calnelor.ai.model.AmountItem;
import com.calnelor.ai.model.InvoiceAmount;
import com.calnelor.ai.model.InvoicePosition;
import com.calnelor.ai.model.InvoiceTemplate;
import com.calnelor.ai.model.PDFInvoice;
import com.calnelor.ai.model.enums.InvoiceTypeEnum;
import com.calnelor.ai.utils.CommonUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Spring service with no per-invoice fields of its own: everything that changes during a parse
 * lives in the PDFInvoice and InvoicePosition passed in, so one bean can serve all calls.
 */
@Service
public class CommonInvoiceService {
    /**
     * Supplies amount parsing (readAmount), the test for decimal-point-like characters
     * (comparePoint) and the final reconciliation of net, tax, gross and Chinese totals
     * (checkAmountV3).
     */
    @Autowired
    private AmountService amountService;
    /**
     * Normalises candidate cipher strings; every caller keeps a result only when it is still at
     * least 27 characters long.
     */
    @Autowired
    private CipherService cipherService;

    /**
     * 模板分析
     *
     * @param invoiceTemplateMap
     * @param position
     * @return
     */
    public PDFInvoice getContent(Map<Integer, InvoiceTemplate> invoiceTemplateMap, InvoicePosition position) {
        /**定义PDF对象**/
        PDFInvoice pdfInvoice = new PDFInvoice();
        float qrCodeY = 0.0f;
        float qrCodeX = 0.0f;
        // Collects the text of each block that checkDetailsCondition places in the line-item area;
        // the joined text is handed to checkAmountV3 after the loop.
        StringBuilder sbDetails = new StringBuilder();
        /** 模板遍历 **/
        for (Integer key : invoiceTemplateMap.keySet()) {
            /** 获取某个区域的值 **/
            InvoiceTemplate item = invoiceTemplateMap.get(key);
            // Only ASCII spaces are removed, so keywords split by spaces still match, while
            // full-width spaces and no-break spaces stay. Only the first branch below whose test
            // passes runs, so branch order decides precedence: a block holding both "年"/"月" and
            // "校验码" is handled as a date, not as a check code.
            String value = item.getValue().toString().replace(" ", "");
            /**增值税普通发票**/
            if (value.contains("普通") || value.contains("通发")) {
                //普票
                if (pdfInvoice.getInvoiceType() == null) {
                    boolean juInv = false;
                    boolean eInv = false;
                    if (value.contains("卷")) {
                        juInv = true;
                    }
                    if (value.contains("电子")) {
                        eInv = true;
                    }
                    pdfInvoice.setInvoiceType(InvoiceTypeEnum.C);
                    if (eInv) {
                        pdfInvoice.setInvoiceType(InvoiceTypeEnum.CE);
                    } else if (juInv) {
                        pdfInvoice.setInvoiceType(InvoiceTypeEnum.CJ);
                    }
                }
            } else if (value.contains("电子普通")) {
                pdfInvoice.setInvoiceType(InvoiceTypeEnum.CE);
            } else if ((value.contains("专用") || value.contains("用发")) && !(value.contains("用章") || value.contains("票专"))) {
                if (pdfInvoice.getInvoiceType() == null) {
                    pdfInvoice.setInvoiceType(InvoiceTypeEnum.S);
                }
            } else if (checkTimeCondition(value)) {
                // A date read earlier with strictly higher confidence is kept; an equal or lower
                // earlier confidence lets this block try, though setTimeValue still writes only
                // when the block lies in the date area.
                if (pdfInvoice.getInvoiceTimeCfd() > item.getWordsCfd()) {
                    continue;
                } else {
                    setTimeValue(value, item, pdfInvoice, position);
                }
            } else if (checkCheckCodeCondition(value)) {//校验码
                // The check-code label and the machine-number label both go to the same helper,
                // which re-reads every sub-value of the block and can fill both fields from one
                // block.
                checkMachineNoCheckCode(item, position, pdfInvoice);
            } else if (checkMachineNoCondition(value, item, position)) {//机器编号
                checkMachineNoCheckCode(item, position, pdfInvoice);
            } else if (checkBankCondition(value)) {//开户行
                // The purchaser test is the same one isPurchaserRegion applies. Moving purcherX to
                // the rightmost label x found in the buyer block, or sellerX to the rightmost one
                // in the seller block, shifts the left edge that getCipherPosition uses to collect
                // party values.
                if (item.getY() < position.getDetailItemsY() &&
                        (item.getY() > position.getInvoiceTimeY() || item.getY() > position.getCheckCodeY()) &&
                        item.getX() < position.getTitleX()
                ) {
                    if (item.getX() > position.getPurcherX()) {
                        position.setPurcherX((int) item.getX());
                    }
                } else if (item.getY() > position.getTotalAmountTaxY() &&
                        item.getY() < position.getLastRowY() && item.getX() > position.getSellerX()) {
                    position.setSellerX((int) item.getX());
                }
                setBankValue(value, item, pdfInvoice, position);
            } else if (checkNameCondition(value)) {//名称 购方 僚方
                // Same purcherX / sellerX widening as for the bank label, applied to a name label
                // before setNameValue reads the value.
                if (item.getY() < position.getDetailItemsY() &&
                        (item.getY() > position.getInvoiceTimeY() || item.getY() > position.getCheckCodeY()) &&
                        item.getX() < position.getTitleX()) {
                    if (item.getX() > position.getPurcherX()) {
                        position.setPurcherX((int) item.getX());
                    }
                } else if (item.getY() > position.getTotalAmountTaxY() &&
                        item.getY() < position.getLastRowY() && item.getX() > position.getSellerX()) {
                    position.setSellerX((int) item.getX());
                }
                setNameValue(value, item, pdfInvoice, position);
            } else if (checkAddressCondition(value)) {//地址
                // Same anchor widening for the address-and-phone label; setAddressValue widens the
                // anchors again after assigning the value.
                if (item.getY() < position.getDetailItemsY() &&
                        (item.getY() > position.getInvoiceTimeY() || item.getY() > position.getCheckCodeY()) &&
                        item.getX() < position.getTitleX()) {
                    if (item.getX() > position.getPurcherX()) {
                        position.setPurcherX((int) item.getX());
                    }
                } else if (item.getY() > position.getTotalAmountTaxY() &&
                        item.getY() < position.getLastRowY() && item.getX() > position.getSellerX()) {
                    position.setSellerX((int) item.getX());
                }
                setAddressValue(value, item, pdfInvoice, position);
            } else if (checkUserTaxNoCondition(value, 8)) {
                if (item.getY() < position.getDetailItemsY() &&
                        (item.getY() > position.getInvoiceTimeY() || item.getY() > position.getCheckCodeY()) &&
                        item.getX() < position.getTitleX()) {
                    if (item.getX() > position.getPurcherX()) {
                        position.setPurcherX((int) item.getX());
                    }
                } else if (item.getY() > position.getTotalAmountTaxY() &&
                        item.getY() < position.getLastRowY() && item.getX() > position.getSellerX()) {
                    position.setSellerX((int) item.getX());
                }
                setUserTaxNoValue(value, item, pdfInvoice, position);
            } else if (checkLastRowCondition(value)) {
                setLastRowValue(value, item, pdfInvoice, position);
            } else if (checkInvoiceCode12Condition(value, item, position)) {
                setInvoiceCode12Value(value, item, pdfInvoice, position);
                /**根据invoiceCode 验证二维码坐标范围**/
                if (item.getX() < position.getWidth() / 2.0f) {
                    qrCodeX = item.getX();
                    position.setQrCodeX((int) (item.getX() - item.getWidth()));
                    position.setQrCodeEndX((int) (item.getX() + 30));
                    if (position.getQrCodeX() < 0) {
                        position.setQrCodeX(0);
                    }
                    position.setQrCodeEndY((int) (item.getY() - item.getHeight()));
                }
            } else if (checkInvoiceCode10Condition(value, item, position)) {
                // Same QR-box derivation as for the 12-digit code, now anchored on a 10-digit code
                // block.
                setInvoiceCode10Value(value, item, pdfInvoice, position);
                /**根据invoiceCode 验证二维码坐标范围**/
                if (item.getX() < position.getWidth() / 2.0f) {
                    qrCodeX = item.getX();
                    position.setQrCodeX((int) (item.getX() - item.getWidth()));
                    position.setQrCodeEndX((int) (item.getX() + 30));
                    if (position.getQrCodeX() < 0) {
                        position.setQrCodeX(0);
                    }
                    position.setQrCodeEndY((int) (item.getY() - item.getHeight()));
                }
            } else if (checkInvoiceNoCondition(value, item, position)) {
                setInvoiceNoValue(value, item, pdfInvoice, position);
            } else if (checkInvoiceNoCondition(item.getValueList().get(0).toString(), item, position)) {
                setInvoiceNoValue(item.getValueList().get(0).toString(), item, pdfInvoice, position);
            } else if (checkMachineNoCondition(value, item, position)) {
                setMachineNoValue(value, pdfInvoice);
            } else if (value.contains("机动车")) {
                // Unlike the other type branches, this one overwrites any type already set.
                pdfInvoice.setInvoiceType(InvoiceTypeEnum.J);
            } else if (value.contains("(小写)")) {/** 判断是否有小写金额 **/
                int temp = value.indexOf("(小写)");
                temp = temp == -1 ? value.indexOf("(小写)") : temp;
                temp = temp == -1 ? value.indexOf("(小写)") : temp;
                /**判断是否只是"(小写)￥"**/
                if (value.length() > 5) {
                    amountService.readAmount(  temp == -1 ?  value : value.substring(temp));
                    // Parses from the label onward, or the whole text when the label is missing,
                    // and records the block confidence with the gross-total text.
                    pdfInvoice.setTotalAmountTaxNumText(amountService.readAmount(temp == -1 ? value : value.substring(temp)));
                    pdfInvoice.setTotalAmountTaxNumCfd(item.getWordsCfd());
                }
                // A block that holds the Chinese uppercase total alongside the figures also fills
                // the Chinese total, both as raw text and as the converted value.
                if (checkChineseAmountCondition(value)) {
                    pdfInvoice.setTotalAmountTaxChineseText(value);
                    pdfInvoice.setTotalAmountTaxChinese(CommonUtil.convertChineseAmount(value));
                    pdfInvoice.setTotalAmountTaxChineseCF(item.getWordsCfd());
                }
            } else if (item.getY() > position.getDetailItemsY() && (
                    value.contains("¥") ||
                            value.contains("￥") ||
                            value.startsWith("羊") && (item.getY() > position.getDetailItemsY() && item.getY() < position.getTotalAmountTaxY() && item.getX() > position.getTotalAmountTaxX()))
            ) {
                // Java binds && tighter than ||, so a "¥" or "￥" block needs only to lie below the
                // detail header, while a block starting with "羊" must also sit above the total
                // band and right of totalAmountTaxX.
                readAmount(pdfInvoice, item, position);
            } else if (checkChineseAmountCondition(value)) {
                // Uppercase Chinese amount text found outside the earlier branches;
                // readAmountWithTax also picks up any currency-marked sub-values of the same
                // block.
                readAmountWithTax(pdfInvoice, item, position);
            } else if (item.getX() >= position.getTitleX() && (item.getY() >= position.getTotalAmountTaxY() && item.getY() <= position.getTotalAmountTaxEndY()
                    || item.getY() + item.getHeight() >= position.getTotalAmountTaxY() && item.getY() + item.getHeight() <= position.getTotalAmountTaxEndY()
                    || position.getTotalAmountTaxY() >= item.getY() && position.getTotalAmountTaxY() <= item.getY() + item.getHeight()
                    || position.getTotalAmountTaxEndY() >= item.getY() && position.getTotalAmountTaxEndY() <= item.getY() + item.getHeight())
            ) {
                //amount
                readAmountTaxWithOutSign(pdfInvoice, value, item);
            } else if (item.getX() >= position.getTitleX() && (item.getY() >= position.getAmountWithOutTaxNumY() && item.getY() <= position.getAmountWithOutTaxNumEndY()
                    || item.getY() + item.getHeight() >= position.getAmountWithOutTaxNumY() && item.getY() + item.getHeight() <= position.getAmountWithOutTaxNumEndY()
                    || position.getAmountWithOutTaxNumY() >= item.getY() && position.getAmountWithOutTaxNumY() <= item.getY() + item.getHeight()
                    || position.getAmountWithOutTaxNumEndY() >= item.getY() && position.getAmountWithOutTaxNumEndY() <= item.getY() + item.getHeight())
            ) {
                // Reached when a block to the right of titleX overlaps the sum-row band that
                // readAmount records the first time it stores a net amount. A block overlapping
                // the gross-total band is caught by the branch just before, which sends the
                // signless number to readAmountTaxWithOutSign.
                readAmountWithOutSign(pdfInvoice, value, item);
            } else if (checkDetailsCondition(item, position)) {
                // Line-item text carries no fields by itself and is only kept for the amount
                // reconciliation.
                sbDetails.append(value);
            } else if (value.length() >= 27 && value.length() <= 35) {
                // A 27 to 35 character block whose x plus height passes titleX, between the date
                // row and the detail header, is treated as a cipher line. Otherwise a block
                // following an address label is read as an address, and anything else goes to the
                // neighbour search in getKText.
                if (item.getX() + item.getHeight() > position.getTitleX() && item.getY() > position.getInvoiceTimeY() && position.getDetailItemsY() > item.getY()) {
                    String cipher = cipherService.checkCipher(value);
                    if (cipher.length() >= 27) {
                        pdfInvoice.addCipherList(cipher);
                    }
                } else if (item.getPreInvoice() != null && checkAddressCondition(item.getPreInvoice().getValue().toString())) {
                    // The returned text excludes sub-values in the cipher area and is assigned to
                    // the purchaser or seller by the same region rules used elsewhere.
                    String addr = readWithoutCipherRegion(pdfInvoice, item, position, 0.0f);
                    if (item.getY() < position.getDetailItemsY() && (item.getY() > position.getInvoiceTimeY() || item.getY() > position.getCheckCodeY()) && item.getX() < position.getTitleX()) {
                        pdfInvoice.setPurchaserAddr(addr);
                        pdfInvoice.setPurchaserAddrCfd(item.getWordsCfd());
                    } else if (item.getY() > position.getTotalAmountTaxY() && item.getY() < position.getLastRowY()) {
                        pdfInvoice.setSellerAddr(addr);
                        pdfInvoice.setSellerAddrCfd(item.getWordsCfd());
                    }
                } else {
                    getKText(invoiceTemplateMap, item, pdfInvoice, position);

                }
            } else if (checkPurTaxNoConditionV2(value, item, position) && CommonUtil.strIsEmptyWithSpace(pdfInvoice.getPurchaserTaxNo())) {
                // Both this branch and the seller branch below accept 15 to 21 character blocks
                // overlapping the stored tax-number band; they run only while that party's tax
                // number is still empty.
                pdfInvoice.setPurchaserTaxNo(userTaxNoCheck(value));
            } else if (checkSellerTaxNoConditionV2(value, item, position) && CommonUtil.strIsEmptyWithSpace(pdfInvoice.getSellerTaxNo())) {
                pdfInvoice.setSellerTaxNo(userTaxNoCheck(value));
            } else if (item.getPreInvoice() != null && checkUserTaxNoCondition(item.getPreInvoice().getValue().toString(), 7) && value.length() >= 15) {
                String taxNo = readWithoutCipherRegion(pdfInvoice, item, position, 0.0f);
                if (isPurchaserRegion(item, position) && CommonUtil.strIsEmptyWithSpace(pdfInvoice.getPurchaserTaxNo())) {
                    pdfInvoice.setPurchaserTaxNo(userTaxNoCheck(taxNo));
                    pdfInvoice.setPurchaserTaxNoCfd(item.getWordsCfd());
                } else if (isSellerRegion(item, position) && CommonUtil.strIsEmptyWithSpace(pdfInvoice.getSellerTaxNo())) {
                    pdfInvoice.setSellerTaxNo(userTaxNoCheck(taxNo));
                    pdfInvoice.setSellerTaxNoCfd(item.getWordsCfd());
                }
            } else if (item.getPreInvoice() != null && checkAddressCondition(item.getPreInvoice().getValue().toString()) && item.getX() > position.getSellerAddrX() + position.getSellerAddrWidth() / 2
                    && item.getY() < position.getSellerAddrEndY() && item.getY() > position.getSellerAddrY()) {
                // The returned text is not kept, but the call still passes any cipher-area
                // sub-values to addCipherList; the address stored is the block's own
                // space-stripped text.
                readWithoutCipherRegion(pdfInvoice, item, position, 0.0f);
                if (isPurchaserRegion(item, position) && CommonUtil.strIsEmptyWithSpace(pdfInvoice.getPurchaserAddr())) {
                    pdfInvoice.setPurchaserAddr(value);
                    pdfInvoice.setPurchaserAddrCfd(item.getWordsCfd());
                } else if (isSellerRegion(item, position) && CommonUtil.strIsEmptyWithSpace(pdfInvoice.getSellerAddr())) {
                    pdfInvoice.setSellerAddr(value);
                    pdfInvoice.setSellerAddrCfd(item.getWordsCfd());
                }
            } else if (item.getPreInvoice() != null && checkNameCondition(item.getPreInvoice().getValue().toString())) {
                // The preceding block carried a name label, so this block's left-column text
                // becomes the name of whichever party region holds it, if that name is still
                // empty.
                String name = readWithoutCipherRegion(pdfInvoice, item, position, 0.0f);
                if (isPurchaserRegion(item, position) && CommonUtil.strIsEmptyWithSpace(pdfInvoice.getPurchaserName())) {
                    pdfInvoice.setPurchaserName(userNameCheck(name));
                    pdfInvoice.setPurchaserNameCfd(item.getWordsCfd());
                } else if (isSellerRegion(item, position) && CommonUtil.strIsEmptyWithSpace(pdfInvoice.getSellerName())) {
                    pdfInvoice.setSellerName(userNameCheck(name));
                    pdfInvoice.setSellerNameCfd(item.getWordsCfd());
                }
            } else if (item.getPreInvoice() != null && checkBankCondition(item.getPreInvoice().getValue().toString())) {
                // Bank value taken verbatim from the space-stripped block text when the
                // predecessor is a bank label.
                if (isPurchaserRegion(item, position) && CommonUtil.strIsEmptyWithSpace(pdfInvoice.getPurchaserBank())) {
                    pdfInvoice.setPurchaserBank(value);
                    pdfInvoice.setPurchaserBankCfd(item.getWordsCfd());
                } else if (isSellerRegion(item, position) && CommonUtil.strIsEmptyWithSpace(pdfInvoice.getSellerBank())) {
                    pdfInvoice.setSellerBank(value);
                    pdfInvoice.setSellerBankCfd(item.getWordsCfd());
                }
            } else if (item.getPreInvoice() != null && checkPreMachineNoCondition(value, item.getPreInvoice().getValue().toString(), item.getX(), item.getY(), position)) {
                // The preceding block is the machine-number label, or this block ends in twelve
                // digits below machineNoY, so its digits are offered as the machine code.
                setMachineNoValue(value, pdfInvoice);
            } else {
                // No keyword or position rule matched, so neighbouring label blocks decide what
                // this block means.
                getKText(invoiceTemplateMap, item, pdfInvoice, position);
            }
        }

        /** 汇总金额value **/
        InvoiceAmount invoiceAmount = new InvoiceAmount();
        // The raw texts and confidences are copied into an InvoiceAmount so that checkAmountV3 can
        // check them against each other and against the detail text.
        invoiceAmount.setAmountText(pdfInvoice.getTotalAmountText());
        invoiceAmount.setAmountCFD(pdfInvoice.getTotalAmountCfd());
        invoiceAmount.setTaxText(pdfInvoice.getTotalTaxText());
        invoiceAmount.setTaxCFD(pdfInvoice.getTotalTaxCfd());
        invoiceAmount.setAmountTaxText(pdfInvoice.getTotalAmountTaxNumText());
        invoiceAmount.setAmountTaxCFD(pdfInvoice.getTotalAmountTaxNumCfd());
        invoiceAmount.setChineseAmountText(pdfInvoice.getTotalAmountTaxChineseText());
        invoiceAmount.setChineseAmount(pdfInvoice.getTotalAmountTaxChinese());
        invoiceAmount.setChineseAmountCFD(pdfInvoice.getTotalAmountTaxChineseCF());
        /** 计算 **/
        invoiceAmount = amountService.checkAmountV3(invoiceAmount, sbDetails.toString());
        // When reconciliation returns null, the numeric totals stay as they are and only the raw
        // texts remain filled.
        if (invoiceAmount != null) {
            pdfInvoice.setTotalAmount(invoiceAmount.getAmount());
            pdfInvoice.setTotalTax(invoiceAmount.getTax());
            pdfInvoice.setTotalAmountTaxNum(invoiceAmount.getAmountTax());
            pdfInvoice.setTotalAmountTaxChinese(invoiceAmount.getChineseAmount());
        }
        List<String> amountList = new ArrayList<String>();
        amountList.add(pdfInvoice.getTotalAmountText());
        amountList.add(pdfInvoice.getTotalTaxText());
        amountList.add(pdfInvoice.getTotalAmountTaxNumText());
        amountList.add(String.valueOf(pdfInvoice.getTotalAmountTaxChinese()));
        List<Double> newAmountList = null;
        if (newAmountList != null && newAmountList.size() == 4) {
        }
        return pdfInvoice;
    }

    /**
     * 判断是否位于明细区域
     *
     * @param item
     * @param position
     * @return
     */
    private boolean checkDetailsCondition(InvoiceTemplate item, InvoicePosition position) {
        // The detail area starts below the detail header and stops three total-band heights above
        // the total band. Example: band 500 to 520 is 20 high, so blocks with y between the header
        // and 440 count as detail and y=450 does not.
        return item.getY() > position.getDetailItemsY() &&
                item.getY() < position.getTotalAmountTaxY() -
                        3 * (position.getTotalAmountTaxEndY() - position.getTotalAmountTaxY())
                ;
    }

    /**
     * 中文金额
     *
     * @param value
     * @return
     */
    private boolean checkChineseAmountCondition(String value) {
        // True for any run of at least two characters from the uppercase numeral and unit set,
        // anywhere in the text: "壹佰元整" matches, while a lone "元" does not.
        return value.matches(".*[零壹贰叁肆伍陆柒捌玖拾佰仟万亿分角元圆兆整]{2,}.*");
    }

    /**
     * 判断开具时间
     *
     * @param value
     * @return
     */
    private boolean checkTimeCondition(String value) {
        // Any text containing both characters passes, whatever else it holds, which is why
        // getContent tests it only after the type branches.
        return value.contains("年") &&
                value.contains("月");
    }

    /**
     * 设置开票日期
     *
     * @param value
     * @param item
     * @param pdfInvoice
     * @param position
     */
    private void setTimeValue(String value, InvoiceTemplate item, PDFInvoice pdfInvoice, InvoicePosition position) {
        // Only blocks at or right of invoiceTimeX and not below the detail header are read. Digits
        // are copied from the end backwards into an 8-slot buffer, with 'O' and 'o' read as '0',
        // stopping once 8 are collected. Example: "2021年03月15日" yields "20210315".
        if (position.getInvoiceTimeX() <= item.getX() && item.getY() <= position.getDetailItemsY()) {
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
            // With fewer than eight digits found, the leading slots still hold the char value zero
            // and are carried into the string.
            String invoiceTime = String.valueOf(chars);
            if (chars.length < 8 && chars.length >= 6 && !invoiceTime.toString().startsWith("20")) {
                pdfInvoice.setInvoiceTime(String.format("20%s", invoiceTime.substring(2)));
            } else if (chars.length < 8) {
                pdfInvoice.setInvoiceTime(String.format("%s%7s", invoiceTime, "0"));
            } else {
                pdfInvoice.setInvoiceTime(invoiceTime);
            }
            // Stored so that getContent can reject later date blocks read with lower confidence.
            pdfInvoice.setInvoiceTimeCfd(item.getWordsCfd());
        }
    }

    /**
     * 校验码
     *
     * @param value
     * @return
     */
    private boolean checkCheckCodeCondition(String value) {
        return value.contains("校验码");
    }

    /**
     * 设置验证码
     *
     * @param value
     * @param item
     * @param pdfInvoice
     * @param position
     */
    private void setCheckCodeValue(String value, InvoiceTemplate item, PDFInvoice pdfInvoice, InvoicePosition position) {
        // Writes only when no check code is stored yet and keeps the digits alone: "校验码:12345
        // 67890" becomes "1234567890"; text without digits leaves the field untouched.
        if (CommonUtil.strIsEmptyWithSpace(pdfInvoice.getCheckCode())) {
            StringBuilder sb = new StringBuilder();
            for (Character c : value.toCharArray()) {
                if (Character.isDigit(c)) {
                    sb.append(String.valueOf(c));
                }
            }
            if (sb.length() > 0) {
                pdfInvoice.setCheckCode(sb.toString());
                pdfInvoice.setCheckCodeCfd(item.getWordsCfd());
            }
        }
    }


    /**
     *
     * 开户行
     *
     * @param value
     * @return
     */
    public boolean checkBankCondition(String value) {
        return value.contains("开户行及账号");
    }
    /**
     * 开户行及账号写入
     *
     * @param value
     * @param item
     * @param pdfInvoice
     * @param position
     */
    private void setBankValue(String value, InvoiceTemplate item, PDFInvoice pdfInvoice, InvoicePosition position) {
        // The label is 6 characters, so index < length - 7 requires at least two characters after
        // it: "开户行及账号:" alone (index 0, length 7) is skipped. The value is re-read without cipher
        // text, the label is cut by position and colons of both widths are removed.
        int index = value.indexOf("开户行及账号");
        if (index < value.length() - 7) {
            String bank = readWithoutCipherRegion(pdfInvoice, item, position, 0.0f);
            if (bank.length() >= 6 + index) {
                bank = bank.substring(index + 6).replaceAll("[:：]", "");
            }
            // The block's own corner decides the party; a bank label outside both regions is read
            // but stored nowhere.
            if (isPurchaserRegion(item.getX(), item.getY(), position)) {
                pdfInvoice.setPurchaserBank(bank);
                pdfInvoice.setPurchaserBankCfd(item.getWordsCfd());
            } else if (isSellerRegion(item.getX(), item.getY(), position)) {
                pdfInvoice.setSellerBank(bank);
                pdfInvoice.setSellerBankCfd(item.getWordsCfd());
            }
        }
    }

    /**
     * 地址电话
     *
     * @param value
     * @return
     */
    public boolean checkAddressCondition(String value) {
        // Matches "地址、电" on its own, or "地址" or "也址" together with "电话"; the && binds to the
        // bracketed pair, not to the first alternative.
        return value.contains("地址、电")
                || (value.contains("地址") || value.contains("也址")
        ) && value.contains("电话");
    }

    /**
     * 地址电话写入
     *
     * @param value
     * @param item
     * @param pdfInvoice
     * @param position
     */
    public void setAddressValue(String value, InvoiceTemplate item, PDFInvoice pdfInvoice, InvoicePosition position) {
        // Falls back to "、电" when "电话" is missing. Three characters (the two-character keyword
        // plus a separator) are cut from the re-read text, and at least three characters must
        // follow the keyword before anything is read.
        int index = value.indexOf("电话");
        index = index == -1 ? value.indexOf("、电") : index;
        if (index < value.length() - 3) {
            String addr = readWithoutCipherRegion(pdfInvoice, item, position, 0.0f);
            if (addr.length() > 3 + index) {
                addr = addr.substring(index + 3);
            }
            if (isPurchaserRegion(item.getX(), item.getY(), position)) {
                pdfInvoice.setPurchaserAddr(addr);
                pdfInvoice.setPurchaserAddrCfd(item.getWordsCfd());
                // Keeps the left boundary of each party block at the rightmost address label seen,
                // like the widening done in getContent.
                if (item.getX() > position.getPurcherX()) {
                    position.setPurcherX((int) item.getX());
                }
            } else if (isSellerRegion(item.getX(), item.getY(), position)) {
                pdfInvoice.setSellerAddr(addr);
                pdfInvoice.setSellerAddrCfd(item.getWordsCfd());
                if (item.getX() > position.getSellerX()) {
                    position.setSellerX((int) item.getX());
                }
            }
        }
    }

    /**
     * 判断纳税人识别号
     *
     * @param value
     * @return
     */
    public boolean checkUserTaxNoCondition(String value, int length) {
        // Any run of three or more characters from the six-character label set counts, so a
        // partial label such as "识别号:" passes when the length limit is met.
        return value.matches(".*[纳税人识别号]{3,}.*") && value.length() >= length;
    }


    /**
     * The label is six characters plus a separator, hence the cut at index + 7 and the requirement
     * of more than seven characters from the label on. Each party's number is written only while
     * empty and is reduced to ASCII letters and digits by userTaxNoCheck.
     */
    public void setUserTaxNoValue(String value, InvoiceTemplate item, PDFInvoice pdfInvoice, InvoicePosition position) {
        int index = value.indexOf("纳税人识别号");
        if (index < value.length() - 7) {
            String taxNo = readWithoutCipherRegion(pdfInvoice, item, position, 0.0f);
            if (taxNo.length() > 7 + index) {
                taxNo = taxNo.substring(index + 7);
            }
            if (isPurchaserRegion(item.getX(), item.getY(), position)
                    && CommonUtil.strIsEmptyWithSpace(pdfInvoice.getPurchaserTaxNo())) {
                pdfInvoice.setPurchaserTaxNo(userTaxNoCheck(taxNo));
                pdfInvoice.setPurchaserTaxNoCfd(item.getWordsCfd());
            } else if (isSellerRegion(item.getX(), item.getY(), position)
                    && CommonUtil.strIsEmptyWithSpace(pdfInvoice.getSellerTaxNo())) {
                pdfInvoice.setSellerTaxNo(userTaxNoCheck(taxNo));
                pdfInvoice.setSellerTaxNoCfd(item.getWordsCfd());
            }
        }
    }

    /**
     * Purchaser tax number without a label: 15 to 21 characters, left of titleX and vertically
     * overlapping the purTaxNo band by any of the four overlap cases.
     */
    public boolean checkPurTaxNoConditionV2(String value, InvoiceTemplate item, InvoicePosition position) {
        return value.length() >= 15 && value.length() <= 21 &&
                item.getX() < position.getTitleX() &&
                (item.getY() >= position.getPurTaxNoY() && item.getY() <= position.getPurTaxNoEndY() ||
                        item.getY() + item.getHeight() >= position.getPurTaxNoY() && item.getY() + item.getHeight() <= position.getPurTaxNoEndY() ||
                        position.getPurTaxNoY() >= item.getY() && position.getPurTaxNoY() <= item.getY() + item.getHeight() ||
                        position.getPurTaxNoEndY() >= item.getY() && position.getPurTaxNoEndY() <= item.getY() + item.getHeight());
    }

    /**
     * Seller counterpart of the previous test, using the sellerTaxNo band instead.
     */
    public boolean checkSellerTaxNoConditionV2(String value, InvoiceTemplate item, InvoicePosition position) {
        return value.length() >= 15 && value.length() <= 21 &&
                item.getX() < position.getTitleX() &&
                (item.getY() >= position.getSellerTaxNoY() && item.getY() <= position.getSellerTaxNoEndY() ||
                        item.getY() + item.getHeight() >= position.getSellerTaxNoY() && item.getY() + item.getHeight() <= position.getSellerTaxNoEndY() ||
                        position.getSellerTaxNoY() >= item.getY() && position.getSellerTaxNoY() <= item.getY() + item.getHeight() ||
                        position.getSellerTaxNoEndY() >= item.getY() && position.getSellerTaxNoEndY() <= item.getY() + item.getHeight());
    }

    //收款人 复核 开票人 销货方 千票人
    private boolean checkLastRowCondition(String value) {
        // Any one signer-row label is enough; the whole row is then split by setLastRowValue.
        return value.contains("收款人")
                || value.contains("复核")
                || value.contains("开票人")
                || value.contains("销货方")
                || value.contains("千票人");
    }

    /**
     * Each name runs from after its label to the start of the next label, or to the end when that
     * label is missing or comes earlier. Example: "收款人:A复核:B开票人:C" gives payee "A" (characters 4
     * to 5), reviewer "B" (8 to 9) and drawer "C" (13 to end). The seller-stamp label only ends
     * the drawer name, and each field is written only while still empty.
     */
    private void setLastRowValue(String value, InvoiceTemplate item, PDFInvoice pdfInvoice, InvoicePosition position) {
        int payeeIndex = 0;
        int recheckIndex = 0;
        int drawerIndex = 0;
        int stamperIndex = 0;
        payeeIndex = value.indexOf("收款人");
        recheckIndex = value.indexOf("复核");
        drawerIndex = value.indexOf("开票人");
        drawerIndex = drawerIndex == -1 ? value.indexOf("千票人") : drawerIndex;
        stamperIndex = value.indexOf("销货方");
        stamperIndex = stamperIndex == -1 ? value.indexOf("销售方") : stamperIndex;
        if (value.length() < 5) {
            return;
        }
        if (CommonUtil.strIsEmptyWithSpace(pdfInvoice.getPayee()) && payeeIndex != -1) {
            int payeeEndIndex = recheckIndex < payeeIndex ? value.length() : recheckIndex;
            pdfInvoice.setPayee(value.substring(Math.min(payeeIndex + 4, payeeEndIndex), payeeEndIndex));
        }
        if (CommonUtil.strIsEmptyWithSpace(pdfInvoice.getRecheck()) && recheckIndex != -1 && value.length() > recheckIndex + 3) {
            pdfInvoice.setRecheck(value.substring(recheckIndex + 3, (drawerIndex < recheckIndex) ? value.length() : drawerIndex));
        }
        if (CommonUtil.strIsEmptyWithSpace(pdfInvoice.getDrawer()) && drawerIndex != -1 && value.length() > drawerIndex + 4) {
            pdfInvoice.setDrawer(value.substring(drawerIndex + 4, stamperIndex == -1 ? value.length() : stamperIndex));
        }
    }

    /**
     * 判断 发票代码
     *
     * @param value
     * @param item
     * @return
     */
    private boolean checkInvoiceCode12Condition(String value, InvoiceTemplate item, InvoicePosition position) {
        // Two accepted forms: a non-digit prefix containing "代" or "码" followed by exactly 12
        // final digits, such as "发票代码:123456789012", or a bare 12-digit string in the right half
        // of the page.
        return Pattern.compile("^[^0-9]*\\d{12}$").matcher(value).matches() && (value.contains("代") || value.contains("码")) ||
                Pattern.compile("^\\d{12}$").matcher(value).matches() && item.getX() > position.getWidth() / 2.0f;
    }

    /**
     * 设置发票代码
     *
     * @param value
     * @param item
     * @param pdfInvoice
     * @param position
     */
    private void setInvoiceCode12Value(String value, InvoiceTemplate item, PDFInvoice pdfInvoice, InvoicePosition position) {
        // Digits are copied from the end of the text backwards into a 12-slot buffer filled right
        // to left; fewer than twelve digits leave zero chars at the front of the stored string.
        char[] chars = new char[12];
        int count = 11;
        for (int i = value.length() - 1; i >= 0; i--) {
            char c = value.charAt(i);
            if (Character.isDigit(c)) {
                chars[count] = c;
                count--;
            }
            if (count == 12) {
                break;
            }
        }
        String invoiceCode = String.valueOf(chars);
        // Strictly higher confidence is required, so a tie keeps the code read first.
        if (pdfInvoice.getInvoiceCodeCfd() < item.getWordsCfd()) {
            pdfInvoice.setInvoiceCodeCfd(item.getWordsCfd());
            pdfInvoice.setInvoiceCode(invoiceCode);
        }
    }

    private boolean checkInvoiceCode10Condition(String value, InvoiceTemplate item, InvoicePosition position) {
        // Only blocks above the date row qualify. Accepted forms are exactly ten digits, a label
        // containing 发, 票 and 代, or a non-digit prefix ending in exactly ten digits when the block
        // is also above the detail header.
        return item.getY() < position.getInvoiceTimeY() && (Pattern.compile("^\\d{10}").matcher(value).matches()
                || value.contains("发") && value.contains("票") && value.contains("代") ||
                Pattern.compile("^[^0-9]*\\d{10}").matcher(value).matches() && item.getY() < position.getDetailItemsY());
    }

    private void setInvoiceCode10Value(String value, InvoiceTemplate item, PDFInvoice pdfInvoice, InvoicePosition position) {
        char[] chars = new char[10];
        int count = 9;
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
        // Unlike the 12-digit reader, only the filled slots are kept. Example: eight digits leave
        // count at 1, so the string starts at slot 2 with length 8; ten digits give offset 0 and
        // length 10.
        String invoiceCode = String.valueOf(chars, count + 1, 9 - count);
        if (pdfInvoice.getInvoiceCodeCfd() < item.getWordsCfd()) {
            pdfInvoice.setInvoiceCodeCfd(item.getWordsCfd());
            pdfInvoice.setInvoiceCode(invoiceCode);
        }
    }

    private boolean checkInvoiceNoCondition(String value, InvoiceTemplate item, InvoicePosition position) {
        // Every pattern runs with matches(), so the text must end in eight digits, optionally
        // after a "No"/"NO"/"N0"/"Ne" marker and up to three whitespace characters. A block with
        // 发, 票 and 号 also passes, and all of this applies only above the date row.
        return item.getY() < position.getInvoiceTimeY() && (Pattern.compile("^\\d{8}").matcher(value).matches()
                || Pattern.compile("^No\\s{0,3}\\d{8}").matcher(value).matches()
                || Pattern.compile(".*No\\s{0,3}\\d{8}").matcher(value).matches()
                || Pattern.compile(".*NO\\s{0,3}\\d{8}").matcher(value).matches()
                || Pattern.compile(".*N0\\s{0,3}\\d{8}").matcher(value).matches()
                || Pattern.compile(".*Ne\\s{0,3}\\d{8}").matcher(value).matches()
                || Pattern.compile("^NO\\s{0,3}\\d{8}").matcher(value).matches()
                || Pattern.compile("^N0\\s{0,3}\\d{8}").matcher(value).matches()
                || Pattern.compile("^Ne\\s{0,3}\\d{8}").matcher(value).matches()
                || value.contains("发") && value.contains("票") && value.contains("号")
        );
    }

    /**
     * The first marker found is used in the fixed order No, N0, Ne, NO. Digits after it are kept,
     * so "No 12345678" gives "12345678"; without a marker, every digit of the text is used.
     */
    private void setInvoiceNoValue(String value, InvoiceTemplate item, PDFInvoice pdfInvoice, InvoicePosition position) {
        int index = value.indexOf("No");
        index = index == -1 ? value.indexOf("N0") : index;
        index = index == -1 ? value.indexOf("Ne") : index;
        index = index == -1 ? value.indexOf("NO") : index;
        String no = index == -1 ? value : value.substring(index + 2);
        StringBuilder sb = new StringBuilder();
        for (Character c : no.toCharArray()) {
            if (Character.isDigit(c)) {
                sb.append(c);
            }
        }
        // Replaced only by strictly higher confidence, so the first of two equal readings stays.
        if (pdfInvoice.getInvoiceNoCfd() < item.getWordsCfd()) {
            pdfInvoice.setInvoiceNo(sb.toString());
            pdfInvoice.setInvoiceNoCfd(item.getWordsCfd());
        }
    }

    /**
     * 判断机器编号
     *
     * @param value
     * @param item
     * @param position
     * @return
     */
    private boolean checkMachineNoCondition(String value, InvoiceTemplate item, InvoicePosition position) {
        // Left of titleX and above the detail header, the text must be exactly twelve digits
        // (matches() anchors both ends) or contain all four characters of the machine-number label
        // in any order.
        return item.getX() < position.getTitleX() && item.getY() < position.getDetailItemsY() &&
                (Pattern.compile("^\\d{12}").matcher(value).matches()
                        || value.contains("机") && value.contains("器") && value.contains("编") && value.contains("号"));
    }

    /**
     * 设置机器编号
     *
     * @param value
     * @param pdfInvoice
     */
    private void setMachineNoValue(String value, PDFInvoice pdfInvoice) {
        // First valid value wins, and only exactly twelve digits are accepted: "机器编号:123456789012"
        // stores the number, while 11 or 13 digits leave the field empty.
        if (!CommonUtil.strIsEmptyWithSpace(pdfInvoice.getMachineCode())) {
            return;
        }
        StringBuilder sb = new StringBuilder();
        for (Character c : value.toCharArray()) {
            if (Character.isDigit(c)) {
                sb.append(c);
            }
        }
        if (sb.length() == 12) {
            pdfInvoice.setMachineCode(sb.toString());
        }
    }

    /**
     * 判断machineNo or checkCode
     *
     * @param item
     * @param position
     * @param pdfInvoice
     */
    public void checkMachineNoCheckCode(InvoiceTemplate item, InvoicePosition position, PDFInvoice pdfInvoice) {
        // Sub-values are sorted into check-code text and machine-number text, with the machine
        // test using the whole block's coordinates. Each joined string then goes through the same
        // setter, which fills whichever field it finds a label for.
        if (item == null || position == null) {
            return;
        }
        StringBuilder checkCodeSB = new StringBuilder();
        StringBuilder machineCodeSB = new StringBuilder();
        for (int i = 0; i <= item.getValueList().size() - 1; i++) {
            if (checkCheckCodeCondition(item.getValueList().get(i).toString())) {
                checkCodeSB.append(item.getValueList().get(i));
            } else if (checkMachineNoCondition(item.getValueList().get(i).toString(), item, position)) {
                machineCodeSB.append(item.getValueList().get(i));
            }
        }
        setMachineNoCheckCode(machineCodeSB.toString(), pdfInvoice);
        setMachineNoCheckCode(checkCodeSB.toString(), pdfInvoice);
    }

    /**
     * setValue
     *
     * @param value
     * @param pdfInvoice
     */
    private void setMachineNoCheckCode(String value, PDFInvoice pdfInvoice) {
        // No-break and ASCII spaces are removed, then both labels are searched for. The machine
        // code is whatever follows "机器编号" (four characters) and must reduce to twelve digits. The
        // check code is taken verbatim from four characters after "校验码" or "检验码", the
        // three-character label plus separator, and is clamped to the text length so a label at
        // the very end yields an empty string.
        String checkCodeText = value.toString().replaceAll("\u00a0", "").replaceAll(" ", "");
        String machineCodeText = value.toString().replaceAll("\u00a0", "").replaceAll(" ", "");
        int machineCodeIndex = machineCodeText.indexOf("机器编号");
        int checkCodeIndex = checkCodeText.indexOf("校验码");
        checkCodeIndex = checkCodeIndex == -1 ? checkCodeText.indexOf("检验码") : checkCodeIndex;
        if (CommonUtil.strIsEmptyWithSpace(pdfInvoice.getMachineCode())) {
            String machineCode = machineCodeIndex == -1 ? "" : machineCodeText.substring(machineCodeIndex + 4);
            setMachineNoValue(machineCode, pdfInvoice);
        }
        if (CommonUtil.strIsEmptyWithSpace(pdfInvoice.getCheckCode()) && checkCodeIndex != -1) {
            String checkCode = checkCodeText.substring(Math.min(checkCodeIndex + 4, checkCodeText.length()));
            pdfInvoice.setCheckCode(checkCode);
        }
    }

    /**
     * 判断机器编号
     *
     * @param value
     * @param preValue
     * @param x
     * @param y
     * @param position
     * @return
     */
    private boolean checkPreMachineNoCondition(String value, String preValue, float x, float y, InvoicePosition position) {
        // Left of the title, between the machine-number row and the detail header, the block must
        // end in twelve digits or follow a block holding the four machine-number label characters.
        return x < position.getTitleX() && y < position.getDetailItemsY() && y > position.getMachineNoY() &&
                (Pattern.compile(".*\\d{12}").matcher(value).matches() ||
                        (preValue.contains("机") && preValue.contains("器") && preValue.contains("编") && preValue.contains("号"))
                );
    }

    /**
     * 判断是否有关键字：名称  购方 僚方
     *
     * @param value
     * @return
     */
    public boolean checkNameCondition(String value) {
        // Matches a label-final character followed by an ASCII or full-width colon, or by a comma
        // after "称"; the other accepted characters are matched literally as listed.
        return value.matches(".*(称：|称:|你：|你:|尔:|尔：|称，|称,|标:|标：).*");
    }

    /**
     * 购方 销方 名称
     *
     * @param value
     * @param item
     * @param pdfInvoice
     * @param position
     */
    private void setNameValue(String value, InvoiceTemplate item, PDFInvoice pdfInvoice, InvoicePosition position) {
        // Tries the label forms in a fixed order and returns when fewer than three characters
        // follow the label start. The re-read text is cut two characters past the label start:
        // "名称:ABC" has index 1, so the name is "ABC".
        int index = value.indexOf("称：");
        index = index == -1 ? value.indexOf("称:") : index;
        index = index == -1 ? value.indexOf("你:") : index;
        index = index == -1 ? value.indexOf("你：") : index;
        index = index == -1 ? value.indexOf("尔:") : index;
        index = index == -1 ? value.indexOf("尔：") : index;
        index = index == -1 ? value.indexOf("标：") : index;
        index = index == -1 ? value.indexOf("标:") : index;
        if (index >= value.length() - 3) {
            return;
        }
        String name = readWithoutCipherRegion(pdfInvoice, item, position, 0.0f);
        if (name.length() <= 2 + index) {
            return;
        }
        name = name.substring(index + 2);
        if (isPurchaserRegion(item.getX(), item.getY(), position)) {
            pdfInvoice.setPurchaserName(userNameCheck(name));
            pdfInvoice.setPurchaserNameCfd(item.getWordsCfd());
        } else if (isSellerRegion(item.getX(), item.getY(), position)) {
            pdfInvoice.setSellerName(userNameCheck(name));
            pdfInvoice.setSellerNameCfd(item.getWordsCfd());
        }
    }

    /**
     * 排除密文区 获取值
     *
     * @param pdfInvoice
     * @param item
     * @param position
     * @param tagX
     * @return
     */
    private String readWithoutCipherRegion(PDFInvoice pdfInvoice, InvoiceTemplate item, InvoicePosition position, float tagX) {
        // Sub-values to the right of titleX below the date row, in a block that starts above the
        // detail header, are cipher candidates; those still 27 characters long after checkCipher
        // go to addCipherList on every call. Non-blank sub-values left of titleX whose x is at
        // least tagX are concatenated. xList, yList and valueList must be parallel and equally
        // long.
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < item.getValueList().size(); i++) {
            if (item.getxList().get(i) > position.getTitleX() && item.getyList().get(i) > position.getInvoiceTimeY() &&
                    position.getDetailItemsY() > item.getY()) {
                String cipher = cipherService.checkCipher(item.getValueList().get(i).toString());
                if (cipher.length() >= 27) {
                    pdfInvoice.addCipherList(cipher);
                }
            } else if (item.getxList().get(i) >= tagX && item.getxList().get(i) < position.getTitleX() && !CommonUtil.strIsEmptyWithSpace(item.getValueList().get(i).toString())) {
                sb.append(item.getValueList().get(i));
            }
        }
        return sb.toString();
    }


    private boolean checkAmountWithOutTaxRightText(String value, float x, float y, float height, InvoicePosition position) {
        // True for sub-values right of titleX whose bottom lies above the gross-total band, which
        // on this layout is the sum row of net amount and tax.
        return x >= position.getTitleX() &&
                y + height < position.getTotalAmountTaxY()
                ;
    }

    /**
     * 判断含有金额的列
     *
     * @return
     */
    private boolean checkAmountCondition(String value, float x, float y, InvoicePosition position) {
        // A currency sign anywhere qualifies; text starting with "羊" qualifies only between the
        // detail header and the total band.
        return value.matches(".*[¥￥]{1,}.*") ||
                (value.startsWith("羊") && y > position.getDetailItemsY() && y < position.getTotalAmountTaxY());
    }

    /**
     * 简单处理金额
     *
     * @param pdfInvoice
     * @param item
     * @param position
     */
    private void readAmount(PDFInvoice pdfInvoice, InvoiceTemplate item, InvoicePosition position) {
        // Each sub-value is tried in turn. Chinese uppercase totals are stored directly, signed
        // amounts are split on each sign, and any other text goes through
        // amountService.readAmount. cfdList must run parallel to valueList, because each stored
        // amount takes the confidence at the same index.
        if (item == null || item.getValueList() == null) {
            return;
        }
        for (int i = 0; i < item.getValueList().size(); i++) {
            String value = item.getValueList().get(i).toString();
            if (checkChineseAmountCondition(value)) {
                pdfInvoice.setTotalAmountTaxChineseText(value);
                pdfInvoice.setTotalAmountTaxChinese(CommonUtil.convertChineseAmount(value));
                pdfInvoice.setTotalAmountTaxChineseCF(item.getWordsCfd());
            } else if (checkAmountCondition(value, item.getxList().get(i), item.getyList().get(i), position)) {
                // 1 marks the sum row above the total band, 2 the gross-total band and 0 anywhere
                // else; the flag decides which empty field receives each number below.
                int flag = 0;
                if (checkAmountWithOutTaxRightText(value, item.getxList().get(i), item.getyList().get(i), item.getHeight(), position)) {
                    flag = 1;
                } else if (checkAmountWithTaxRightText(value, item.getxList().get(i), item.getyList().get(i), item.getHeight(), position)) {
                    flag = 2;
                }
                String[] list = new String[]{};
                // Text before the first sign is dropped and each later piece is read separately.
                // Example: "¥1000.00¥130.00" on the sum row, with '.' accepted by comparePoint,
                // gives net "1000.00" and tax "130.00".
                String[] strList = value.split("¥" + "|" + "￥" + "|" +
                        "羊");
                for (int j = 1; j < strList.length; j++) {
                    StringBuilder sb = new StringBuilder();
                    int tag = 0;
                    for (Character c : strList[j].toCharArray()) {
                        if (Character.isDigit(c)) {
                            sb.append(c);
                        } else if (amountService.comparePoint(c)) {
                            sb.append('.');
                            tag++;
                        }
                    }
                    if (sb.length() > 0 && sb.charAt(0) == '.') {
                        sb.deleteCharAt(0);
                        tag--;
                    }
                    if (sb.length() > 0 && sb.charAt(sb.length() - 1) == '.') {
                        sb.deleteCharAt(sb.length() - 1);
                        tag--;
                    }
                    // Empty pieces and pieces still holding more than one point after trimming are
                    // skipped, so a row with a broken number does not consume a field.
                    if (sb.length() == 0 || tag > 1) {
                        continue;
                    } else if (flag == 1) {
                        if (CommonUtil.strIsEmptyWithSpace(pdfInvoice.getTotalAmountText())) {
                            pdfInvoice.setTotalAmountText(sb.toString());
                            pdfInvoice.setTotalAmountCfd(item.getCfdList().get(i));
                            // The sum-row band is recorded once, when the net amount is first
                            // stored, so getContent can route later signless numbers on that row
                            // to readAmountWithOutSign.
                            position.setAmountWithOutTaxNumY(item.getY());
                            position.setAmountWithOutTaxNumEndY(item.getEndY());
                        } else if (CommonUtil.strIsEmptyWithSpace(pdfInvoice.getTotalTaxText())) {
                            pdfInvoice.setTotalTaxText(sb.toString());
                            pdfInvoice.setTotalTaxCfd(item.getCfdList().get(i));
                        }
                    } else if (flag == 2 && CommonUtil.strIsEmptyWithSpace(pdfInvoice.getTotalAmountTaxNumText())) {
                        pdfInvoice.setTotalAmountTaxNumText(sb.toString());
                        pdfInvoice.setTotalAmountTaxNumCfd(item.getCfdList().get(i));
                    } else if (CommonUtil.strIsEmptyWithSpace(pdfInvoice.getTotalAmountText())) {
                        pdfInvoice.setTotalAmountText(sb.toString());
                        pdfInvoice.setTotalAmountCfd(item.getCfdList().get(i));
                    } else if (CommonUtil.strIsEmptyWithSpace(pdfInvoice.getTotalTaxText())) {
                        pdfInvoice.setTotalTaxText(sb.toString());
                        pdfInvoice.setTotalTaxCfd(item.getCfdList().get(i));
                    } else if (CommonUtil.strIsEmptyWithSpace(pdfInvoice.getTotalAmountTaxNumText())) {
                        pdfInvoice.setTotalAmountTaxNumText(sb.toString());
                        pdfInvoice.setTotalAmountTaxNumCfd(item.getCfdList().get(i));
                    }
                }
            } else {
                // Text with neither a sign nor Chinese numerals fills the first empty field in the
                // order net, tax, gross.
                if (CommonUtil.strIsEmptyWithSpace(pdfInvoice.getTotalAmountText())) {
                    pdfInvoice.setTotalAmountText(amountService.readAmount(value));
                    pdfInvoice.setTotalAmountCfd(item.getCfdList().get(i));
                } else if (CommonUtil.strIsEmptyWithSpace(pdfInvoice.getTotalTaxText())) {
                    pdfInvoice.setTotalTaxText(amountService.readAmount(value));
                    pdfInvoice.setTotalTaxCfd(item.getCfdList().get(i));
                } else if (CommonUtil.strIsEmptyWithSpace(pdfInvoice.getTotalAmountTaxNumText())) {
                    pdfInvoice.setTotalAmountTaxNumText(amountService.readAmount(value));
                    pdfInvoice.setTotalAmountTaxNumCfd(item.getCfdList().get(i));
                }
            }
        }
    }

    /**
     * All digits and point-like characters of a signed sub-value are joined without splitting or
     * counting points. The first value becomes the gross total, and each later one pushes the
     * previous gross down into net or tax. Example: "¥1000.00" then "¥1130.00" leaves net 1000.00
     * and gross 1130.00.
     */
    private void readAmountWithTax(PDFInvoice pdfInvoice, InvoiceTemplate item, InvoicePosition position) {
        if (item == null || item.getValueList() == null) {
            return;
        }
        for (int i = 0; i < item.getValueList().size(); i++) {
            String value = item.getValueList().get(i).toString();
            if (checkChineseAmountCondition(value)) {
                pdfInvoice.setTotalAmountTaxChineseText(value);
                pdfInvoice.setTotalAmountTaxChinese(CommonUtil.convertChineseAmount(value));
                pdfInvoice.setTotalAmountTaxChineseCF(item.getWordsCfd());
            } else if (value.matches(".*[¥￥]{1,}.*") || value.startsWith("羊")) {
                StringBuilder sb = new StringBuilder();
                for (Character c : value.toCharArray()) {
                    if (Character.isDigit(c)) {
                        sb.append(c);
                    } else if (amountService.comparePoint(c)) {
                        sb.append('.');
                    }
                }
                if (sb.length() > 0 && sb.charAt(0) == '.') {
                    sb.deleteCharAt(0);
                }
                if (sb.length() > 0 && sb.charAt(sb.length() - 1) == '.') {
                    sb.deleteCharAt(sb.length() - 1);
                }
                if (sb.length() == 0) {
                    continue;
                } else {
                    if (CommonUtil.strIsEmptyWithSpace(pdfInvoice.getTotalAmountTaxNumText())) {
                        pdfInvoice.setTotalAmountTaxNumText(sb.toString());
                        pdfInvoice.setTotalAmountTaxNumCfd(item.getCfdList().get(i));
                    } else {
                        if (CommonUtil.strIsEmptyWithSpace(pdfInvoice.getTotalAmountText())) {
                            pdfInvoice.setTotalAmountText(pdfInvoice.getTotalAmountTaxNumText());
                            pdfInvoice.setTotalAmountCfd(item.getCfdList().get(i));
                        } else if (CommonUtil.strIsEmptyWithSpace(pdfInvoice.getTotalTaxText())) {
                            pdfInvoice.setTotalTaxText(pdfInvoice.getTotalAmountTaxNumText());
                            pdfInvoice.setTotalTaxCfd(item.getCfdList().get(i));
                        }
                        pdfInvoice.setTotalAmountTaxNumText(sb.toString());
                        pdfInvoice.setTotalAmountTaxNumCfd(item.getCfdList().get(i));
                    }
                }
            }
        }
    }

    /**
     * 判断是否位于价税合计行右侧
     *
     * @return
     */
    private boolean checkAmountWithTaxRightText(String value, float x, float y, float height, InvoicePosition position) {
        // Right of titleX and overlapping the gross-total band in any of four ways: top inside,
        // bottom inside, band top inside or band end inside. Example: band 500 to 520 with y=495
        // and height 10 overlaps because the bottom, 505, falls inside.
        return x >= position.getTitleX() && (
                y >= position.getTotalAmountTaxY() && y <= position.getTotalAmountTaxEndY()
                        || y + height >= position.getTotalAmountTaxY() && y + height <= position.getTotalAmountTaxEndY()
                        || position.getTotalAmountTaxY() >= y && position.getTotalAmountTaxY() <= y + height
                        || position.getTotalAmountTaxEndY() >= y && position.getTotalAmountTaxEndY() <= y + height);
    }

    /**
     * totalAmountTax
     *
     * @param pdfInvoice
     * @param value
     * @param item
     */
    private void readAmountTaxWithOutSign(PDFInvoice pdfInvoice, String value, InvoiceTemplate item) {
        // The normalised gross total is written only when none is stored yet, together with the
        // whole block's confidence.
        value = convertAmountText(value);
        if (CommonUtil.strIsEmptyWithSpace(pdfInvoice.getTotalAmountTaxNumText())) {
            pdfInvoice.setTotalAmountTaxNumText(value);
            pdfInvoice.setTotalAmountTaxNumCfd(item.getWordsCfd());
        }
    }

    /**
     * Keeps digits and the characters comparePoint accepts, written as '.', then trims one point
     * from each end. Example: kept characters ".1130.00." trim to "1130.00" with one point and are
     * returned, while "1.130.00" keeps two points and yields "".
     */
    private String convertAmountText(String value) {
        StringBuilder sb = new StringBuilder();
        int tag = 0;
        for (Character c : value.toCharArray()) {
            if (Character.isDigit(c)) {
                sb.append(c);
            } else if (amountService.comparePoint(c)) {
                sb.append('.');
                tag++;
            }
        }
        if (sb.length() > 0 && sb.charAt(0) == '.') {
            sb.deleteCharAt(0);
            tag--;
        }
        if (sb.length() > 0 && sb.charAt(sb.length() - 1) == '.') {
            sb.deleteCharAt(sb.length() - 1);
            tag--;
        }
        if (sb.length() == 0) {
            return "";
        } else if (tag > 1) {
            return "";
        } else {
            return sb.toString();
        }
    }

    /**
     * total amountWithOutTaxNum
     *
     * @param pdfInvoice
     * @param value
     * @param item
     */
    private void readAmountWithOutSign(PDFInvoice pdfInvoice, String value, InvoiceTemplate item) {
        // Signless sum-row text fills the net amount first and the tax second; once both are set,
        // the value is dropped.
        value = convertAmountText(value);
        if (CommonUtil.strIsEmptyWithSpace(pdfInvoice.getTotalAmountText())) {
            pdfInvoice.setTotalAmountText(value);
            pdfInvoice.setTotalAmountCfd(item.getWordsCfd());
        } else if (CommonUtil.strIsEmptyWithSpace(pdfInvoice.getTotalTaxText())) {
            pdfInvoice.setTotalTaxText(value);
            pdfInvoice.setTotalTaxCfd(item.getWordsCfd());
        }
    }


    /**
     * 获取K - V 信息
     *
     * @param mapTextPosition
     * @param currPosition
     * @param pdfInvoice
     * @param position
     */
    private void getKText(Map<Integer, InvoiceTemplate> mapTextPosition, InvoiceTemplate currPosition, PDFInvoice pdfInvoice, InvoicePosition position) {
        /**前两行 后二十行**/
        for (int i = -2; i <= 20; i++) {
            // Looks for label blocks under integer keys from y+2 down to y-20, so the map must be
            // keyed by each block's integer y. A candidate must vertically overlap the current
            // block, and only current sub-values to the right of the label's x are tested.
            InvoiceTemplate preInvoice = mapTextPosition.get(new Float(currPosition.getY() - i).intValue());
            if (preInvoice != null && !(preInvoice.getY() + preInvoice.getHeight() < currPosition.getY()) && !(preInvoice.getY() > currPosition.getY() + currPosition.getHeight())) {
                /**v 为新数据 如 V拼接 与新k匹配**/
                for (int j = 0; j < currPosition.getxList().size(); j++) {
                    if (currPosition.getxList().get(j) <= preInvoice.getX()) {
                        continue;
                    }
                    String value = preInvoice.getValue().toString();
                    /** 拼接第二行**/
                    String sbValue = new StringBuilder(preInvoice.getValue()).append(currPosition.getValueList().get(j)).toString();
                    /** 匹配名称 **/
                    if (checkNameCondition(value) && CommonUtil.strIsEmptyWithSpace(pdfInvoice.getSellerName())) {
                        String name = readWithoutCipherRegion(pdfInvoice, currPosition, position, preInvoice.getX());
                        if (isPurchaserRegion(currPosition.getxList().get(j), currPosition.getyList().get(j), position)) {
                            pdfInvoice.setPurchaserName(userNameCheck(name));
                            pdfInvoice.setPurchaserNameCfd(currPosition.getWordsCfd());
                        } else if (isSellerRegion(currPosition.getxList().get(j), currPosition.getyList().get(j), position)) {
                            pdfInvoice.setSellerName(userNameCheck(name));
                            pdfInvoice.setSellerNameCfd(currPosition.getWordsCfd());
                        }
                    } else if (checkAddressCondition(value) && CommonUtil.strIsEmptyWithSpace(pdfInvoice.getSellerAddr())) {
                        String addr = readWithoutCipherRegion(pdfInvoice, currPosition, position, preInvoice.getX());
                        if (isPurchaserRegion(currPosition.getxList().get(j), currPosition.getyList().get(j), position)) {
                            pdfInvoice.setPurchaserAddr(addr);
                            pdfInvoice.setPurchaserAddrCfd(currPosition.getWordsCfd());
                        } else if (isSellerRegion(currPosition.getxList().get(j), currPosition.getyList().get(j), position)) {
                            pdfInvoice.setSellerAddr(addr);
                            pdfInvoice.setSellerAddrCfd(currPosition.getWordsCfd());
                        }
                    } else if (checkBankCondition(value) && CommonUtil.strIsEmptyWithSpace(pdfInvoice.getSellerBank())) {
                        String bank = readWithoutCipherRegion(pdfInvoice, currPosition, position, preInvoice.getX());
                        if (isPurchaserRegion(currPosition.getxList().get(j), currPosition.getyList().get(j), position)) {
                            pdfInvoice.setPurchaserBank(bank);
                            pdfInvoice.setPurchaserBankCfd(currPosition.getWordsCfd());
                        } else if (isSellerRegion(currPosition.getxList().get(j), currPosition.getyList().get(j), position)) {
                            pdfInvoice.setSellerBank(bank);
                            pdfInvoice.setSellerBankCfd(currPosition.getWordsCfd());
                        }
                    } else if (value.contains("纳税人识别号") && CommonUtil.strIsEmptyWithSpace(pdfInvoice.getSellerTaxNo())) {
                        // Label and value may sit in one block or in two; setUserTaxNoValue cuts
                        // by the label's index and assigns by the current block's corner.
                        setUserTaxNoValue(value, currPosition, pdfInvoice, position);//单双行
                    } else if (checkNameCondition(sbValue) && CommonUtil.strIsEmptyWithSpace(pdfInvoice.getSellerName())) {
                        setNameValue(value, currPosition, pdfInvoice, position);
                    }
                }
            }
        }
    }

    /**
     * 匹配销方
     *
     * @param currPosition
     * @param position
     * @return
     */
    public boolean isSellerRegion(InvoiceTemplate currPosition, InvoicePosition position) {
        // Seller rows lie strictly between the top of the total band and the signer row, left of
        // titleX; this overload uses the block's corner.
        return currPosition.getY() > position.getTotalAmountTaxY() && currPosition.getY() < position.getLastRowY() && currPosition.getX() < position.getTitleX();
    }

    public boolean isSellerRegion(float x, float y, InvoicePosition position) {
        // Same seller test for an explicit point, used when a sub-value's own coordinates decide
        // the party.
        return y > position.getTotalAmountTaxY() && y < position.getLastRowY() && x < position.getTitleX();
    }

    /**
     * 匹配购方
     *
     * @param currPosition
     * @param position
     * @return
     */
    public boolean isPurchaserRegion(InvoiceTemplate currPosition, InvoicePosition position) {
        // Buyer rows lie above the detail header, below either the date row or the check-code row,
        // and left of titleX.
        return currPosition.getY() < position.getDetailItemsY() &&
                (currPosition.getY() > position.getInvoiceTimeY() || currPosition.getY() > position.getCheckCodeY()) &&
                currPosition.getX() < position.getTitleX();
    }

    public boolean isPurchaserRegion(float x, float y, InvoicePosition position) {
        // Same buyer test for an explicit point; the either-or on the two upper rows lets the
        // check pass when only one of them was located.
        return y < position.getDetailItemsY() &&
                (y > position.getInvoiceTimeY() || y > position.getCheckCodeY()) &&
                x < position.getTitleX();
    }

    /**
     * 按坐标提取密文、购方、销方信息
     *
     * @param result
     * @param keyPosition
     * @param pdfInvoice
     * @return
     */
    public Map<String, List<String>> getCipherPosition(JSONObject result, InvoicePosition keyPosition, PDFInvoice pdfInvoice) {
        try {
            // Expects an "items" array whose entries have "itemstring", "itemcoord" with integer
            // x, y, height and width, and "itemconf". A missing key throws inside the try, so the
            // whole call returns null.
            JSONArray items = result.getJSONArray("items");
            Map<String, List<String>> map = new LinkedHashMap<>();
            List<String> cipherList = new ArrayList<>();
            List<String> purList = new ArrayList<>();
            List<String> sellerList = new ArrayList<>();
            List<AmountItem> amountList = new ArrayList<>();
            for (int i = 0; i < items.length(); i++) {
                JSONObject object = items.getJSONObject(i);
                String itemString = object.getString("itemstring");
                int x = object.getJSONObject("itemcoord").getInt("x");
                int y = object.getJSONObject("itemcoord").getInt("y");
                int height = object.getJSONObject("itemcoord").getInt("height");
                int width = object.getJSONObject("itemcoord").getInt("width");
                double wfd = object.getDouble("itemconf");
                /** 密文 **/
                if (x > keyPosition.getTitleX() &&
                        y > keyPosition.getInvoiceTimeY() &&
                        y > keyPosition.getCheckCodeY() &&
                        y < keyPosition.getDetailItemsY()) {
                    if (itemString.length() < 27) {
                        continue;
                    }
                    String cipher = cipherService.checkCipher(itemString);
                    if (cipher.length() >= 27) {
                        cipherList.add(cipher);
                        // Keeps the smallest x among accepted cipher lines as the left edge of the
                        // cipher area.
                        if (keyPosition.getCipherX() > x) {
                            keyPosition.setCipherX(x);
                        }
                    }
                }
                /** 购方 **/
                else if (x < keyPosition.getTitleX() &&
                        x > keyPosition.getPurcherX() &&
                        y > keyPosition.getInvoiceTimeEndY() &&
                        y > keyPosition.getCheckCodeEndY() &&
                        y < keyPosition.getDetailItemsY()) {
                    purList.add(itemString);
                    if (CommonUtil.strIsEmptyWithSpace(pdfInvoice.getPurchaserName()) && y > keyPosition.getPurNameY() && y < keyPosition.getPurNameEndY()) {
                        pdfInvoice.setPurchaserName(userNameCheck(itemString));
                    } else if (CommonUtil.strIsEmptyWithSpace(pdfInvoice.getPurchaserAddr()) && y > keyPosition.getPurAddrY() && y < keyPosition.getPurAddrEndY()) {
                        pdfInvoice.setPurchaserAddr(itemString);
                    } else if (CommonUtil.strIsEmptyWithSpace(pdfInvoice.getPurchaserBank()) && y > keyPosition.getPurBankY() && y < keyPosition.getPurBankEndY()) {
                        pdfInvoice.setPurchaserBank(itemString);
                    } else if (CommonUtil.strIsEmptyWithSpace(pdfInvoice.getPurchaserTaxNo()) && y > keyPosition.getPurTaxNoY() && y < keyPosition.getPurTaxNoEndY()) {
                        pdfInvoice.setPurchaserTaxNo(userTaxNoCheck(itemString));
                    }
                }
                /** 销方 **/
                else if (x < keyPosition.getTitleX() && x > keyPosition.getSellerX() &&
                        y > keyPosition.getTotalAmountTaxEndY() && y < keyPosition.getLastRowY()) {
                    if (CommonUtil.strIsEmptyWithSpace(pdfInvoice.getSellerName()) && y > keyPosition.getSellerNameY() && y < keyPosition.getSellerNameEndY()) {
                        pdfInvoice.setSellerName(itemString);
                    } else if (CommonUtil.strIsEmptyWithSpace(pdfInvoice.getSellerAddr()) && y > keyPosition.getSellerAddrY() && y < keyPosition.getSellerAddrEndY()) {
                        pdfInvoice.setSellerAddr(itemString);
                    } else if (CommonUtil.strIsEmptyWithSpace(pdfInvoice.getSellerBank()) && y > keyPosition.getSellerBankY() && y < keyPosition.getSellerBankEndY()) {
                        pdfInvoice.setSellerBank(itemString);
                    } else if (CommonUtil.strIsEmptyWithSpace(pdfInvoice.getSellerTaxNo()) && y > keyPosition.getSellerTaxNoY() && y < keyPosition.getSellerTaxNoEndY()) {
                        pdfInvoice.setSellerTaxNo(userTaxNoCheck(itemString));
                    }
                }
                /** 金额 **/
                else if ((itemString.contains("¥")
                        || itemString.contains("￥")
                        || itemString.startsWith("羊")) &&
                        x > keyPosition.getTitleX() &&
                        y > keyPosition.getDetailItemsY() &&
                        itemString.contains(".")) {
                    amountList.add(new AmountItem(itemString, wfd, x, y));
                }
            }
            // The cipher list replaces the invoice's list only when exactly four lines were found;
            // the returned map carries the list under "cipher" either way.
            if (cipherList.size() == 4) {
                pdfInvoice.setCipherList(cipherList);
            }
            List<Float> amountResult = null;
            if (amountResult != null && amountResult.size() == 3) {
                pdfInvoice.setTotalAmount(amountResult.get(0));
                pdfInvoice.setTotalTax(amountResult.get(1));
                pdfInvoice.setTotalAmountTaxNum(amountResult.get(2));
            }
            map.put("cipher", cipherList);
            return map;
        } catch (Exception ex) {
            // Any failure is printed and reported as null, so callers must handle a null map.
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * Removes ASCII spaces, returns "" for blank input, then keeps only ASCII letters and digits.
     * Example: "9144 0300-AB" becomes "91440300AB".
     */
    public String userTaxNoCheck(String taxNo) {
        //去除空格
        taxNo = taxNo.replace(" ", "");
        //空判断
        if (CommonUtil.strIsEmptyWithSpace(taxNo)) {
            return "";
        }
        return taxNo.replaceAll("[^0-9a-zA-Z]", "");
    }

    /**
     * Drops whitespace, ASCII colons and full-width parentheses; full-width colons stay. Example:
     * "（ABC）: X" becomes "ABCX".
     */
    public String userNameCheck(String name) {
        return name.replaceAll("[\\s:（）]", "");
    }
}
