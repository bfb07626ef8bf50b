/*
 * Checks that JsonUtils.toJson leaves unset QRResult fields out, producing only the two set
 * fields, in the order asserted.
 */
package test.com.calnelor.ai.utils;

import com.calnelor.ai.model.QRResult;
import com.calnelor.ai.utils.JsonUtils;

import org.junit.Assert;
import org.junit.Test;

public class JsonUtilsTest {

    @Test
    public void testToJsonLeavesNullsOut() {
        QRResult result = new QRResult();
        result.setInvoiceCode("044031900111");
        result.setInvoiceNo("12345678");
        Assert.assertEquals("{\"invoiceCode\":\"044031900111\",\"invoiceNo\":\"12345678\"}", JsonUtils.toJson(result));
    }
}
