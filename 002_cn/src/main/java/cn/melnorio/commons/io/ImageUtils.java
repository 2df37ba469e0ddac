package cn.melnorio.commons.io;

import cn.melnorio.commons.exception.BizException;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.Shape;
import java.awt.geom.RoundRectangle2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

public class ImageUtils {

    private ImageUtils() {
    }

    /**
     * Draws onto backgroundImg itself, so the caller's image is changed as well as being encoded
     * to PNG bytes. Point is the top-left corner of the front image inside the background.
     */
    public static byte[] combine(BufferedImage backgroundImg, BufferedImage frontImg, Point point) throws IOException {
        int backgroundWidth = backgroundImg.getWidth();
        int backgroundHeight = backgroundImg.getHeight();
        int frontImgWidth = frontImg.getWidth();
        int frontImgHeight = frontImg.getHeight();
        if (backgroundHeight < frontImgHeight || backgroundWidth < frontImgWidth) {
            throw new BizException("背景图尺寸不能小于前景图");
        }
        Graphics2D graphics = backgroundImg.createGraphics();
        // The frame starts strokeSize px before point and is eight px larger, leaving a 4 px border
        // on each side. For a 100x50 front image at (10,10), the white box is at (6,6) with size
        // 108x58 and arc 8. The gray outline is at (7,7) with size 105x55 and arc 6.
        int strokeSize = 4;
        int frameGrowth = 8;
        int outlineInset = 3;
        int x = point.x;
        int y = point.y;
        //设置贴图背景
        graphics.setBackground(Color.white);
        graphics.fillRoundRect(x - strokeSize, y - strokeSize, frontImgWidth + frameGrowth, frontImgHeight + frameGrowth, frameGrowth, frameGrowth);
        Shape shape = new RoundRectangle2D.Float((x - strokeSize) + 1, (y - strokeSize) + 1, frontImgWidth + frameGrowth - outlineInset, frontImgHeight + frameGrowth - outlineInset, 6, 6);
        graphics.setStroke(new BasicStroke(0));
        graphics.setColor(Color.GRAY);
        graphics.draw(shape);
        //绘制前景图
        graphics.drawImage(frontImg, x, y, frontImgWidth, frontImgHeight, null);
        // 合并完成， Dispose all of the system resources originally needed to construct this graphics context.
        graphics.dispose();
        //  输出
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        ImageIO.write(backgroundImg, "png", os);

        return os.toByteArray();
    }

    /**
     * 缩放为width x height的PNG
     */
    public static byte[] scale(byte[] imageBytes, int width, int height) throws IOException {
        BufferedImage source = ImageIO.read(new ByteArrayInputStream(imageBytes));
        if (source == null) {
            throw new BizException("不是有效的图片");
        }
        BufferedImage target = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        Graphics2D graphics = target.createGraphics();
        graphics.drawImage(source.getScaledInstance(width, height, Image.SCALE_SMOOTH), 0, 0, null);
        graphics.dispose();
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        ImageIO.write(target, "png", os);
        return os.toByteArray();
    }
}
