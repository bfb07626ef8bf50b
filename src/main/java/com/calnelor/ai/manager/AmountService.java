/*
 * Reconciles the amounts read from an invoice so that amount plus tax equals the total: the
 * amount, the tax, the printed total, and the total written in Chinese words. checkAmountV3 works
 * on an InvoiceAmount and writes the chosen values back into it. checkAmountV2 does similar work
 * on four strings and returns four doubles. checkAmount and the two compareAmount overloads handle
 * three values, and the AmountItem overload also uses each value's page position and confidence.
 * add and subtract go through BigDecimal rounded to 12 significant digits, while convertStrToLong
 * and the digit filters compare values with their decimal point removed. In checkAmountV3 and
 * checkAmountV2 a value of zero stands for a value that was not read.
 */
package com.calnelor.ai.manager;

import com.calnelor.ai.model.AmountItem;
import com.calnelor.ai.model.InvoiceAmount;
import com.calnelor.ai.model.InvoicePosition;
import com.calnelor.ai.utils.CommonUtil;

import java.math.BigDecimal;
import java.math.MathContext;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

/**
 * The class holds only final fields, so the one Spring-managed instance carries no state from one
 * call to the next.
 */
@Service
public class AmountService {

    private final Logger logger = LoggerFactory.getLogger(AmountService.class);

    /**
     * Rounds every add and subtract result to 12 significant digits with HALF_DOWN. This keeps
     * totals of up to 12 digits, such as 9999999999.99, exact, and it absorbs binary noise from
     * converting the doubles.
     */
    private final MathContext MC = new MathContext(12, RoundingMode.HALF_DOWN);

    /**
     * Confidence given to a field once another field agrees with it.
     */
    private final double DOUBLE_CORRECTCFD = 1;
    /**
     * Zero is the marker for "not read", so an amount that is truly 0.00 is handled the same as an
     * empty one.
     */
    private final double DOUBLE_ZERO = 0.0;

