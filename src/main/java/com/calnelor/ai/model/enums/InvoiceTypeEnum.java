/*
 * Maps invoice type constants to lowercase codes, with a lookup that can only be called through an
 * existing constant.
 */
package com.calnelor.ai.model.enums;

import java.util.Arrays;

public enum InvoiceTypeEnum {

    CE("ce"),
    CB("cb"),
    C("c"),
    CT("ct"),
    S("s"),
    J("j"),
    CJ("cj"),
    Y("y"),
    CCE("cce");

    private String value;

    InvoiceTypeEnum(String type){
        value = type;
    }

    public String getValue(){
        return value;
    }

    /**
     * Lowercases the argument, so "CCE" finds CCE; null or unknown codes throw RuntimeException.
     */
    public InvoiceTypeEnum InvoiceTypeEnum(String value){
        return Arrays.stream(InvoiceTypeEnum.values()).filter(a -> a.value.equals(value == null ? null : value.toLowerCase())).findFirst().orElseThrow(()-> new RuntimeException("不存在类型"));
    }
}
