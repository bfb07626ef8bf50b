package test.com.calnelor.ai.manager;

import com.calnelor.ai.CalnelorAiApplication;
import com.calnelor.ai.dto.InvoiceAmountMap;
import com.calnelor.ai.manager.AmountService;
import com.calnelor.ai.model.AmountItem;
import com.calnelor.ai.model.InvoiceAmount;
import com.calnelor.ai.model.InvoicePosition;
import com.calnelor.ai.model.PDFInvoice;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Assert;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.test.context.junit4.SpringRunner;

/**
 * Amount + tax = total, from the three or four values an invoice prints
 */
@RunWith(SpringRunner.class)
@SpringBootTest(classes = CalnelorAiApplication.class)
public class AmountServiceTest {

    @Autowired
    private AmountService amountService;

    /**
     * Builds the amounts as read. The Chinese capital total is passed as its already parsed
     * number. The confidences are fixed, so only the texts vary between cases.
     */
    private InvoiceAmount amounts(String amount, String tax, String total, double chinese) {
        InvoiceAmount invoiceAmount = new InvoiceAmount();
        invoiceAmount.setAmountText(amount);
        invoiceAmount.setAmountCFD(0.9);
        invoiceAmount.setTaxText(tax);
        invoiceAmount.setTaxCFD(0.8);
        invoiceAmount.setAmountTaxText(total);
        invoiceAmount.setChineseAmountText("壹仟陆佰玖拾伍圆整");
        invoiceAmount.setChineseAmount(chinese);
        return invoiceAmount;
    }

    /**
     * Delta 0: the reconciled values must match exactly, so any rounding residue from the
     * arithmetic fails.
     */
    private void assertAmounts(InvoiceAmount result, double amount, double tax, double total) {
        Assert.assertEquals(amount, result.getAmount(), 0);
        Assert.assertEquals(tax, result.getTax(), 0);
        Assert.assertEquals(total, result.getAmountTax(), 0);
    }

    @Test
    public void testCheckAmountV3Reconciles() {
        // Consistent input, 1500 + 195 = 1695, comes back unchanged. The second argument is an
        // empty string in every case.
        assertAmounts(amountService.checkAmountV3(amounts("1500.00", "195.00", "1695.00", 1695), ""), 1500, 195, 1695);
        // amount and tax read in each other's place
        assertAmounts(amountService.checkAmountV3(amounts("195.00", "1500.00", "1695.00", 1695), ""), 1500, 195, 1695);
        // the total with tax unread: the Chinese capital total stands in
        assertAmounts(amountService.checkAmountV3(amounts("1500.00", "195.00", "", 1695), ""), 1500, 195, 1695);
        // the amount's decimal point lost: the total and the tax put it back
        assertAmounts(amountService.checkAmountV3(amounts("150000", "195.00", "1695.00", 1695), ""), 1500, 195, 1695);
        // the tax unread
        assertAmounts(amountService.checkAmountV3(amounts("1500.00", "", "1695.00", 1695), ""), 1500, 195, 1695);
    }