    /**
     * 计算金额 逻辑
     * 金额 + 税额 = 总金额
     *
     * @param invoiceAmount
     */
    public InvoiceAmount checkAmountV3(InvoiceAmount invoiceAmount, String sbDetails) {
        // Every value starts at 0.0, so a blank text leaves its field marked as missing for all
        // the tests below.
        double amount = 0.0;
        double tax = 0.0;
        double amountTax = 0.0;
        double chineseAmount = 0.0;
        double chineseAmountCFD = 0.0;
        double amountTaxCFD = 0.0;
        double amountCFD = 0.0;
        double taxCFD = 0.0;

        // One try covers all four parses. If a text is not a number, the error is logged, and that
        // field and every field parsed after it stay at 0.
        try {
            if (!CommonUtil.strIsEmptyWithSpace(invoiceAmount.getAmountText())) {
                amount = Double.valueOf(invoiceAmount.getAmountText());
                amountCFD = invoiceAmount.getAmountCFD();
            }
            if (!CommonUtil.strIsEmptyWithSpace(invoiceAmount.getTaxText())) {
                tax = Double.valueOf(invoiceAmount.getTaxText());
                taxCFD = invoiceAmount.getTaxCFD();
            }
            if (!CommonUtil.strIsEmptyWithSpace(invoiceAmount.getAmountTaxText())) {
                amountTax = Double.valueOf(invoiceAmount.getAmountTaxText());
                amountTaxCFD = invoiceAmount.getAmountTaxCFD();
            }
            if (!CommonUtil.strIsEmptyWithSpace(invoiceAmount.getChineseAmountText())) {
                // Only the Chinese text is tested for blank here. The number itself comes already
                // parsed from getChineseAmount.
                chineseAmount = invoiceAmount.getChineseAmount();
                chineseAmountCFD = invoiceAmount.getChineseAmountCFD();
            }
        } catch (Exception ex) {
            logger.error("String ConvertTo Double", ex);
        }

        //金额与税额可以对换
        if (Double.compare(add(amount, tax), amountTax) == 0) {
            // Equal values fall into the else branch, which stores the same pair.
            if (Double.compare(amount, tax) == 1) {
                invoiceAmount.setAmount(amount);
                invoiceAmount.setTax(tax);
            } else {
                invoiceAmount.setAmount(tax);
                invoiceAmount.setTax(amount);
            }
            invoiceAmount.setAmountTax(amountTax);
            invoiceAmount.setChineseAmount(amountTax);
            return invoiceAmount;
        }
        //金额与税额可以与中文对应
        if (Double.compare(add(amount, tax), chineseAmount) == 0) {

            if (Double.compare(amount, tax) == 1) {
                invoiceAmount.setAmount(amount);
                invoiceAmount.setTax(tax);
            } else {
                invoiceAmount.setAmount(tax);
                invoiceAmount.setTax(amount);
            }
            invoiceAmount.setAmountTax(chineseAmount);
            return invoiceAmount;
        }

        // When the printed total and the Chinese total agree and are not zero, both are marked
        // confident. This affects the later checks that compare amountCFD with taxCFD only through
        // the confidence locals.
        if (amountTax != DOUBLE_ZERO && amountTax == chineseAmount) {
            chineseAmountCFD = DOUBLE_CORRECTCFD;
            amountTaxCFD = DOUBLE_CORRECTCFD;
        }

        //金额与总金额一致 税额为空
        if (amount != DOUBLE_ZERO && amount == amountTax) {
            amountTaxCFD = DOUBLE_CORRECTCFD;
            amountCFD = DOUBLE_CORRECTCFD;
            chineseAmount = amountTax;
            chineseAmountCFD = DOUBLE_CORRECTCFD;
            tax = DOUBLE_ZERO;
        }

        //金额与中文一致 税额为空
        if (amount != DOUBLE_ZERO && amount == chineseAmount) {
            chineseAmountCFD = DOUBLE_CORRECTCFD;
            amountCFD = DOUBLE_CORRECTCFD;
            amountTax = chineseAmount;
            amountTaxCFD = DOUBLE_CORRECTCFD;
            tax = DOUBLE_ZERO;
        }

        // This chain fills in a single missing field, with at most one branch applied. Here the
        // amount is missing and tax plus the value in the total slot equals the Chinese amount, so
        // that value is really the amount. For example, tax 6, total 100 and Chinese 106 give
        // amount 100, and the step at the sum check below then sets the total to 106.
        if (amount == DOUBLE_ZERO && tax != DOUBLE_ZERO && amountTax != DOUBLE_ZERO &&
                Double.compare(add(tax, amountTax), chineseAmount) == 0) {
            amount = amountTax;
            amountCFD = amountTaxCFD;
        } else if (amount == DOUBLE_ZERO && tax != DOUBLE_ZERO && amountTax != DOUBLE_ZERO) {
            amount = subtract(amountTax, tax);
            double larger = Math.max(amount, tax);
            tax = Math.min(amount, tax);
            amount = larger;
        } else if (tax == DOUBLE_ZERO && amount != DOUBLE_ZERO && amountTax != DOUBLE_ZERO &&
                Double.compare(add(amount, amountTax), chineseAmount) == 0) {
            tax = amountTax;
            taxCFD = amountTaxCFD;
        } else if (tax == DOUBLE_ZERO && amount != DOUBLE_ZERO && amountTax != DOUBLE_ZERO) {
            tax = subtract(amountTax, amount);
            double larger = Math.max(amount, tax);
            tax = Math.min(amount, tax);
            amount = larger;
        } else if (amountTax == DOUBLE_ZERO && amount != DOUBLE_ZERO && tax != DOUBLE_ZERO &&
                Double.compare(add(amount, tax), chineseAmount) == 0) {
            amountTax = chineseAmount;
            amountTaxCFD = chineseAmountCFD;
        } else if (amountTax == DOUBLE_ZERO && amount != DOUBLE_ZERO && tax != DOUBLE_ZERO) {
            amountTax = amount + tax;
            amountTaxCFD = DOUBLE_ZERO;
        }
        //中文匹配 与税额和
        if (amountTax != chineseAmount && amount + tax == chineseAmount) {
            amountTax = chineseAmount;
            if (Double.compare(amount, tax) == 1) {
                invoiceAmount.setAmount(amount);
                invoiceAmount.setTax(tax);
            } else {
                invoiceAmount.setAmount(tax);
                invoiceAmount.setTax(amount);
            }
            invoiceAmount.setAmountTax(amountTax);
            invoiceAmount.setChineseAmount(chineseAmount);
            return invoiceAmount;
        }
        //金额和税额和 与 总金额匹配
        else if (amountTax != chineseAmount && amount + tax == amountTax) {
            chineseAmount = amountTax;
            if (Double.compare(amount, tax) == 1) {
                invoiceAmount.setAmount(amount);
                invoiceAmount.setTax(tax);
            } else {
                invoiceAmount.setAmount(tax);
                invoiceAmount.setTax(amount);
            }
            invoiceAmount.setAmountTax(amountTax);
            invoiceAmount.setChineseAmount(chineseAmount);
            return invoiceAmount;
        }
        //总金额 中文一致 但是offset 小数点有问题
        else if (amountTax == chineseAmount && amount + tax != amountTax) {
            Double a = subtract(amountTax, amount);
            Double b = subtract(amountTax, tax);
            // A quotient that is a multiple of 10 means the decimal point was shifted. For
            // example, amount 100, tax 60 and total 106 give a = 6, 60 / 6 = 10, and 10 % 10 = 0,
            // so the tax becomes 6. If a is 0, the quotient is Infinity or NaN, and the remainder
            // is NaN, so this test fails.
            if (tax / a % 10 == 0) {
                tax = a;
            } else if (amount / b % 10 == 0) {
                amount = b;
            }
            // If the shift repair made the sum exact, the ordered pair is stored. The totals are
            // written after this chain.
            if (amount + tax == amountTax) {
                if (Double.compare(amount, tax) == 1) {
                    invoiceAmount.setAmount(amount);
                    invoiceAmount.setTax(tax);
                } else {
                    invoiceAmount.setAmount(tax);
                    invoiceAmount.setTax(amount);
                }
            }
            //小数点有问题
            else if (invoiceAmount.getAmountText().length() - findPoint(invoiceAmount.getAmountText().toCharArray()) != 3) {
                invoiceAmount.setAmount(b);
                invoiceAmount.setTax(tax);

            } else if (invoiceAmount.getTaxText().length() - findPoint(invoiceAmount.getTaxText().toCharArray()) != 3) {
                invoiceAmount.setAmount(amount);
                invoiceAmount.setTax(a);
            } else {
                // Last resort: a value that appears, formatted with two decimals, in the detail
                // text sbDetails is believed, and the other field is derived from the total.
                // String.format uses the default locale, so the decimal mark in the search string
                // follows that locale.
                boolean amountFlag = sbDetails.contains(String.format("%.2f", amount));
                boolean taxFlag = sbDetails.contains(String.format("%.2f", tax));
                if (amountFlag) {
                    if (Double.compare(amount, a) == 1) {
                        invoiceAmount.setAmount(amount);
                        invoiceAmount.setTax(a);
                    } else {
                        invoiceAmount.setAmount(a);
                        invoiceAmount.setTax(amount);
                    }
                    invoiceAmount.setAmountTax(amountTax);
                    invoiceAmount.setChineseAmount(amountTax);
                    return invoiceAmount;

                } else if (taxFlag) {
                    if (Double.compare(b, tax) == 1) {
                        invoiceAmount.setAmount(b);
                        invoiceAmount.setTax(tax);
                    } else {//对调一下
                        invoiceAmount.setAmount(tax);
                        invoiceAmount.setTax(b);
                    }
                    invoiceAmount.setAmountTax(amountTax);
                    invoiceAmount.setChineseAmount(amountTax);
                    return invoiceAmount;
                } else {
                    // If neither value is found in the details, the field with the higher
                    // confidence is kept and the other is derived from the total. When the
                    // confidences are equal, neither setter runs, and the InvoiceAmount keeps the
                    // amount and tax it already held.
                    if (amountCFD > taxCFD) {
                        tax = a;
                        invoiceAmount.setAmount(amount);
                        invoiceAmount.setTax(tax);
                    } else if (taxCFD > amountCFD) {
                        amount = b;
                        invoiceAmount.setAmount(amount);
                        invoiceAmount.setTax(tax);
                    }
                }
            }

            // Both totals are written as the agreed total.
            invoiceAmount.setAmountTax(amountTax);
            invoiceAmount.setChineseAmount(amountTax);
            return invoiceAmount;
        } else if (amountTax != chineseAmount && amount + tax != amountTax && amount + tax != chineseAmount) {

            //结果都有问题
            boolean amountFlag = sbDetails.contains(String.format("%.2f", amount));
            boolean taxFlag = sbDetails.contains(String.format("%.2f", tax));
            // Same meaning as a and b in the branch above: the tax implied by the amount, and the
            // amount implied by the tax.
            Double a = subtract(amountTax, amount);
            Double b = subtract(amountTax, tax);
            if (amountFlag) {
                if (Double.compare(amount, a) == 1) {
                    invoiceAmount.setAmount(amount);
                    invoiceAmount.setTax(a);
                } else {
                    invoiceAmount.setAmount(a);
                    invoiceAmount.setTax(amount);
                }
                invoiceAmount.setAmountTax(amountTax);
                invoiceAmount.setChineseAmount(amountTax);
                return invoiceAmount;

            } else if (taxFlag) {
                if (Double.compare(b, tax) == 1) {
                    invoiceAmount.setAmount(b);
                    invoiceAmount.setTax(tax);
                } else {//对调一下
                    invoiceAmount.setAmount(tax);
                    invoiceAmount.setTax(b);
                }
                invoiceAmount.setAmountTax(amountTax);
                invoiceAmount.setChineseAmount(amountTax);
                return invoiceAmount;
            }


        }

        // Reached when no rule returned early. The values are stored as adjusted above, without
        // the larger-first ordering.
        invoiceAmount.setAmount(amount);
        invoiceAmount.setTax(tax);
        invoiceAmount.setAmountTax(amountTax);
        invoiceAmount.setChineseAmount(chineseAmount);
        return invoiceAmount;
    }

