/*
 * Bundles four string fields, each null until set; the base64 image text is about four thirds the
 * size of the raw image bytes, so 300 KB becomes about 400 KB.
 */
package com.calnelor.ai.model;

/**
 * 文通OCR请求参数
 */
public class WTongParams {
	private String imgbase64;// 图片base64
	private String username;// 用户名
	private String outvalue;
	private String cardtype;

	public String getImgbase64() {
		return imgbase64;
	}

	public void setImgbase64(String imgbase64) {
		this.imgbase64 = imgbase64;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getOutvalue() {
		return outvalue;
	}

	public void setOutvalue(String outvalue) {
		this.outvalue = outvalue;
	}

	public String getCardtype() {
		return cardtype;
	}

	public void setCardtype(String cardtype) {
		this.cardtype = cardtype;
	}
}
