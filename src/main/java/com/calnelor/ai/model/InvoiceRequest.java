package com.calnelor.ai.model;

/**
 * 识别请求
 */
public class InvoiceRequest {
	/**
	 * Null when the JSON body has no filePath, as with a body of {}.
	 */
	private String filePath;// 文档地址（http: 或 file: URL）

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}
}
