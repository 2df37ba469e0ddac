/*
 * Two fluent builders turn a string into a QR code or a Code 128 barcode and return it as a
 * BufferedImage, as JPEG bytes or as a data URI; QrBuilder can also decode an image back to text.
 * Each builder keeps its settings in fields set through its with methods, and content must be set
 * before any output method. Every toBytes or toBase64 call renders the image again from the
 * current settings. Library failures are rethrown as RuntimeException with a message naming the
 * step.
 */
package cn.melnorio.commons.io;

import cn.melnorio.commons.crypto.EncodeUtils;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.Result;
import com.google.zxing.client.j2se.BufferedImageLuminanceSource;
import com.google.zxing.client.j2se.MatrixToImageWriter;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.oned.Code128Writer;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Base64;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

import javax.imageio.ImageIO;

public class ZxingUtils {
    /**
     * The constructor is private, so instances come from builder().
     */
    public static class QrBuilder {
        private String content;
        private int width = 300;
        private int height = 300;
        private int margin = 1;
        private byte[] logoBytes;
        private int logoWidth = 60;
        private int logoHeight = 60;

        private QrBuilder() {
        }

        /**
         * Sets the same 300x300 size and margin of 1 that the fields already default to, so a
         * fresh builder starts with those values.
         */
        public static QrBuilder builder() {
            return new QrBuilder()
                    .withSize(300, 300)
                    .withMargin(1);
        }

        /**
         * Reads any image format ImageIO supports, and MultiFormatReader tries every barcode type
         * it knows, not only QR. Bytes that are not an image, or an image with no readable code,
         * end in a RuntimeException wrapping the cause.
         */
        public static String decode(byte[] qrBytes) {
            try {
                ByteArrayInputStream in = new ByteArrayInputStream(qrBytes);
                BufferedImage image = ImageIO.read(in);
                BufferedImageLuminanceSource source = new BufferedImageLuminanceSource(image);
                BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(source));
                Hashtable<DecodeHintType, Object> hints = new Hashtable<>();
                // The character-set hint tells the reader how to turn the payload bytes into text.
                hints.put(DecodeHintType.CHARACTER_SET, EncodeUtils.DEFAULT_CHARSET);
                Result result = new MultiFormatReader().decode(bitmap, hints);
                return result.getText();
            } catch (Exception e) {
                throw new RuntimeException("Decode QR Code Fail", e);
            }
        }

        public QrBuilder withContent(String content) {
            this.content = content;
            return this;
        }

        public QrBuilder withMargin(int margin) {
            this.margin = margin;
            return this;
        }

        /**
         * The width and height given here are only upper bounds; toImage shrinks the logo to at
         * most a fifth of each side of the code.
         */
        public QrBuilder withLogo(byte[] logoBytes, int width, int height) {
            this.logoBytes = logoBytes;
            this.logoWidth = width;
            this.logoHeight = height;
            return this;
        }

        public QrBuilder withSize(int width, int height) {
            this.width = width;
            this.height = height;
            return this;
        }

        public BufferedImage toImage() {
            try {
                Map<EncodeHintType, Object> hints = new HashMap<>();
                //设置编码字符集
                hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
                hints.put(EncodeHintType.MARGIN, this.margin);
                // A logo covers the centre modules, so it needs the highest error correction to stay readable.
                if (this.logoBytes != null && this.logoBytes.length > 0) {
                    hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
                }

                //生成二维码
                BitMatrix bitMatrix = new QRCodeWriter().encode(this.content, BarcodeFormat.QR_CODE, this.width, this.height, hints);

                BufferedImage image = new BufferedImage(this.width, this.height, BufferedImage.TYPE_INT_RGB);
                // Each matrix position becomes one pixel, black when set and white otherwise, over
                // exactly the requested width by height.
                for (int x = 0; x < width; x++) {
                    for (int y = 0; y < height; y++) {
                        image.setRGB(x, y, bitMatrix.get(x, y) ? Color.BLACK.getRGB() : Color.WHITE.getRGB());
                    }
                }

                // Without a logo the plain code is returned here, and because ERROR_CORRECTION was
                // never set, ZXing's default level applies.
                if (this.logoBytes == null || this.logoBytes.length == 0) {
                    return image;
                }

                // Caps the logo at one fifth of each side: at 300x300, a requested 100x80 logo
                // becomes 60x60, and a 40x40 logo stays 40x40.
                int bestLogoWidth = Math.min(this.logoWidth, this.width / 5);
                int bestLogoHeight = Math.min(this.logoHeight, this.height / 5);

                byte[] scaleLogoBytes = ImageUtils.scale(this.logoBytes, bestLogoWidth, bestLogoHeight);
                BufferedImage logoImage = ImageIO.read(new ByteArrayInputStream(scaleLogoBytes));
                // Centred by halving the leftover space on each axis, e.g. (300 - 60) / 2 = 120.
                image.getGraphics().drawImage(logoImage, (this.width - bestLogoWidth) / 2, (this.height - bestLogoHeight) / 2, null);
                return image;
            } catch (Exception e) {
                throw new RuntimeException("Generate QR Code Image Fail", e);
            }
        }