    @Test
    public void testCheckAmountFindsTheMissingOrMisreadValue() {
        // Results are amount, tax and total in that order, whatever order the values were read in.
        Assert.assertEquals(Arrays.asList(1000.0, 130.0, 1130.0), amountService.checkAmount(Arrays.asList("1000.00", "130.00", "1130.00")));
        // the total read first or between: found by the remainder of the sum
        Assert.assertEquals(Arrays.asList(1000.0, 130.0, 1130.0), amountService.compareAmount(Arrays.asList("1130.00", "1000.00", "130.00")));
        // Here the amount is read last: 130 + 1000 = 1130, so the middle value is the total.
        Assert.assertEquals(Arrays.asList(1000.0, 130.0, 1130.0), amountService.checkAmount(Arrays.asList("130.00", "1130.00", "1000.00")));
        // the tax's decimal point lost
        Assert.assertEquals(Arrays.asList(1000.0, 130.0, 1130.0), amountService.checkAmount(Arrays.asList("1000.00", "13000", "1130.00")));
        // a stray second dot after the total
        Assert.assertEquals(Arrays.asList(1000.0, 130.0, 1130.0), amountService.checkAmount(Arrays.asList("1000.00", "130.00", "1130.00.")));
        // the tax misread 0.30 for 0.60: the total is no multiple of amount + tax, the tax is found from it
        Assert.assertEquals(Arrays.asList(10.0, 0.6, 10.6), amountService.checkAmount(Arrays.asList("10.00", "0.30", "10.60")));
        // One empty value is derived from the other two: the total as 1000 + 130, the tax as 1130
        // - 1000, the amount as 1130 - 130.
        Assert.assertEquals(Arrays.asList(1000.0, 130.0, 1130.0), amountService.checkAmount(Arrays.asList("1000.00", "130.00", "")));
        Assert.assertEquals(Arrays.asList(1000.0, 130.0, 1130.0), amountService.checkAmount(Arrays.asList("1000.00", "", "1130.00")));
        Assert.assertEquals(Arrays.asList(1000.0, 130.0, 1130.0), amountService.checkAmount(Arrays.asList("", "130.00", "1130.00")));
        // With two values empty nothing can be derived: null, not a partial list.
        Assert.assertNull(amountService.checkAmount(Arrays.asList("1000.00", "", "")));
        // compareAmount needs three values; two give null.
        Assert.assertNull(amountService.compareAmount(Arrays.asList("1000.00", "130.00")));
    }

    @Test
    public void testCheckAmountV2() {
        // The fourth value is the Chinese total and comes back last; 1000 + 130 = 1130 agrees with
        // both totals.
        Assert.assertEquals(Arrays.asList(1000.0, 130.0, 1130.0, 1130.0),
                amountService.checkAmountV2(Arrays.asList("1000.00", "130.00", "1130.00", "1130.00")));
        // Tax empty: 1130 - 1000 = 130.
        Assert.assertEquals(Arrays.asList(1000.0, 130.0, 1130.0, 1130.0),
                amountService.checkAmountV2(Arrays.asList("1000.00", "", "1130.00", "1130.00")));
        // Amount empty: 1130 - 130 = 1000.
        Assert.assertEquals(Arrays.asList(1000.0, 130.0, 1130.0, 1130.0),
                amountService.checkAmountV2(Arrays.asList("", "130.00", "1130.00", "1130.00")));
        // no two values agree: still an answer, the Chinese total kept
        Assert.assertEquals(1130.0, amountService.checkAmountV2(Arrays.asList("1000.00", "13.00", "113.00", "1130.0")).get(3), 0);
    }

    /**
     * Total, amount and tax, each behind a ¥, with confidence 0.9 and a position. The total is on
     * the row at 620; the amount at 1000 is left of the tax at 1350, both on the row at 560.
     */
    private List<AmountItem> items(String total, String amount, String tax) {
        return new ArrayList<>(Arrays.asList(new AmountItem("¥" + total, 0.9, 1100, 620),
                new AmountItem("¥" + amount, 0.9, 1000, 560), new AmountItem("¥" + tax, 0.9, 1350, 560)));
    }

