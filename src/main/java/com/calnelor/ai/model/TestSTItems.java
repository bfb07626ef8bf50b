/*
 * Holds one invoice line item's fields, amounts included, as unparsed public strings.
 */
package com.calnelor.ai.model;

public class TestSTItems {
    public String name;
    public String type;
    public String unit;
    public String num;
    public String unit_price;
    public String money_amount;
    public String tax_ratio;
    public String tax_amount;
}
