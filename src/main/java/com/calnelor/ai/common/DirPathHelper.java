/*
 * Builds and creates per-date storage folders for images and PDFs under the working directory's
 * image and pdf folders, and returns the folder path for that date.
 */
package com.calnelor.ai.common;

import com.calnelor.ai.config.FilePathConfig;
import com.calnelor.ai.utils.FilePathUtil;

import java.io.File;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class DirPathHelper {

    @Autowired
    private FilePathConfig filePathConfig;

    /**
     * 获取图片文档保存路径
     * @param date 当前日期
     * @return 图片保存路径
     */
    public String getImagePath(String date) {
        //本地存储
        String dirImage = System.getProperty("user.dir") + "/image/";
        File fileImage = new File(dirImage);
        // mkdir creates only one level, so the parent folder must exist before the dated subfolder
        // below it is made.
        if (!fileImage.exists()) {
            fileImage.mkdir();
        }
        // The date string, for example a yyyyMMdd value, becomes the subfolder name; FilePathUtil
        // then rewrites the path before it is created and returned.
        String dirUrl = dirImage + date + "//";
        dirUrl = FilePathUtil.getHttpURLPath(dirUrl);
        File dir = new File(dirUrl);
        if (!dir.exists()) {
            dir.mkdir();
        }
        return dirUrl;
    }

    /**
     * 获取pdf文档保存路径
     * @param date 当前日期
     * @return pdf保存路径
     */
    public String getPdfPath(String date) {
        //本地存储
        String dirPDF = System.getProperty("user.dir") + "/pdf/";
        File filePDF = new File(dirPDF);
        if (!filePDF.exists()) {
            filePDF.mkdir();
        }
        String dirUrl = dirPDF + date + "//";
        dirUrl = FilePathUtil.getHttpURLPath(dirUrl);
        File dir = new File(dirUrl);
        if (!dir.exists()) {
            dir.mkdir();
        }
        return dirUrl;
    }
}