    /**
     * 过滤小数点比较
     *
     * @param invoiceAmount
     * @return
     */
    private InvoiceAmount compareAmountWithOutPoint(InvoiceAmount invoiceAmount) {
        // A null input is returned unchanged.
        if (invoiceAmount == null) {
            return invoiceAmount;
        }

        // Each text is compared by its digits with the decimal point removed. For example,
        // "106.00" gives 10600, which a reading of "10600" without its point also gives.
        long amountLong = convertStrToLong(invoiceAmount.getAmountText());
        long taxLong = convertStrToLong(invoiceAmount.getTaxText());
        long amountTaxLong = convertStrToLong(invoiceAmount.getAmountTaxText());
        long chineseAmountLong = Double.doubleToLongBits(invoiceAmount.getChineseAmount());

        // When the digit value of the total matches the Chinese value, both are marked confident,
        // and the total is set to the Chinese amount.
        if (amountTaxLong == chineseAmountLong) {
            invoiceAmount.setChineseAmount(invoiceAmount.getChineseAmount());
            invoiceAmount.setChineseAmountCFD(DOUBLE_CORRECTCFD);

            invoiceAmount.setAmountTax(invoiceAmount.getChineseAmount());
            invoiceAmount.setAmountTaxCFD(DOUBLE_CORRECTCFD);
        }
        //中文与其他2个结果和相等
        if (amountLong + taxLong == chineseAmountLong) {
            invoiceAmount.setChineseAmountCFD(DOUBLE_CORRECTCFD);
            //最大概率为金额 过滤小数点
            if (invoiceAmount.getAmountCFD() > invoiceAmount.getTaxCFD()) {
                double amount = Double.valueOf(invoiceAmount.getAmountText());
                double tax = subtract(invoiceAmount.getChineseAmount(), amount);
                if (taxLong == (long) tax * 100.0) {
                    invoiceAmount.setAmount(amount);
                    invoiceAmount.setTax(tax);
                }
            } else {//最大概率为其他数额 过滤小数点
                double tax = Double.valueOf(invoiceAmount.getTaxText());
                double amount = subtract(invoiceAmount.getChineseAmount(), tax);
                if (amount == (long) amount * 100.0) {
                    invoiceAmount.setAmount(amount);
                    invoiceAmount.setTax(tax);
                }
            }
        }//其他两个结果和相等
        else if (amountLong + taxLong == amountTaxLong) {

            double amountTax = Double.valueOf(invoiceAmount.getAmountTaxText());
            double amount = Double.valueOf(invoiceAmount.getAmountText());
            double tax = Double.valueOf(invoiceAmount.getTaxText());
            if (amount > amountTax && subtract(amountTax, tax) < amount) {
                if (amountLong % ((long) (subtract(amountTax, tax)) * 100.0) != 0) {
                    //小数点有问题
                } else {
                    invoiceAmount.setAmount(subtract(amountTax, tax));
                    invoiceAmount.setTax(tax);
                }
            } else if (tax > amountTax) {
                Double tempTax = subtract(amountTax, amount);
                if (tempTax < tax && taxLong % tempTax > 0) {
                }
            }
            if (Double.compare(invoiceAmount.getAmountTaxCFD(), DOUBLE_CORRECTCFD) == 0 ||
                    Double.compare(invoiceAmount.getAmountCFD(), DOUBLE_CORRECTCFD) == 0 ||
                    Double.compare(invoiceAmount.getTaxCFD(), DOUBLE_CORRECTCFD) == 0) {
                //一个大概率是对的
            }
        }

        return invoiceAmount;
    }

