/*
 * Downloads a document into a dated local folder under a random 32-character hex name ending in
 * .pdf, returning that path, or deleting the partial file and rethrowing on failure.
 */
package com.calnelor.ai.manager;

import com.calnelor.ai.common.DateHelper;
import com.calnelor.ai.common.DirPathHelper;
import com.calnelor.ai.utils.FileDownLoadUtil;

import java.io.File;
import java.io.IOException;
import java.util.UUID;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class FileService {
    @Autowired
    private DirPathHelper dirPathHelper;
    @Autowired
    private DateHelper dateHelper;

    /**
     * 下载文档到 pdf/yyyyMMdd/
     * @param filePath 文档地址（http: 或 file: URL）
     * @return 本地路径
     * @throws IOException 下载失败，未下完的文件已删除
     */
    public String downloadDocument(String filePath) throws IOException {
        String localFilePath = dirPathHelper.getPdfPath(dateHelper.getDate())
                + UUID.randomUUID().toString().replace("-", "") + ".pdf";
        try {
            new FileDownLoadUtil().downloadPicture(filePath, localFilePath);
        } catch (IOException ex) {
            new File(localFilePath).delete();
            throw ex;
        }
        return localFilePath;
    }
}
