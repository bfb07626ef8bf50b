package test.com.calnelor.ai.utils;

import com.calnelor.ai.utils.ImageUtil;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Calendar;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Assert;
import org.junit.Before;
import org.junit.Test;

public class ImageUtilTest {

    @Before
    public void before() throws Exception {
    }

    @After
    public void after() throws Exception {
    }

    /**
     * Method: cutImage(int x, int y, int destWidth, int destHeight, BufferedImage bi, String destImagePath)
     */
    @Test
    public void testCutImage() throws Exception {
        String filePath = "D:\\3300164320_33595532_031723_71bc4bd4.jpg";
        File file = new File(filePath);
        BufferedImage bufferedImage = ImageIO.read(file);
        ImageUtil.cutImage(300, 300, 500, 500, bufferedImage, "D:\\cutimage\\" + Calendar.getInstance().getTimeInMillis() + ".jpg");
        Assert.assertEquals(1L, 1L);
    }


    @Test
    public void testCut() throws Exception {
        String filePath = "D:\\3300164320_33595532_031723_71bc4bd4.jpg";
        ImageUtil.cut(filePath, 300, 300, 500, 500, "D:\\cutimage\\" + Calendar.getInstance().getTimeInMillis() + ".jpg");
        Assert.assertEquals(1L, 1L);
    }

}