    /**
     * 计算金额 逻辑V2
     * 金额 + 税额 = 总金额
     *
     * @param list
     */
    public List<Double> checkAmountV2(List<String> list) {
        // The list holds amount, tax, total and Chinese amount at indexes 0 to 3. The result
        // always holds four values in that same order.
        double amount = 0.0;
        double tax = 0.0;
        double amountTax = 0.0;
        double chineseAmount = 0.0;
        List<Double> result = new ArrayList<>();

        int amountCF = 0;
        int taxCF = 0;
        int amountTaxCF = 0;
        int chineseAmountCF = 0;

        // If the list is shorter than four entries, the error is caught by the same handler as a
        // bad number, and the values after the failing one stay at 0.
        try {
            if (!CommonUtil.strIsEmptyWithSpace(list.get(0))) {
                amount = Double.valueOf(list.get(0));
            }
            if (!CommonUtil.strIsEmptyWithSpace(list.get(1))) {
                tax = Double.valueOf(list.get(1));
            }
            if (!CommonUtil.strIsEmptyWithSpace(list.get(2))) {
                amountTax = Double.valueOf(list.get(2));
            }
            if (!CommonUtil.strIsEmptyWithSpace(list.get(3))) {
                chineseAmount = Double.valueOf(list.get(3));
            }
        } catch (Exception ex) {
            logger.error("String ConvertTo Double", ex);
        }

        //金额与税额可以对换
        if (Double.compare(add(amount, tax), amountTax) == 0) {
            result.add(amount);
            result.add(tax);
            result.add(amountTax);
            result.add(amountTax);
            return result;
        }
        //金额与税额可以与中文对应
        if (Double.compare(add(amount, tax), chineseAmount) == 0) {
            result.add(amount);
            result.add(tax);
            result.add(chineseAmount);
            result.add(chineseAmount);
            return result;
        }

        if (amountTax != DOUBLE_ZERO && amountTax == chineseAmount) {
            chineseAmountCF = 10;
            amountTaxCF = 10;
        }

        //金额与中文一致 税额为空
        if (amount != DOUBLE_ZERO && amount == chineseAmount) {
            chineseAmountCF = 10;
            amountCF = 10;
            amountTax = chineseAmount;
            amountTaxCF = 10;
            tax = DOUBLE_ZERO;
        }

        //金额与总金额一致 税额为空
        if (amount != DOUBLE_ZERO && amount == amountTax) {
            amountTaxCF = 10;
            amountCF = 10;
            chineseAmount = amountTax;
            chineseAmountCF = 10;
            tax = DOUBLE_ZERO;
        }

        // When both are present, the larger value becomes the amount.
        if (amount != DOUBLE_ZERO && tax != DOUBLE_ZERO) {
            double larger = Math.max(amount, tax);
            tax = Math.min(amount, tax);
            amount = larger;
        }

        // The total must exceed the amount, so a swapped pair is exchanged. For example, amount
        // 106, tax 6 and total 100 end as amount 100, tax 6 and total 106.
        if (amount != DOUBLE_ZERO && amountTax != DOUBLE_ZERO) {
            double smaller = Math.min(amount, amountTax);
            amountTax = Math.max(amount, amountTax);
            amount = smaller;
        }

        // At most one missing field is filled, using the same derivation and reordering as in
        // checkAmountV3.
        if (amount == DOUBLE_ZERO && tax != DOUBLE_ZERO && amountTax != DOUBLE_ZERO) {
            amount = subtract(amountTax, tax);
            double larger = Math.max(amount, tax);
            tax = Math.min(amount, tax);
            amount = larger;

        } else if (tax == DOUBLE_ZERO && amount != DOUBLE_ZERO && amountTax != DOUBLE_ZERO) {
            tax = subtract(amountTax, amount);
            double larger = Math.max(amount, tax);
            tax = Math.min(amount, tax);
            amount = larger;
        } else if (amountTax == DOUBLE_ZERO && amount != DOUBLE_ZERO && tax != DOUBLE_ZERO) {
            amountTax = amount + tax;

        }
        //中文匹配 与税额和
        if (amountTax != chineseAmount && amount + tax == chineseAmount) {
            amountTax = chineseAmount;
        }
        //金额和税额和 与 总金额匹配
        else if (amountTax != chineseAmount && amount + tax == amountTax) {
            chineseAmount = amountTax;
        }
        //总金额 中文一致 但是offset 小数点有问题
        else if (amountTax == chineseAmount && amount + tax != amountTax) {
            double a = subtract(amountTax, amount);
            double b = subtract(amountTax, tax);
            if (a < amount) {
                tax = a;
            } else if (b > tax) {
                amount = b;
            }
        } else if (amountTax != chineseAmount && amount + tax != amountTax && amount + tax != chineseAmount) {
            //结果都有问题
            //过滤小数点
            compareAmountWithOutPoint(list);

            subtract(amountTax, amount);
            subtract(amountTax, tax);
            subtract(chineseAmount, amount);
            subtract(chineseAmount, tax);
        }

        result.add(amount);
        result.add(tax);
        result.add(amountTax);
        result.add(chineseAmount);
        return result;
    }

