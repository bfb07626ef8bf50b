/*
 * Pairs a TestSTData payload with a request id and a status code.
 */
package com.calnelor.ai.model;

public class TestSTResponse {
	
	public TestSTData data;      //数据
    public String request_id;//请求ID
    private int code;//状态码
    

}
