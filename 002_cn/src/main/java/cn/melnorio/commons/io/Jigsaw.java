/*
 * Cuts a jigsaw-shaped piece out of a background image at a random spot, for a slider captcha. The
 * constructor copies the picture into an RGB buffer and runs generate at once. generate marks
 * every pixel of the piece in a 0/1 mask, copies those pixels into a narrow translucent slider
 * image, and darkens them on the background to show the gap. The getters then expose the cut
 * position and the two encoded images, all fixed by construction.
 */
package cn.melnorio.commons.io;

import cn.melnorio.commons.lang.RandomUtils;

import java.awt.Graphics2D;
import java.awt.Transparency;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

import lombok.Getter;

/**
 * 拼图验证码生成器
 */
public class Jigsaw {
    //滑块的宽度
    private static final Integer sliderBlockWidth = 60;
    //滑块距左边的最小偏移
    private static final Integer sliderBlockOffset = 30;
    //滑块勾缝的直径
    private static final Integer sliderCircleR = 20;
    //滑块上的圆与方块的相交距离 取半径的1/2
    private static final Integer sliderCircleOffset = 5;

    private Integer bigPicWidth;
    private Integer bigPicHeight;
    private BufferedImage backgroundImg;
    private BufferedImage sliderImg;
    /**
     * Where the piece was cut: the left edge of its square and its top, in background pixels.
     */
    @Getter
    private int blockX;
    @Getter
    private int blockY;

    public Jigsaw(byte[] backgroundBytes) throws IOException {
        BufferedImage image = ImageIO.read(new ByteArrayInputStream(backgroundBytes));
        this.bigPicWidth = image.getWidth();
        this.bigPicHeight = image.getHeight();
        // JPG has no alpha, so the background is kept as RGB
        this.backgroundImg = new BufferedImage(bigPicWidth, bigPicHeight, BufferedImage.TYPE_INT_RGB);
        this.backgroundImg.createGraphics().drawImage(image, 0, 0, null);
        this.generate();
    }

    private void generate() throws IOException {
        // The left edge starts at least 90 pixels in and the top at least 10. Both stop short of
        // the right and bottom by a 60-pixel square plus 5; e.g. a 300-wide background gives an
        // upper x bound of 235.
        blockX = RandomUtils.nextInt(sliderBlockWidth + sliderBlockOffset, bigPicWidth - sliderBlockWidth - sliderCircleOffset);
        blockY = RandomUtils.nextInt(10, bigPicHeight - sliderBlockWidth - sliderCircleOffset);

        int[][] points = new int[bigPicWidth][bigPicHeight];
        //滑块上面圆的圆心A
        int circleAx = blockX + sliderBlockWidth / 2;
        int circleAy = blockY - sliderCircleOffset;
        //滑块右边圆心的B
        int circleBx = blockX + sliderBlockWidth + sliderCircleOffset;
        int circleBy = blockY + sliderBlockWidth / 2;
        //大图上面挖掉的圆的圆心
        int circleCx = blockX + sliderCircleOffset;
        int circleCy = blockY + sliderBlockWidth / 2;
        // Holds the squared radius, (20 / 2)^2 = 100, so a pixel lies in a circle when its squared
        // distance from that circle's centre is at most 100.
        double sliderCircleArea = Math.pow(sliderCircleR / 2, 2);
        for (int x = 0; x < bigPicWidth; x++) {
            for (int y = 0; y < bigPicHeight; y++) {
                //计算大图上面缝隙掏空的圆形区域点
                boolean isExcludeC = (Math.pow((x - circleCx), 2) + Math.pow((y - circleCy), 2)) <= sliderCircleArea;
                //是否包括A圆的区域
                boolean isIncludeA = (Math.pow((x - circleAx), 2) + Math.pow((y - circleAy), 2)) <= sliderCircleArea;
                //是否包括B圆的区域
                boolean isIncludeB = (Math.pow((x - circleBx), 2) + Math.pow((y - circleBy), 2)) <= sliderCircleArea;

                boolean isIncludeBlock = x >= blockX && x <= blockX + sliderBlockWidth && y >= blockY && y <= blockY + sliderBlockWidth;

                // A pixel belongs to the piece if it falls in tab A on top or tab B on the right,
                // or inside the square but outside notch C near its left edge.
                if ((!(isIncludeA || isIncludeB)) && (!isIncludeBlock || isExcludeC)) {
                    points[x][y] = 0;
                } else {
                    points[x][y] = 1;
                }
            }
        }
        // 60 + 10 + 5 + 10 = 85 pixels, wide enough for tab B, whose right edge lands 80 pixels
        // into the slider.
        int sliderWidth = sliderBlockWidth + sliderCircleR / 2 + sliderCircleOffset + 10;

        sliderImg = new BufferedImage(sliderWidth, bigPicHeight, BufferedImage.TYPE_INT_RGB);

        Graphics2D gd = sliderImg.createGraphics();
        // The first image only supplies a graphics device configuration and is replaced by a
        // translucent image of the same size; pixels left untouched stay transparent, so only the
        // piece shows.
        sliderImg = gd.getDeviceConfiguration().createCompatibleImage(sliderWidth, bigPicHeight, Transparency.TRANSLUCENT);
        gd.dispose();

        for (int x = 0; x < bigPicWidth; x++) {
            for (int y = 0; y < bigPicHeight; y++) {
                if (points[x][y] == 1) {
                    //通过原始像素色码 得到各原色的灰度值
                    int rgb = backgroundImg.getRGB(x, y);
                    // Subtracting blockX and adding 5 puts the cut's left edge at x = 5 in the
                    // slider, while y keeps the background row, so the piece sits at the same
                    // height as its gap.
                    sliderImg.setRGB(x - blockX + sliderCircleOffset, y, rgb);
                    //大图上滑块的位置压暗一半，标出缺口
                    int newRgb = (rgb & 0xfefefe) >> 1;
                    backgroundImg.setRGB(x, y, newRgb);
                }
            }
        }
    }

    public byte[] getBigPicBytes() throws IOException {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        ImageIO.write(backgroundImg, "jpg", outputStream);
        return outputStream.toByteArray();
    }

    /**
     * PNG keeps the slider's transparent surround, which the JPEG used for the background could
     * not hold.
     */
    public byte[] getSliderBytes() throws IOException {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        ImageIO.write(sliderImg, "png", outputStream);
        return outputStream.toByteArray();
    }
}