        public byte[] toBytes() {
            try {
                ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
                ImageIO.write(toImage(), "jpg", outputStream);
                return outputStream.toByteArray();
            } catch (IOException e) {
                throw new RuntimeException("Generate QR Code Bytes Fail", e);
            }
        }

        public String toBase64() {
            // The prefix turns the JPEG bytes into a data URI that can be used directly as an
            // image source.
            return "data:image/jpg;base64," + Base64.getEncoder().encodeToString(toBytes());
        }
    }

    public static class BarBuilder {
        private String content;
        private int width = 500;
        private int height = 100;
        private int marginX = 5;
        private int marginY = 20;
        private Font font = new Font("Arial", Font.PLAIN, 25);
        private int fontAreaHeight = 50;
        private int fontYOffset = 40;
        private Color barcodeBgColor = Color.WHITE;
        private Color barcodeFrontColor = Color.BLACK;

        private BarBuilder() {
        }

        /**
         * Repeats the field defaults: a 500x100 bar area, margins of 5 and 20, 25-point plain
         * Arial, a 50-pixel text band, and white background with black text.
         */
        public static BarBuilder builder() {
            return new BarBuilder()
                    .withSize(500, 100)
                    .withMargin(5, 20)
                    .withFont(new Font("Arial", Font.PLAIN, 25), 50, 40)
                    .withColor(Color.WHITE, Color.BLACK);
        }

        public BarBuilder withContent(String content) {
            this.content = content;
            return this;
        }

        public BarBuilder withMargin(int marginX, int marginY) {
            this.marginX = marginX;
            this.marginY = marginY;
            return this;
        }

        public BarBuilder withSize(int width, int height) {
            this.width = width;
            this.height = height;
            return this;
        }

        /**
         * Builds a plain-style font from the name and size and delegates to the Font overload.
         */
        public BarBuilder withFont(String fontName, int fontSize, Integer fontAreaHeight, int fontYOffset) {
            return withFont(new Font(fontName, Font.PLAIN, fontSize), fontAreaHeight, fontYOffset);
        }

        public BarBuilder withFont(Font font, Integer fontAreaHeight, int fontYOffset) {
            this.font = font;
            this.fontAreaHeight = fontAreaHeight;
            this.fontYOffset = fontYOffset;
            return this;
        }

        public BarBuilder withColor(Color bgColor, Color barcodeColor) {
            this.barcodeBgColor = bgColor;
            this.barcodeFrontColor = barcodeColor;
            return this;
        }

        public BufferedImage toImage() {
            try {
                Code128Writer barcodeWriter = new Code128Writer();
                // 生成 BitMatrix
                BitMatrix bitMatrix = barcodeWriter.encode(this.content, BarcodeFormat.CODE_128, width, height, null);
                // 转换为 BufferedImage
                BufferedImage barcodeImage = MatrixToImageWriter.toBufferedImage(bitMatrix);

                // 创建合并后的图像并绘制条形码和文本（JPEG 不支持透明通道）
                BufferedImage combinedImage = new BufferedImage(width, height + fontAreaHeight, BufferedImage.TYPE_INT_RGB);
                // The canvas adds the text band below the bar area: 100 + 50 = 150 pixels high by
                // default.
                Graphics2D g2d = combinedImage.createGraphics();
                g2d.setColor(barcodeBgColor);
                g2d.fillRect(0, 0, width, height + fontAreaHeight);
                // The bars are offset by the margins, 5 right and 20 down by default, over the
                // filled background.
                g2d.drawImage(barcodeImage, marginX, marginY, null);
                g2d.setFont(font);
                g2d.setColor(barcodeFrontColor);
                // 计算文本宽度
                int textWidth = g2d.getFontMetrics().stringWidth(this.content);
                // 计算文本的 x 坐标以居中
                int x = (width - textWidth) / 2;
                // 计算文本的 y 坐标，留出一定间距
                int y = height + fontYOffset;
                // y is the text baseline, 100 + 40 = 140 by default, which leaves 10 pixels below
                // it inside the 150-pixel canvas.
                g2d.drawString(this.content, x, y);
                g2d.dispose();
                return combinedImage;
            } catch (Exception e) {
                throw new RuntimeException("Generate Bar Code Image Fail", e);
            }
        }

        public byte[] toBytes() {
            try {
                ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
                // Each call encodes and draws the barcode afresh from the current settings.
                ImageIO.write(toImage(), "jpg", outputStream);
                return outputStream.toByteArray();
            } catch (IOException e) {
                throw new RuntimeException("Generate Bar Code Bytes Fail", e);
            }
        }

        public String toBase64() {
            // Builds the same kind of JPEG data URI as QrBuilder.toBase64.
            return "data:image/jpg;base64," + Base64.getEncoder().encodeToString(toBytes());
        }
    }
}
