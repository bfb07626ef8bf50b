/*
 * Keeps per-field success and failure tallies for invoice recognition tests, then turns them into
 * failure ratios and a printable report. Each count method call records one outcome by bumping the
 * matching S or F counter. getRate must run before toString, because the rate fields stay 0.0
 * until it assigns them. total and readFailS are public and no method here changes them, so they
 * are written directly from outside.
 */
package com.calnelor.ai.model;

public class TestRecognizeResult {
    /**
     * Number of samples, printed first by toString; nothing in this class increments it.
     */
    public int total;
    /**
     * Like total, never incremented here; toString prints it last with %s.
     */
    public int readFailS;//识别失败的数量
    public int countInvoiceTypeS; //类型识别成功的数量
    public int countInvoiceTypeF;//类型识别失败的数量
    public int countCheckCodeS; //验证码识别成功的数量
    public int countCheckCodeF;//验证码识别失败的数量
    /**
     * Each ...Rate field holds failures divided by attempts for its field, which is a failure
     * ratio rather than a success rate, and is 0.0 until getRate runs.
     */
    public double chekcCodeRate;
    public int countInvoiceNoS; //发票编号识别成功的数量
    public int countInvoiceNoF;//发票编号识别失败的数量
    public double invoiceNoRate;
    public int countInvoiceCodeS; //发票代码识别成功的数量
    public int countInvoiceCodeF;//发票代码识别失败的数量
    public double invoiceCodeRate;
    public int countMachineCodeS; //机器编号识别成功的数量
    public int countMachineCodeF;//机器编号识别失败的数量
    public double machineCodeRate;
    public int countInvoiceTimeS; //发票时间识别成功的数量
    public int countInvoiceTimeF;//发票时间识别失败的数量
    public double invoiceTimeRate;
    public int countAmountS; //金额识别成功的数量
    public int countAmountF;//金额识别失败的数量
    public double amountRate;
    public int countTaxS; //税额识别成功的数量
    public int countTaxF;//税额识别失败的数量
    public double taxRate;
    public int countAmountTaxS; //总和识别成功的数量
    public int countAmountTaxF;//总和识别失败的数量
    public double amountTaxRate;
    public int countChineseAmountS; //总和识别成功的数量
    public int countChineseAmountF;//总和识别失败的数量
    public double ChineseAmountRate;

    public int countPurNameS; //买方名称识别成功的数量
    public int countPurNameF;//买方名称识别失败的数量
    public double purNameRate;

    public int countPurAddrS; //买方地址识别成功的数量
    public int countPurAddrF;//买方地址识别失败的数量

    public int countPurBankS; //买方发展账号识别成功的数量
    public int countPurBankF;//买方发展账号识别失败的数量

    public int countPurTaxS; //买方税号识别成功的数量
    public int countPurTaxF;//买方税号识别失败的数量
    public double purTaxRate;

    public int countSellNameS; //卖方名称识别成功的数量
    public int countSellNameF;//卖方名称识别失败的数量
    public double sellNameRate;

    public int countSellAddrS; //卖方地址识别成功的数量
    public int countSellAddrF;//卖方地址识别失败的数量

    public int countSellBankS; //卖方发展账号识别成功的数量
    public int countSellBankF;//卖方发展账号识别失败的数量

    public int countSellTaxS; //卖方税号识别成功的数量
    public int countSellTaxF;//卖方税号识别失败的数量
    public double sellTaxRate;

