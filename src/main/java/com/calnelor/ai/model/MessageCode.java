/*
 * Defines fixed status codes, each paired with a message string, for reporting outcomes; 1 is the
 * only positive code and every failure code is negative.
 */
package com.calnelor.ai.model;

/**
 * msg标识符
 */
public class MessageCode {
	public static final int SUCCESS_CODE =1 ;
	public static final String SUCCESS_MESSAGE = "success";
	
	public static final int EXCEPTION_CODE =-2 ;
	public static final String EXCEPTION_MESSAGE = "exception";

	public static final int READ_FAIL_CODE =-1 ;
	/**
	 * Message paired with READ_FAIL_CODE.
	 */
	public static final String READ_FINAL_MESSAGE = "调用接口失败";

	public static final int FILE_ISNULL_CODE =-10 ;
	public static final String FILE_ISNULL_MESSAGE = "文件不符合";

	public static final int INVOICE_FILE_CODE =-3 ;
	public static final String INVOICE_FILE_MESSAGE = "发票号码、发票代码、发票类型读取失败";

	public static final int TOKEN_FAIL_CODE =-4 ;
	public static final String TOKEN_FAIL_MESSAGE = "请求不合法";

	public static final int FILEPATH_ISNULL_CODE =-5 ;
	public static final String FILEPATH_ISNULL_MESSAGE = "文件地址不能为空";

    public static final int BUSSY_CODE =-6 ;
    public static final String BUSSY_CODE_MESSAGE = "访问受限";
}