    /**
     * 过滤小数点比较
     *
     * @param list
     * @return
     */
    private boolean compareAmountWithOutPoint(List<String> list) {
        // Gives the four texts as digit-only longs. It returns true when amount and tax add up to
        // the total. For example, "100.00", "6.00" and "106.00" give 10000 + 600 = 10600, which is
        // true.
        long amountLong = convertStrToLong(list.get(0));
        long taxLong = convertStrToLong(list.get(1));
        long amountTaxLong = convertStrToLong(list.get(2));
        long chineseAmountLong = convertStrToLong(list.get(3));


        List<Double> result = new ArrayList<>(Arrays.asList(new Double[4]));

        //总金额与中文一致
        if (amountTaxLong == chineseAmountLong) {
            result.set(2, Double.valueOf(list.get(3)));
            result.set(2, Double.valueOf(list.get(3)));
        }

        //金额与税额之和与总金额相等
        if (amountLong + taxLong == amountTaxLong) {
            return true;
        }

        return false;
    }

    /**
     * str must not be null. An empty string counts as 0.
     */
    private long convertStrToLong(String str) {
        if (str.length() == 0) {
            return 0;
        }
        //33. 33.5
        while (str.indexOf('.') != -1 && str.indexOf('.') + 3 > str.length()) {
            str += "0";
        }

        // Every '.' is removed. Any other mark, such as a comma, makes Long.parseLong throw
        // NumberFormatException.
        return Long.parseLong(str.replace(".", ""));
    }

    /**
     * new BigDecimal(double) keeps the exact binary value, and MC rounds it back. For example, 0.3
     * - 0.1 gives 0.19999999999999998 with plain doubles, but 0.2 here.
     */
    public double subtract(double a, double b) {
        return new BigDecimal(a).subtract(new BigDecimal(b), MC).doubleValue();
    }

    /**
     * Example: 0.1 + 0.2 is 0.30000000000000004 as a double, but here the exact sum rounds to
     * 0.300000000000, which converts back to 0.3. Because of this, Double.compare against a read
     * total of 0.3 returns 0.
     */
    private double add(double a, double b) {
        return new BigDecimal(a).add(new BigDecimal(b), MC).doubleValue();
    }

    /**
     * 计算金额 逻辑
     * 金额 + 税额 = 总金额
     *
     * @param list
     * @return
     */
    public List<Double> checkAmount(List<String> list) {
        // The list needs at least three entries: amount, tax and total. If all three are present,
        // compareAmount decides, and it may return null. If exactly two are present, the third is
        // derived with plain double arithmetic; for example, "100", "" and "106" give a tax of
        // 6.0. Any other case returns null.
        double totalAmount = 0;
        double totalTax = 0;
        double totalAmountTax = 0;

        List<Double> result = new ArrayList<>();
        if (!CommonUtil.strIsEmptyWithSpace(list.get(0)) && !CommonUtil.strIsEmptyWithSpace(list.get(1))
                && !CommonUtil.strIsEmptyWithSpace(list.get(2))) {

            result = compareAmount(list);

        } else if (!CommonUtil.strIsEmptyWithSpace(list.get(0)) && !CommonUtil.strIsEmptyWithSpace(list.get(1))
                && CommonUtil.strIsEmptyWithSpace(list.get(2))) {
            // Double.valueOf throws NumberFormatException for text that is not numeric, and
            // nothing here catches it.
            totalAmount = Double.valueOf(list.get(0));
            totalTax = Double.valueOf(list.get(1));
            totalAmountTax = totalAmount + totalTax;

        } else if (!CommonUtil.strIsEmptyWithSpace(list.get(0)) && CommonUtil.strIsEmptyWithSpace(list.get(1))
                && !CommonUtil.strIsEmptyWithSpace(list.get(2))) {
            totalAmount = Double.valueOf(list.get(0));
            totalAmountTax = Double.valueOf(list.get(2));

            totalTax = totalAmountTax - totalAmount;
        } else if (CommonUtil.strIsEmptyWithSpace(list.get(0)) && !CommonUtil.strIsEmptyWithSpace(list.get(1))
                && !CommonUtil.strIsEmptyWithSpace(list.get(2))) {
            totalAmountTax = Double.valueOf(list.get(2));
            totalTax = Double.valueOf(list.get(1));

            totalAmount = totalAmountTax - totalTax;
        } else {
            return null;
        }

        // Only the branches that derive a value leave result empty. A null from compareAmount, or
        // its three values, are returned unchanged.
        if (result != null && result.isEmpty()) {
            result.add(totalAmount);
            result.add(totalTax);
            result.add(totalAmountTax);
        }

        return result;
    }

    /**
     * 只保留字符串中的数字、小数点和负号
     *
     * @param str
     * @return
     */
    public String readAmount(String str) {

        // str must not be null. Digits, the four decimal marks accepted by comparePoint, and '-'
        // are kept in their original order, and everything else is dropped. For example, "¥12.50元"
        // becomes "12.50". The marks are not turned into '.', and Character.isDigit also accepts
        // full-width and other Unicode digits.
        str = str.trim();
        StringBuilder sb = new StringBuilder();

        char[] chars = str.toCharArray();

        for (char c : chars) {
            Character temp = c;

            if (Character.isDigit(temp)) {

                sb.append(temp);
            } else if (comparePoint(temp)) {

                sb.append(temp);
            } else if ('-' == temp) {

                sb.append(temp);
            }
        }

        return sb.toString();
    }