    /**
     * When nothing reconciles, this overload returns an empty list, not null. In the last case
     * ¥195045 is read as 1950.45, since 15000.45 + 1950.45 = 16950.90, the total and the Chinese
     * total.
     */
    @Test
    public void testCompareAmountByPosition() {
        InvoicePosition position = new InvoicePosition();
        // Only the total-with-tax row is set, the row that items() puts the total on.
        position.setTotalAmountTaxY(620);
        // the total with tax read first; it stands on the 价税合计 row, the amount left of the tax
        Assert.assertEquals(Arrays.asList(1500.0, 195.0, 1695.0), amountService.compareAmount(items("1695.00", "1500.00", "195.00"), position, 1695));
        // the total misread: the Chinese capital total, equal to amount + tax, stands in
        Assert.assertEquals(Arrays.asList(1000.0, 130.0, 1130.0), amountService.compareAmount(items("1180.00", "1000.00", "130.00"), position, 1130));
        // nothing agrees and no Chinese total: no result
        Assert.assertEquals(Arrays.asList(), amountService.compareAmount(items("1200.00", "1000.00", "130.00"), position, 0));
        // the Chinese total with cents
        Assert.assertEquals(Arrays.asList(1000.45, 130.0, 1130.45), amountService.compareAmount(items("1180.00", "1000.45", "130.00"), position, 1130.45));
        // a tax-free invoice whose tax reads only ¥
        Assert.assertEquals(Arrays.asList(1000.0, 0.0, 1000.0), amountService.compareAmount(items("1000.00", "1000.00", ""), position, 1000));
        // none on the 价税合计 row: of the two right of the amount, the total stands left of the tax
        Assert.assertEquals(Arrays.asList(1000.0, 130.0, 1130.0), amountService.compareAmount(new ArrayList<>(Arrays.asList(
                new AmountItem("¥1000.00", 0.9, 1000, 560), new AmountItem("¥1130.00", 0.9, 1100, 560),
                new AmountItem("¥130.00", 0.9, 1350, 560))), position, 0));
        // the tax's decimal point lost, the digits still add up and the total equals the Chinese one: the amount is kept
        Assert.assertEquals(Arrays.asList(15000.45, 1950.45, 16950.9), amountService.compareAmount(new ArrayList<>(Arrays.asList(
                new AmountItem("¥15000.45", 0.9, 1000, 560), new AmountItem("¥195045", 0.9, 1350, 560),
                new AmountItem("¥16950.90", 0.9, 1100, 620))), position, 16950.9));
    }

    @Test
    public void testReadAmountAndSubtract() {
        // The (小写) label, the ¥ and the spaces go. The rest stays text with both decimals and a
        // leading minus.
        Assert.assertEquals("1130.00", amountService.readAmount(" (小写)¥1130.00 "));
        Assert.assertEquals("-20.50", amountService.readAmount("¥-20.50"));
        // Delta 0: subtract must give the cent value exactly, 1130.00 - 886.79 = 243.21.
        Assert.assertEquals(243.21, amountService.subtract(1130.0, 886.79), 0);
    }

    @Test
    public void testInvoiceAmountMapBothWays() {
        // Each confidence differs (0.9, 0.8, 0.7, 0.6), so a field landing in the wrong slot in
        // either direction fails.
        PDFInvoice invoice = new PDFInvoice();
        invoice.setTotalAmountText("1500.00");
        invoice.setTotalAmountCfd(0.9);
        invoice.setTotalTaxText("195.00");
        invoice.setTotalTaxCfd(0.8);
        invoice.setTotalAmountTaxNumText("1695.00");
        invoice.setTotalAmountTaxNumCfd(0.7);
        invoice.setTotalAmountTaxChineseText("壹仟陆佰玖拾伍圆整");
        invoice.setTotalAmountTaxChineseCF(0.6);
        invoice.setTotalAmountTaxChinese(1695);
        InvoiceAmountMap map = new InvoiceAmountMap();
        InvoiceAmount amount = map.convert(invoice);
        Assert.assertEquals("1500.00", amount.getAmountText());
        Assert.assertEquals("195.00", amount.getTaxText());
        Assert.assertEquals("1695.00", amount.getAmountTaxText());
        Assert.assertEquals("壹仟陆佰玖拾伍圆整", amount.getChineseAmountText());
        Assert.assertEquals(1695, amount.getChineseAmount(), 0);
        Assert.assertEquals(0.7, amount.getAmountTaxCFD(), 0);

        // Back again: each confidence must return to its own PDFInvoice field, the Chinese total's
        // among them.
        PDFInvoice back = map.convert(amount);
        Assert.assertEquals(0.9, back.getTotalAmountCfd(), 0);
        Assert.assertEquals(0.8, back.getTotalTaxCfd(), 0);
        Assert.assertEquals(0.7, back.getTotalAmountTaxNumCfd(), 0);
        Assert.assertEquals(0.6, back.getTotalAmountTaxChineseCF(), 0);
        Assert.assertEquals(1695, back.getTotalAmountTaxChinese(), 0);
    }
}
