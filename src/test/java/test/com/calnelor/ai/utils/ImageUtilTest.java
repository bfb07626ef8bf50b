/*
 * Checks the two cropping routines of ImageUtil against the same synthetic picture: one cuts an
 * in-memory BufferedImage, the other reads the picture from a file first. Both write the crop to a
 * path in a TemporaryFolder, which is read back and checked by assertCrop.
 */
package test.com.calnelor.ai.utils;

import com.calnelor.ai.utils.ImageUtil;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.Assert;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ImageUtilTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private BufferedImage bufferedImage;

    /**
     * 900x900 white image with a red square at (300,300)-(400,400)
     */
    @Before
    public void before() throws Exception {
        // TYPE_INT_RGB has no alpha, so getRGB reports every pixel as opaque and can be compared
        // directly with Color.RED.getRGB() and Color.WHITE.getRGB().
        bufferedImage = new BufferedImage(900, 900, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = bufferedImage.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, 900, 900);
        g.setColor(Color.RED);
        g.fillRect(300, 300, 100, 100);
        g.dispose();
    }

    /**
     * Method: cutImage(int x, int y, int destWidth, int destHeight, BufferedImage bi, String destImagePath)
     */
    @Test
    public void testCutImage() throws Exception {
        File dest = new File(folder.getRoot(), "cut.png");
        // Cropping 500 by 500 from (300, 300) covers source pixels 300 to 799 on each axis, so the
        // red square at 300 to 399 maps to 0 to 99 in the crop.
        ImageUtil.cutImage(300, 300, 500, 500, bufferedImage, dest.getPath());
        assertCrop(ImageIO.read(dest));
    }

    @Test
    public void testCut() throws Exception {
        File src = folder.newFile("invoice.png");
        // PNG is lossless, so the pixel values survive the round trip and the crop can be checked
        // exactly.
        ImageIO.write(bufferedImage, "png", src);
        File dest = new File(folder.getRoot(), "cut.png");
        ImageUtil.cut(src.getPath(), 300, 300, 500, 500, dest.getPath());
        assertCrop(ImageIO.read(dest));
    }

    private void assertCrop(BufferedImage crop) {
        Assert.assertEquals(500, crop.getWidth());
        Assert.assertEquals(500, crop.getHeight());
        // the red square now starts at the crop's origin
        Assert.assertEquals(Color.RED.getRGB(), crop.getRGB(0, 0));
        Assert.assertEquals(Color.RED.getRGB(), crop.getRGB(99, 99));
        // Pixel (100, 100) is source pixel (400, 400), just past the square's edge, since fillRect
        // at 300 with size 100 fills 300 to 399.
        Assert.assertEquals(Color.WHITE.getRGB(), crop.getRGB(100, 100));
        Assert.assertEquals(Color.WHITE.getRGB(), crop.getRGB(499, 499));
    }
}
