/*
 * Checks image output by reading it back: QR codes and a barcode are decoded, captcha callbacks
 * are collected, jigsaw images are inspected pixel by pixel, and XLSX pictures are located and
 * copied out. Source images come from TestHosts.png or are drawn in memory, and files go into a
 * JUnit temporary folder. Assertions decode or sample the results instead of comparing bytes, so
 * they do not depend on encoder details.
 */
package cn.melnorio.commons.io;

import cn.melnorio.commons.TestHosts;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipFile;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

class ImagesTest {

    /**
     * ImageIO.read returns null when no reader recognises the bytes, so a bad image would show up
     * later as a NullPointerException.
     */
    private static BufferedImage read(byte[] bytes) throws IOException {
        return ImageIO.read(new ByteArrayInputStream(bytes));
    }

    @Test
    void qrCodeWithAndWithoutLogoDecodes() throws Exception {
        ZxingUtils.QrBuilder plain = ZxingUtils.QrBuilder.builder().withContent("https://example.test/a?b=1");
        // 300 is the width produced when none is set.
        assertEquals(300, plain.toImage().getWidth());
        assertEquals("https://example.test/a?b=1", ZxingUtils.QrBuilder.decode(plain.toBytes()));
        // toBase64 returns a data URL; the regex strips everything up to the first comma and
        // leaves the text unchanged if there is no such prefix.
        byte[] fromBase64 = Base64.getDecoder().decode(plain.toBase64().replaceFirst("^data:[^,]*,", ""));
        assertEquals("https://example.test/a?b=1", ZxingUtils.QrBuilder.decode(fromBase64));

        // A 60 by 60 logo covers the centre of the code, which must still decode; the content also
        // includes non-ASCII text.
        byte[] withLogo = ZxingUtils.QrBuilder.builder().withContent("logo 中文").withLogo(TestHosts.png(200, 200, Color.BLUE), 60, 60).toBytes();
        assertEquals("logo 中文", ZxingUtils.QrBuilder.decode(withLogo));

        byte[] bar = ZxingUtils.BarBuilder.builder().withContent("ABC-12345").toBytes();
        // QrBuilder.decode also reads the one-dimensional barcode.
        assertEquals("ABC-12345", ZxingUtils.QrBuilder.decode(bar));

        // Bytes that are not an image fail with a runtime exception.
        assertThrows(RuntimeException.class, () -> ZxingUtils.QrBuilder.decode("not an image".getBytes()));
    }

    @Test
    void captchasHandBackValueAndImage() {
        List<String[]> results = new ArrayList<>();
        // The callbacks run before each method returns, so the list fills in call order and
        // indexes 0 to 4 match the five calls.
        CaptchaUtils.simple(false, "abcd", (value, image) -> results.add(new String[]{value, image}));
        // With true the image comes back as a GIF data URL instead of a PNG, as asserted below.
        CaptchaUtils.simple(true, "wxyz", (value, image) -> results.add(new String[]{value, image}));
        CaptchaUtils.arithmetic((value, image) -> results.add(new String[]{value, image}));
        CaptchaUtils.chinese(false, (value, image) -> results.add(new String[]{value, image}));
        CaptchaUtils.chinese(true, (value, image) -> results.add(new String[]{value, image}));
        assertEquals("abcd", results.get(0)[0]);
        assertEquals("wxyz", results.get(1)[0]);
        assertTrue(results.get(0)[1].startsWith("data:image/png;base64,"));
        assertTrue(results.get(1)[1].startsWith("data:image/gif;base64,"));
        // The arithmetic captcha hands back its answer, an integer that may be negative, rather
        // than the expression.
        assertTrue(results.get(2)[0].matches("-?\\d+"), results.get(2)[0]);
        // The Chinese captchas are only checked for a non-empty value and an image string longer
        // than 100 characters.
        assertTrue(results.get(3)[0].length() > 0 && results.get(4)[1].length() > 100);
    }

    @Test
    void jigsawAndCombine() throws Exception {
        // a light grey PNG with an alpha channel: the background still comes out as a JPG
        BufferedImage grey = new BufferedImage(320, 160, BufferedImage.TYPE_INT_ARGB);
        Graphics2D graphics = grey.createGraphics();
        graphics.setColor(Color.LIGHT_GRAY);
        graphics.fillRect(0, 0, 320, 160);
        graphics.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(grey, "png", png);
        // Jigsaw takes the encoded bytes and picks the piece position itself, which getBlockX and
        // getBlockY report.
        Jigsaw jigsaw = new Jigsaw(png.toByteArray());
        BufferedImage background = read(jigsaw.getBigPicBytes());
        assertEquals(320, background.getWidth());
        // the piece's place is darker than the rest of the background
        int hole = background.getRGB(jigsaw.getBlockX() + 40, jigsaw.getBlockY() + 40) & 0xff;
        assertTrue(hole < 0x80 && (background.getRGB(0, 0) & 0xff) > 0xb0, hole + " at " + jigsaw.getBlockX());
        BufferedImage slider = read(jigsaw.getSliderBytes());
        // The slider must decode with an alpha channel.
        assertTrue(slider.getColorModel().hasAlpha());

        BufferedImage back = read(TestHosts.png(100, 100, Color.WHITE));
        BufferedImage front = read(TestHosts.png(20, 20, Color.RED));
        BufferedImage combined = read(ImageUtils.combine(back, front, new Point(40, 40)));
        // The 20 by 20 red square placed at (40, 40) covers pixels 40 to 59, so (41, 41) must be
        // red.
        assertEquals(Color.RED.getRGB(), combined.getRGB(41, 41));
        // A front image larger than the back is rejected.
        assertThrows(RuntimeException.class, () -> ImageUtils.combine(front, back, new Point(0, 0)));
    }

    @Test
    void xlsxPictures(@TempDir Path dir) throws Exception {
        byte[] picture = TestHosts.png(40, 30, Color.CYAN);
        File xlsx = TestHosts.xlsxWithPicture(dir, picture);
        // The map holds one key, here "2_1", and its value is a media path relative to the xl
        // folder.
        Map<String, String> map = ExcelUtils.getXlsxPicMap(xlsx);
        assertEquals(1, map.size());
        String media = map.get("2_1");
        assertNotNull(media);
        assertTrue(media.startsWith("media/"), media);

        List<String> names = new ArrayList<>();
        ExcelUtils.getXlsxMedias(xlsx, (ZipFile zip, List<java.util.zip.ZipEntry> entries) -> entries.forEach(e -> names.add(e.getName())));
        // The consumer sees full in-package entry names, so the map's value needs the "xl/" prefix
        // to match.
        assertEquals("xl/" + media, names.get(0));

        File zip = dir.resolve("media.zip").toFile();
        // The media zip keeps the same entry names and the picture's exact bytes.
        ExcelUtils.getXlsxMediasZip(xlsx, zip.getPath());
        try (ZipFile zipFile = new ZipFile(zip)) {
            assertArrayEquals(picture, IOUtils.toByteArray(zipFile.getInputStream(zipFile.getEntry("xl/" + media))));
        }

        File notXlsx = dir.resolve("a.xls").toFile();
        assertTrue(notXlsx.createNewFile());
        // An empty file is not a valid package and fails with a runtime exception, as does the
        // missing file below.
        assertThrows(RuntimeException.class, () -> ExcelUtils.getXlsxPicMap(notXlsx));
        assertThrows(RuntimeException.class, () -> ExcelUtils.getXlsxMedias(dir.resolve("none.xlsx").toFile(), (z, e) -> { }));
    }
}