    /**
     * Every count method has this shape: one call adds exactly one to either S or F, so S+F equals
     * the number of calls made for that field, and getRate uses that sum as the denominator.
     */
    public void countCheckCode(boolean isSuccess)
    {
        if (isSuccess)
        {
            countCheckCodeS++;
        }
        else{
            countCheckCodeF++;
        }
    }
    public void countInvoiceNo(boolean isSuccess)
    {
        if (isSuccess)
        {
            countInvoiceNoS++;
        }
        else{
            countInvoiceNoF++;
        }
    }
    public void countInvoiceCode(boolean isSuccess)
    {
        if (isSuccess)
        {
            countInvoiceCodeS++;
        }
        else{
            countInvoiceCodeF++;
        }
    }
    public void countMachineCode(boolean isSuccess)
    {
        if (isSuccess)
        {
            countMachineCodeS++;
        }
        else{
            countMachineCodeF++;
        }
    }
    public void countInvoiceTime(boolean isSuccess)
    {
        if (isSuccess)
        {
            countInvoiceTimeS++;
        }
        else{
            countInvoiceTimeF++;
        }
    }
    public void countAmount(boolean isSuccess)
    {
        if (isSuccess)
        {
            countAmountS++;
        }
        else{
            countAmountF++;
        }
    }
    public void countTax(boolean isSuccess)
    {
        if (isSuccess)
        {
            countTaxS++;
        }
        else{
            countTaxF++;
        }
    }
    public void countAmountTax(boolean isSuccess)
    {
        if (isSuccess)
        {
            countAmountTaxS++;
        }
        else{
            countAmountTaxF++;
        }
    }
    public void countChineseAmount(boolean isSuccess)
    {
        if (isSuccess)
        {
            countChineseAmountS++;
        }
        else{
            countChineseAmountF++;
        }
    }
    public void countPurName(boolean isSuccess)
    {
        if (isSuccess)
        {
            countPurNameS++;
        }
        else{
            countPurNameF++;
        }
    }
    /**
     * The address and bank tallies kept by this method and the other buyer and seller address and
     * bank methods get no ratio in getRate; they can only be read through the public fields.
     */
    public void countPurAddr(boolean isSuccess)
    {
        if (isSuccess)
        {
            countPurAddrS++;
        }
        else{
            countPurAddrF++;
        }
    }
    public void countPurBank(boolean isSuccess)
    {
        if (isSuccess)
        {
            countPurBankS++;
        }
        else{
            countPurBankF++;
        }
    }
    public void countPurTax(boolean isSuccess)
    {
        if (isSuccess)
        {
            countPurTaxS++;
        }
        else{
            countPurTaxF++;
        }
    }
    public void countSellName(boolean isSuccess)
    {
        if (isSuccess)
        {
            countSellNameS++;
        }
        else{
            countSellNameF++;
        }
    }
    public void countSellAddr(boolean isSuccess)
    {
        if (isSuccess)
        {
            countSellAddrS++;
        }
        else{
            countSellAddrF++;
        }
    }
    public void countSellBank(boolean isSuccess)
    {
        if (isSuccess)
        {
            countSellBankS++;
        }
        else{
            countSellBankF++;
        }
    }
    public void countSellTax(boolean isSuccess)
    {
        if (isSuccess)
        {
            countSellTaxS++;
        }
        else{
            countSellTaxF++;
        }
    }

    /**
     * Computes F/(F+S) for twelve fields. Multiplying by 1.0 makes the division floating point:
     * with 3 failures and 7 successes it gives 3.0/10 = 0.3, whereas plain int division would give
     * 0. If a field was never counted, the expression is 0.0/0 and yields NaN rather than
     * throwing.
     */
    public void getRate()
    {
        this.chekcCodeRate = countCheckCodeF * 1.0/(countCheckCodeF + countCheckCodeS);
        this.invoiceCodeRate = countInvoiceCodeF * 1.0/(countInvoiceCodeF + countInvoiceCodeS);
        this.invoiceNoRate = countInvoiceNoF * 1.0/(countInvoiceNoF + countInvoiceNoS);
        this.machineCodeRate = countMachineCodeF * 1.0/( countMachineCodeF + countMachineCodeS);
        this.invoiceTimeRate = countInvoiceTimeF * 1.0/(countInvoiceTimeS + countInvoiceTimeF);
        this.amountRate = countAmountF * 1.0/(countAmountF + countAmountS);
        this.taxRate = countTaxF * 1.0/(countTaxF + countTaxS);
        this.amountTaxRate = countAmountTaxF * 1.0/(countAmountTaxF + countAmountTaxS);
        this.purTaxRate = countPurTaxF * 1.0/(countPurTaxF + countPurTaxS);
        this.purNameRate = countPurNameF * 1.0/(countPurNameF + countPurNameS);
        this.sellTaxRate = countSellTaxF * 1.0/( countSellTaxF + countSellTaxS);
        this.sellNameRate = countSellNameF * 1.0/( countSellNameF + countSellNameS);
    }

    /**
     * Builds a report with CRLF between lines, binding fourteen arguments to fourteen placeholders
     * by position, so reordering either list shifts every label. %s prints a double through
     * Double.toString (0.3), while %f pads it to six decimals (0.300000). NaN prints as NaN under
     * both.
     */
    @Override
    public String toString() {
        return String.format(
        "Total:%d \r\n 验证码：%s \r\n机器编号：%s \r\n发票代码：%s \r\n发票编号：%s \r\n发票时间：%s \r\n金额：%f \r\n税额：%f \r\n价税合计：%f \r\n购方名称：%s \r\n购方税号：%s \r\n买方名称：%s \r\n买方税号：%s \r\n识别失败：%s \r\n",
                total,chekcCodeRate,machineCodeRate,invoiceCodeRate,invoiceNoRate,invoiceTimeRate,amountRate,taxRate,amountTaxRate,purNameRate,
                purTaxRate,sellNameRate,sellTaxRate,readFailS);
    }
}
