/*
 * Carries a status code and message, a generic result and statistics for an API answer. setSuccess
 * and setException both route through setFail, so code and message always change together; code
 * stays 0 until one of them is called.
 */
package com.calnelor.ai.model;

/**
 * 接口返回结果
 */
public class Response<T> {
	private int code;
	private String message;
	private T result;
	private Statistics statistics;

	public void setSuccess() {
		setFail(MessageCode.SUCCESS_CODE, MessageCode.SUCCESS_MESSAGE);
	}

	public void setException() {
		setFail(MessageCode.EXCEPTION_CODE, MessageCode.EXCEPTION_MESSAGE);
	}

	public void setFail(int code, String message) {
		this.code = code;
		this.message = message;
	}

	public int getCode() {
		return code;
	}

	public String getMessage() {
		return message;
	}

	public T getResult() {
		return result;
	}

	public void setResult(T result) {
		this.result = result;
	}

	public Statistics getStatistics() {
		return statistics;
	}

	public void setStatistics(Statistics statistics) {
		this.statistics = statistics;
	}
}
