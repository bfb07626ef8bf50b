package com.calnelor.ai.manager;

import org.springframework.stereotype.Service;

/**
 * 密码区
 */
@Service
public class CipherService {

    /**
     * 取一行中的密文字符（数字、字母与 + - * / < >），去掉标签、空格等其他文字
     * @param text 一行文字
     * @return 密文，没有时为空串
     */
    public String checkCipher(String text) {
        if (text == null) {
            return "";
        }
        // For example, "密码区: 03*+<9" becomes "03*+<9", because the label, colon and space are
        // dropped.
        return text.replaceAll("[^0-9a-zA-Z+\\-*/<>]", "");
    }
}
