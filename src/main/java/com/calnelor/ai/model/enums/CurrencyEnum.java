/*
 * Single-currency enum whose constant carries a string code, with lookups that match that code
 * case-insensitively.
 */
package com.calnelor.ai.model.enums;

import java.util.Arrays;

public enum  CurrencyEnum {

    RMB("RMB");

    private String value;

    CurrencyEnum(String type){
        value = type;
    }

    public String getValue(){
        return value;
    }

    public CurrencyEnum CurrencyEnum(String value){
        return Arrays.stream(CurrencyEnum.values()).filter(a -> a.value.toLowerCase().equals(value == null ? null : value.toLowerCase())).findFirst().orElseThrow(()-> new RuntimeException("不存在类型"));
    }

    /**
     * Lowercases both sides before equals, so "rmb" finds RMB. A null argument ends up as
     * equals(null), which is false, so it throws the RuntimeException.
     */
    public static CurrencyEnum findValue(String value){
        return Arrays.stream(CurrencyEnum.values()).filter(a -> a.value.toLowerCase().equals(value == null ? null : value.toLowerCase())).findFirst().orElseThrow(()-> new RuntimeException("不存在类型"));
    }
}
