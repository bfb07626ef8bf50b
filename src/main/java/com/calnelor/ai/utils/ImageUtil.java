/*
 * Crops a rectangle into a new RGB image and writes it in the format named by the destination's
 * extension; cut loads the source from disk first.
 */
package com.calnelor.ai.utils;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

public class ImageUtil {

    /**
     * 裁剪图片并保存，格式取目标文件的扩展名
     * @param x 起点X
     * @param y 起点Y
     * @param destWidth 宽
     * @param destHeight 高
     * @param bi 原图
     * @param destImagePath 目标文件
     */
    public static void cutImage(int x, int y, int destWidth, int destHeight, BufferedImage bi, String destImagePath)
            throws IOException {
        BufferedImage dest = new BufferedImage(destWidth, destHeight, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = dest.createGraphics();
        // The source rectangle (x, y)-(x+w, y+h) maps onto the whole destination: x 100, y 50,
        // width 200, height 80 copies (100,50)-(300,130); any part past the source edge stays
        // black.
        g.drawImage(bi, 0, 0, destWidth, destHeight, x, y, x + destWidth, y + destHeight, null);
        g.dispose();
        String format = destImagePath.substring(destImagePath.lastIndexOf('.') + 1);
        ImageIO.write(dest, format, new File(destImagePath));
    }

    public static void cut(String srcImagePath, int x, int y, int destWidth, int destHeight, String destImagePath)
            throws IOException {
        cutImage(x, y, destWidth, destHeight, ImageIO.read(new File(srcImagePath)), destImagePath);
    }
}
