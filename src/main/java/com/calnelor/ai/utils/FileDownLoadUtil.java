/*
 * Downloads the content of a URL into a local file. The whole body is first read into memory in 1
 * KB chunks, then written in one call. Errors are logged and rethrown to the caller, and the
 * finally block closes every stream that was opened.
 */
package com.calnelor.ai.utils;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FileDownLoadUtil {
    private Logger logger = LoggerFactory.getLogger(FileDownLoadUtil.class );

    public void downloadPicture(String fileUrl, String localFilePath) throws IOException {
        URL url = null;
        DataInputStream dataInputStream = null;
        FileOutputStream fileOutputStream = null;
        ByteArrayOutputStream output = null;
        try {
            url = new URL(fileUrl);
            dataInputStream = new DataInputStream(url.openStream());
            // The target file is created or truncated before any byte is read, so a failure while
            // reading leaves it empty.
            fileOutputStream = new FileOutputStream(new File(localFilePath));
            output = new ByteArrayOutputStream();

            byte[] buffer = new byte[1024];
            int length;

            // read returns -1 at end of stream, which ends the loop.
            while ((length = dataInputStream.read(buffer)) > 0) {
                output.write(buffer, 0, length);
            }
            fileOutputStream.write(output.toByteArray());
            fileOutputStream.flush();
            output.close();
            fileOutputStream.close();
            dataInputStream.close();
        } catch (MalformedURLException e) {
            logger.error("downloadPicture", e);
            throw e;
        } catch (IOException e) {
            logger.error("downloadPicture", e);
            throw e;
        } finally {
            if (null != output) {
                try {
                    output.close();
                } catch (IOException e) {
                    logger.error("downloadPicture", e.getMessage());
                }
            }
            if (null != fileOutputStream) {
                try {
                    fileOutputStream.close();
                } catch (IOException e) {
                    logger.error("downloadPicture", e);
                }
            }
            if (null != dataInputStream) {
                try {
                    dataInputStream.close();
                } catch (IOException e) {
                    logger.error("downloadPicture", e);
                }
            }
        }
    }
}
