/*
 * Serves the PDF invoice reading endpoint. It downloads the document named in the request through
 * FileService, passes the local copy to PDFRecogService, and returns that service's Response with
 * timing Statistics attached. A StopWatch times the download and recognition steps separately, and
 * ServiceLimit throttles calls per client IP.
 */
package com.calnelor.ai.controller;

import com.calnelor.ai.aop.ServiceLimit;
import com.calnelor.ai.common.DateHelper;
import com.calnelor.ai.common.DirPathHelper;
import com.calnelor.ai.config.FilePathConfig;
import com.calnelor.ai.manager.FileService;
import com.calnelor.ai.model.InvoiceRequest;
import com.calnelor.ai.model.MessageCode;
import com.calnelor.ai.model.Response;
import com.calnelor.ai.model.Statistics;
import com.calnelor.ai.service.PDFRecogService;
import com.calnelor.ai.utils.CommonUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.StopWatch;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

@RestController
public class PDFInvoiceController {
    private final Logger logger = LoggerFactory.getLogger(PDFInvoiceController.class);

    @Autowired
    private PDFRecogService pdfService;
    @Autowired
    private FilePathConfig filePathConfig;
    @Autowired
    private FileService fileService;
    @Autowired
    private DirPathHelper dirPathHelper;
    @Autowired
    private DateHelper dateHelper;

    /**
     * 获取pdf文档识别结果
     * @param request InvoiceRequest
     * @return response
     */
    @ServiceLimit(LimitType = ServiceLimit.LimitType.IP)
    @RequestMapping(value="pdfinvoice/read", method = RequestMethod.POST)
    public Response readPDFInvoice(@RequestBody InvoiceRequest request) {
        // Starts as success, then is replaced by the recognition result, or marked as an exception
        // if either step throws.
        Response response = new Response();
        response.setSuccess();

        // The watch starts before the input is validated; on the empty-path branch it is never
        // read.
        StopWatch watch = new StopWatch();
        watch.start("下载文档");
        Statistics statistics = new Statistics();
        if (request != null && !CommonUtil.strIsEmptyWithSpace(request.getFilePath())) {
            try {
                //下载文档
                String localFilePath = fileService.downloadDocument(request.getFilePath());
                watch.stop();
                statistics.setDownloadTime(watch.getLastTaskTimeMillis());

                //识别文档
                watch.start("识别文档");
                response = pdfService.readPDFContent(localFilePath);
                watch.stop();
                statistics.setDiscernTime(watch.getLastTaskTimeMillis());
            } catch (Exception ex) {
                logger.error("getPDFInvoice", ex);
                response.setException();
            }
            // Only stopped tasks count toward the total. If the download throws, the total is 0;
            // if recognition throws, the total is the download time alone.
            statistics.setTotalTime(watch.getTotalTimeMillis());
            response.setStatistics(statistics);

            logger.info(request.getFilePath() + ":\r\n" + watch.prettyPrint());
        } else {
            // A null request, or a path that is empty or only whitespace, gets the file-is-null
            // failure without any download.
            response.setFail(MessageCode.FILE_ISNULL_CODE, MessageCode.FILE_ISNULL_MESSAGE);
        }

        return response;
    }

}
