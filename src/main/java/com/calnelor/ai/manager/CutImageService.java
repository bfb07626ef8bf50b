/*
 * Renders the first page of a PDF into an RGB JPEG file at a fixed resolution, loading through
 * LocalPDDocument and closing the document once written.
 */
package com.calnelor.ai.manager;

import com.calnelor.ai.pdfbox.LocalPDDocument;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.rendering.ImageType;
import org.apache.pdfbox.rendering.PDFRenderer;
import org.springframework.stereotype.Service;

@Service
public class CutImageService {

    private static final float DPI = 144;

    /**
     * pdf第一页转为jpg，供二维码识别
     * @param pdf pdf文件
     * @param imagePath jpg路径
     */
    public void ConvertPDFtoImage(File pdf, String imagePath) throws IOException {
        try (PDDocument document = LocalPDDocument.load(pdf)) {
            // Page index 0 is the first page; at 144 DPI a page 8.27 inches wide becomes about
            // 1191 pixels wide.
            BufferedImage image = new PDFRenderer(document).renderImageWithDPI(0, DPI, ImageType.RGB);
            ImageIO.write(image, "jpg", new File(imagePath));
        }
    }
}