    /**
     * 对比小数点
     *
     * @param temp
     * @return
     */
    public boolean comparePoint(char temp) {

        // The ASCII period, the ideographic full stop, the ASCII comma and the full-width comma
        // all count as decimal marks, so a thousands separator is treated as one too.
        return temp == '.' || temp == '。' || temp == ',' || temp == '，';
    }

    /**
     * 查找第一个小数点,返回处在数组的位置
     *
     * @param chars
     * @return
     */
    private int findPoint(char[] chars) {
        // Returns the index of the first decimal mark, or -1 when there is none or the array is
        // null. In checkAmountV3 this makes a text without a mark give length + 1.
        if (chars == null) {
            return -1;
        }
        for (int i = 0; i < chars.length; i++) {
            if (comparePoint(chars[i])) {
                return i;
            }
        }

        return -1;

    }

    /**
     * 处理复杂规则 金额与总金额计算情况
     * List中第一个：金额
     * 第二个：税额
     * 第三个：总金额
     *
     * @param amountList
     * @return
     */
    public List<Double> compareAmount(List<String> amountList) {
        // Needs exactly three texts. Any other size, or null, returns null.
        if (amountList == null || amountList.isEmpty() || amountList.size() != 3) {
            return null;
        }
        List<Double> list = new ArrayList<>();
        List<Double> resultlist = new ArrayList<>();
        // sb keeps only the digits, and amountSB also keeps the first '.'. For example, "¥106.00"
        // gives 10600 in list and 106.00 in resultlist, and "1.0.5" gives 1.05. A text with no
        // digits makes Double.valueOf("") throw NumberFormatException.
        for (String item : amountList) {

            StringBuffer sb = new StringBuffer();

            StringBuffer amountSB = new StringBuffer();

            int count = 0;

            //过滤干扰符
            for (char c : item.toCharArray()) {
                if (Character.isDigit(c)) {

                    sb.append(c);

                    amountSB.append(c);

                } else if (c == '.' && count < 1) {//过滤‘期’字号 ‘￥’

                    amountSB.append(c);

                    count++;
                }
            }

            list.add(Double.valueOf(sb.toString()));

            resultlist.add(Double.valueOf(amountSB.toString()));
        }

        double amountTax = 0;
        double amount = 0;
        double tax = 0;
        // For positive values, x % y != x holds only when x >= y, so index 2 is chosen as the
        // total unless the digit sum of 0 and 1 exceeds it. For example, "100.0", "6.00" and
        // "106.00" give 1000 + 600 = 1600 <= 10600, so index 2 is the total. The other two indexes
        // are then tried in turn, and null is returned if none fits.
        if (list.get(0) + list.get(1) != list.get(2) &&
                (list.get(0) + list.get(1)) % list.get(2) != list.get(0) + list.get(1)) {

            if (list.get(0) + list.get(2) != list.get(1) &&
                    (list.get(0) + list.get(2)) % list.get(1) != list.get(0) + list.get(2)) {//余数判断法

                if (list.get(1) + list.get(2) != list.get(0) &&
                        (list.get(1) + list.get(2)) % list.get(0) != list.get(1) + list.get(2)) {
                    return null;
                } else {
                    amountTax = resultlist.get(0);
                    // The larger of the two remaining values is taken as the amount, compared by
                    // digit value.
                    if (list.get(1) > list.get(2)) {
                        amount = resultlist.get(1);
                        tax = resultlist.get(2);
                    } else {
                        amount = resultlist.get(2);
                        tax = resultlist.get(1);
                    }
                }
            } else {
                amountTax = resultlist.get(1);
                if (list.get(0) > list.get(2)) {
                    amount = resultlist.get(0);
                    tax = resultlist.get(2);
                } else {
                    amount = resultlist.get(2);
                    tax = resultlist.get(0);
                }
            }
        } else {
            amountTax = resultlist.get(2);
            if (list.get(0) > list.get(1)) {
                amount = resultlist.get(0);
                tax = resultlist.get(1);
            } else {
                amount = resultlist.get(1);
                tax = resultlist.get(0);
            }
        }

        // If neither amount + tax nor the total divides the other, a shifted decimal point is
        // assumed. For example, amount 100, tax 6 and total 1060 give 1060 % 106 = 0, so the total
        // becomes 106.
        BigDecimal amountB = BigDecimal.valueOf(amount);
        BigDecimal taxB = BigDecimal.valueOf(tax);
        BigDecimal totalB = BigDecimal.valueOf(amountTax);
        MathContext mc = new MathContext(4, RoundingMode.HALF_DOWN);
        if ((totalB.divideAndRemainder(amountB.add(taxB))[1].signum() != 0) &&
                (amountB.add(taxB).divideAndRemainder(totalB)[1].signum() != 0)) {
            // Here amount 100, tax 60 and total 106 give total - amount = 6, and 60 % 6 = 0, so
            // the else branch sets the tax to 6. A zero divisor in these checks, such as a zero
            // tax or total - amount = 0, makes divideAndRemainder throw ArithmeticException.
            if ((totalB.subtract(amountB).divideAndRemainder(taxB)[1].signum() != 0) &&
                    (taxB.divideAndRemainder(totalB.subtract(amountB))[1].signum() != 0)) {
                if ((totalB.subtract(taxB).divideAndRemainder(amountB))[1].signum() == 0 ||
                        (amountB.divideAndRemainder(totalB.subtract(taxB))[1].signum() == 0)) {
                    amountB = totalB.subtract(taxB);//减去税成金额
                }
            } else {
                taxB = totalB.subtract(amountB);		//减去金额成税

            }
        } else {
            totalB = amountB.add(taxB);	//相加成总金额
        }

        resultlist.clear();

        // The result is amount, tax and total, each rounded to two decimals with HALF_UP.
        resultlist.add(amountB.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue());
        resultlist.add(taxB.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue());
        resultlist.add(totalB.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue());

        return resultlist;
    }


