/*
 * Holds one invoice's header fields and its buyer and seller details as public strings, with no
 * parsing or validation.
 */
package com.calnelor.ai.model;

public class TestSTData {
    public String no;
    public String tax_num;
    public String check_code;
    public String date;
    public String buy_owner;
    public String buy_identity_num;
    public String buy_addr;
    public String buy_account;
    public String total;
    public String sell_owner;
    public String sell_identity_num;
    public String sell_addr;
    public String sell_account;
}
