/*
 * Sends an image and its options as JSON to a caller-supplied URL through HttpUtil. Both methods
 * build the same four-key body from WTongParams: one returns HttpUtil's JSONObject result, the
 * other the raw response text, which it also logs. Any exception is printed and swallowed.
 */
package com.calnelor.ai.manager;

import com.calnelor.ai.model.WTongParams;
import com.calnelor.ai.utils.HttpUtil;

import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service
public class WTongService {

    private final Logger logger = LoggerFactory.getLogger(WTongService.class);

    public JSONObject doVatinvoice(String url, WTongParams wTongParams) {
        try{
            JSONObject postData = new JSONObject();
            postData.put("imgbase64", wTongParams.getImgbase64());
            postData.put("username", wTongParams.getUsername());
            postData.put("outvalue", wTongParams.getOutvalue());
            postData.put("cardtype", wTongParams.getCardtype());
            return HttpUtil.sendHttpRequestJSONObj(url, postData);

        }catch(Exception ex){
            ex.printStackTrace();
            // Callers must treat null as a failed request.
            return null;
        }
    }

    public String doVatinvoiceStr(String url, WTongParams wTongParams) {
        try{
            JSONObject postData = new JSONObject();
            postData.put("imgbase64", wTongParams.getImgbase64());
            postData.put("username", wTongParams.getUsername());
            postData.put("outvalue", wTongParams.getOutvalue());
            postData.put("cardtype", wTongParams.getCardtype());
            String http_res = HttpUtil.sendHttpRequest(url, postData);
            logger.info(http_res);
            return http_res;

        }catch(Exception ex){
            ex.printStackTrace();
            // The fixed string "exeption" stands for any failure, so callers must compare against
            // that exact spelling to tell it from a real response.
            return "exeption";
        }
    }

}