    public List<Double> compareAmount(List<AmountItem> amountList, InvoicePosition position, double amountChinese) {

        // A list of two items gets a zero third item appended, which changes the caller's list.
        // Any size other than 2 or 3 returns null.
        if (amountList.size() == 2) {
            amountList.add(new AmountItem(new BigDecimal(0)));
        } else if (amountList == null || amountList.isEmpty() || amountList.size() != 3) {
            return null;
        }
        List<Double> resultlist = new ArrayList<>();
        for (int j = 0; j < amountList.size(); j++) {
            AmountItem item = amountList.get(j);
            // Null or blank items are skipped and keep whatever amount they already hold.
            if (item == null || CommonUtil.strIsEmptyWithSpace(item.getAmountText())) {
                continue;
            }
            StringBuffer sb = new StringBuffer();

            StringBuffer amountSB = new StringBuffer();

            int count = 0;
            //过滤小数点 过滤干扰符 反向找小数点
            for (int i = (item.getAmountText().length() - 1); i >= 0; i--) {
                char c = item.getAmountText().charAt(i);
                if (Character.isDigit(c)) {

                    sb.append(String.valueOf(c));

                    amountSB.append(c);

                } else if (c == '.' && count < 1) {//过滤‘期’字号 ‘￥’

                    amountSB.append(c);
                    count++;
                }
            }
            sb = sb.reverse();
            amountSB = amountSB.reverse();
            //3.5 9.
            if (item.getAmountText().indexOf(".") + 2 > item.getAmountText().length()) {
                sb.append("0");
            }
            if (sb.length() != 0) {
                item.setAmount(new BigDecimal(amountSB.toString()));

                // Long.valueOf throws NumberFormatException when the digits exceed the long range.
                item.setAmountLong(Long.valueOf(sb.toString()));
            } else {
                item.setAmount(new BigDecimal(0));

                item.setAmountLong(0);
            }


            amountList.set(j, item);

            resultlist.add(item.getAmount().doubleValue());
        }
        resultlist.clear();


        AmountItem amountTax = new AmountItem((new BigDecimal(0)));
        AmountItem amount = new AmountItem((new BigDecimal(0)));
        AmountItem tax = new AmountItem((new BigDecimal(0)));
        MathContext mc = new MathContext(4, RoundingMode.HALF_DOWN);

        //总金额位置
        if (amountList.get(2).getY() >= position.getTotalAmountTaxY()) {
            amountTax.setAmount(amountList.get(2).getAmount());
            amountTax.setWfd(amountList.get(2).getWfd());

            //金额大概率为X值小
            if (amountList.get(0).getX() < amountList.get(1).getX()) {
                amount.setAmount(amountList.get(0).getAmount());
                amount.setWfd(amountList.get(0).getWfd());
                tax.setAmount(amountList.get(1).getAmount());
                tax.setWfd(amountList.get(1).getWfd());

            } else {
                amount.setAmount(amountList.get(1).getAmount());
                amount.setWfd(amountList.get(1).getWfd());
                tax.setAmount(amountList.get(0).getAmount());
                tax.setWfd(amountList.get(0).getWfd());
            }

        } else if (amountList.get(1).getY() >= position.getTotalAmountTaxY()) {
            amountTax.setAmount(amountList.get(1).getAmount());
            amountTax.setWfd(amountList.get(1).getWfd());

            //金额大概率为X值小
            if (amountList.get(0).getX() < amountList.get(2).getX()) {
                amount.setAmount(amountList.get(0).getAmount());
                amount.setWfd(amountList.get(0).getWfd());
                tax.setAmount(amountList.get(2).getAmount());
                tax.setWfd(amountList.get(2).getWfd());

            } else {
                amount.setAmount(amountList.get(2).getAmount());
                amount.setWfd(amountList.get(2).getWfd());
                tax.setAmount(amountList.get(0).getAmount());
                tax.setWfd(amountList.get(0).getWfd());
            }
        } else if (amountList.get(0).getY() >= position.getTotalAmountTaxY()) {
            amountTax.setAmount(amountList.get(0).getAmount());
            amountTax.setWfd(amountList.get(0).getWfd());

            //金额大概率为X值小
            if (amountList.get(1).getX() < amountList.get(2).getX()) {
                amount.setAmount(amountList.get(1).getAmount());
                amount.setWfd(amountList.get(1).getWfd());
                tax.setAmount(amountList.get(2).getAmount());
                tax.setWfd(amountList.get(2).getWfd());

            } else {
                amount.setAmount(amountList.get(2).getAmount());
                amount.setWfd(amountList.get(2).getWfd());
                tax.setAmount(amountList.get(1).getAmount());
                tax.setWfd(amountList.get(1).getWfd());

            }
        } else if (amountList.get(0).getX() > 0 && (amountList.get(0).getX() < amountList.get(1).getX() ||
                amountList.get(0).getX() < amountList.get(2).getX())) {

            //金额大概率为X值小
            if (amountList.get(2).getX() < amountList.get(1).getX()) {
                amountTax.setAmount(amountList.get(2).getAmount());
                amountTax.setWfd(amountList.get(2).getWfd());
                amount.setAmount(amountList.get(0).getAmount());
                amount.setWfd(amountList.get(0).getWfd());
                tax.setAmount(amountList.get(1).getAmount());
                tax.setWfd(amountList.get(1).getWfd());
            } else {
                amountTax.setAmount(amountList.get(1).getAmount());
                amountTax.setWfd(amountList.get(1).getWfd());
                amount.setAmount(amountList.get(0).getAmount());
                amount.setWfd(amountList.get(0).getWfd());
                tax.setAmount(amountList.get(2).getAmount());
                tax.setWfd(amountList.get(2).getWfd());
            }

        } else if (amountList.get(1).getX() > 0 && (amountList.get(1).getX() < amountList.get(0).getX() ||
                amountList.get(1).getX() < amountList.get(2).getX())) {

            //金额大概率为X值小
            if (amountList.get(0).getX() < amountList.get(2).getX()) {
                amountTax.setAmount(amountList.get(0).getAmount());
                amountTax.setWfd(amountList.get(0).getWfd());
                amount.setAmount(amountList.get(1).getAmount());
                amount.setWfd(amountList.get(1).getWfd());
                tax.setAmount(amountList.get(2).getAmount());
                tax.setWfd(amountList.get(2).getWfd());
            } else {
                amountTax.setAmount(amountList.get(2).getAmount());
                amountTax.setWfd(amountList.get(2).getWfd());
                amount.setAmount(amountList.get(1).getAmount());
                amount.setWfd(amountList.get(1).getWfd());
                tax.setAmount(amountList.get(0).getAmount());
                tax.setWfd(amountList.get(0).getWfd());
            }

        } else if (amountList.get(2).getX() > 0 && (amountList.get(2).getX() < amountList.get(0).getX() ||
                amountList.get(2).getX() < amountList.get(1).getX())) {

            //金额大概率为X值小
            if (amountList.get(0).getX() < amountList.get(1).getX()) {
                amountTax.setAmount(amountList.get(0).getAmount());
                amountTax.setWfd(amountList.get(0).getWfd());
                amount.setAmount(amountList.get(2).getAmount());
                amount.setWfd(amountList.get(2).getWfd());
                tax.setAmount(amountList.get(1).getAmount());
                tax.setWfd(amountList.get(1).getWfd());
            } else {
                amountTax.setAmount(amountList.get(1).getAmount());
                amountTax.setWfd(amountList.get(1).getWfd());
                amount.setAmount(amountList.get(2).getAmount());
                amount.setWfd(amountList.get(2).getWfd());
                tax.setAmount(amountList.get(0).getAmount());
                tax.setWfd(amountList.get(0).getWfd());
            }
        }

        //总金额 = 金额 + 税额
        if (amount.getAmount().add(tax.getAmount()).compareTo(amountTax.getAmount()) == 0) {
            resultlist.add(amount.getAmount().doubleValue());
            resultlist.add(tax.getAmount().doubleValue());
            resultlist.add(amountTax.getAmount().doubleValue());
            return resultlist;
        }
        //中文金额 = 金额 + 税额
        else if (amount.getAmount().add(tax.getAmount()).compareTo(BigDecimal.valueOf(amountChinese)) == 0) {
            resultlist.add(amount.getAmount().doubleValue());
            resultlist.add(tax.getAmount().doubleValue());
            resultlist.add(amountChinese);
            return resultlist;
        }

        // The digit check uses list indexes 0, 1 and 2 as read, not the roles chosen above. For
        // example, digits 10000 + 600 = 10600 divided by a total of 106.00 leaves remainder 0, so
        // the sum becomes the total.
        if (amountList.get(0).getAmountLong() + amountList.get(1).getAmountLong() ==
                amountList.get(2).getAmountLong()) {

            if ((amountList.get(0).getAmountLong() + amountList.get(1).getAmountLong()) %
                    amountList.get(2).getAmount().setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue() == 0) {
                resultlist.add(amount.getAmount().doubleValue());
                resultlist.add(tax.getAmount().doubleValue());
                resultlist.add(amount.getAmount().add(tax.getAmount()).doubleValue());
                return resultlist;
            } else {//总金额与中文金额匹配
                if (amountTax.getAmount().compareTo(BigDecimal.valueOf(amountChinese)) == 0) {

                    // The field with the higher wfd confidence is kept, and the other is derived
                    // from the total. If the total does not equal the Chinese amount, nothing is
                    // added.
                    if (tax.getWfd() > amount.getWfd()) {
                        resultlist.add(amountTax.getAmount().subtract(tax.getAmount()).doubleValue());
                        resultlist.add(tax.getAmount().doubleValue());
                    } else {
                        resultlist.add(amount.getAmount().doubleValue());
                        resultlist.add(amountTax.getAmount().subtract(amount.getAmount()).doubleValue());
                    }
                    resultlist.add(amountTax.getAmount().doubleValue());
                }
            }
        } else {
            //税除以金额  小数点向左移动
            double n1 = tax.getAmount().divide(amount.getAmount(), mc).doubleValue();
            // 税除以小写减去金额 小数点向左移动
            double n2 = tax.getAmount().divide(amountTax.getAmount().subtract(tax.getAmount()), mc).doubleValue();
            // 小写减去金额 除于金额 小数点向左移动
            double n3 = amountTax.getAmount().subtract(amount.getAmount()).divide(amount.getAmount(), mc).doubleValue();

        }


        // This point is reached with three values, or with an empty list when no rule applied, so
        // callers must handle an empty result as well as null.
        return resultlist;
    }


}
