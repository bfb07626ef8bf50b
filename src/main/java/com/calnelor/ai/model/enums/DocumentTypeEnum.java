/*
 * Maps document type constants to eight-digit numeric codes and looks a constant up from its code.
 */
package com.calnelor.ai.model.enums;

import java.util.Arrays;

public enum DocumentTypeEnum {

    S("10001001"),
    C01("20001001"),
    C02("20001002"),
    CE("30001001"),
    CT("30001002"),
    CJ("40001001"),
    CB("50001017"),
    J("50001001"),
    CCE("50001018");

    private String value;

    DocumentTypeEnum(String type){
        value = type;
    }

    public String getValue(){
        return value;
    }

    public DocumentTypeEnum DocumentTypeEnum(String value){
        return Arrays.stream(DocumentTypeEnum.values()).filter(a -> a.value.equals(value == null ? null : value.toLowerCase())).findFirst().orElseThrow(()-> new RuntimeException("不存在类型"));
    }

    /**
     * Only the argument is lowercased, which leaves digit strings unchanged, so the match is
     * exact: "50001017" returns CB. Null, empty or any unlisted code throws RuntimeException.
     */
    public static DocumentTypeEnum findValue(String value){
        return Arrays.stream(DocumentTypeEnum.values()).filter(a -> a.value.equals(value == null ? null : value.toLowerCase())).findFirst().orElseThrow(()-> new RuntimeException("不存在类型"));
    }
}
