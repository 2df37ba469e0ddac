/*
 * Finds the pictures in an .xlsx workbook by reading it as a zip archive. getXlsxPicMap reads
 * xl/drawings/drawing1.xml and its relationships part in one pass over the archive. It turns the
 * relationships into a map from relationship id to media path, then walks the drawing's anchors to
 * key each picture path by its anchor row and column. The other public methods pass on or copy the
 * xl/media entries directly. Every public method first calls validExcel, so a missing file or a
 * non-.xlsx name fails with BizException before the archive is opened.
 */
package cn.melnorio.commons.extra.excel;

import cn.melnorio.commons.collection.Tuple2;
import cn.melnorio.commons.exception.BizException;
import cn.melnorio.commons.extra.lang.Dom4jUtils;
import cn.melnorio.commons.io.FileUtils;
import cn.melnorio.commons.io.IOUtils;
import cn.melnorio.commons.io.ZipUtils;
import cn.melnorio.commons.lang.StringUtils;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BiConsumer;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.dom4j.Element;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Excel图片工具 - 目前只支持xlsx格式
 */
public class ExcelImgUtils {
    private static final Logger log = LoggerFactory.getLogger(ExcelImgUtils.class);

    /**
     * Only static methods are offered, so instances are blocked.
     */
    private ExcelImgUtils() {

    }

    /**
     * 获取Excel中所有的图片，并且按坐标设置在map中
     *
     * @param xlsx xlsx格式的Excel文件
     * @return Map{Key=[rowIndex]_[colIndex] Value=Excel中的xl/media下的图片名称}
     */
    public static Map<String, String> getXlsxPicMap(File xlsx) {
        validExcel(xlsx);
        // f0 holds the drawing XML and f1 the relationships XML; either stays "" when its entry is
        // absent or unreadable.
        Tuple2<String, String> tuple2 = parseXmlDrawingXml(xlsx);
        // The relationship map is built first because drawing anchors point to their image only
        // through an r:embed id.
        Map<String, String> xmlRelMap = getXmlRelMap(tuple2.f1);
        return getImgMap(xmlRelMap, tuple2.f0);
    }

    /**
     * Each child element of the drawing root is read for from/row, from/col and
     * pic/blipFill/blip@embed, and the embed id is resolved through xmlRelMap. Example: an anchor
     * with row 2, col 3 and embed rId1, where rId1 maps to media/image1.png, gives "2_3" ->
     * "media/image1.png". An unknown id maps to "", and a second picture at the same cell replaces
     * the first.
     */
    private static Map<String, String> getImgMap(Map<String, String> xmlRelMap, String xml) {
        Map<String, String> finalMap = new HashMap<>(16);
        Element picCellRoot = Dom4jUtils.getRoot(xml);
        Iterator<Element> picCellIterator = Dom4jUtils.getElementIterator(picCellRoot);

        while (picCellIterator != null && picCellIterator.hasNext()) {
            // Each anchor is handled in its own try, so one malformed anchor is logged and skipped
            // while the others are still mapped.
            try {
                Element next = picCellIterator.next();
                Element from = Dom4jUtils.getChild(next, "from");
                String row = Dom4jUtils.getValue(from, "row");
                String col = Dom4jUtils.getValue(from, "col");

                Element pic = Dom4jUtils.getChild(next, "pic");
                Element blipFill = Dom4jUtils.getChild(pic, "blipFill");
                Element blip = Dom4jUtils.getChild(blipFill, "blip");
                String embed = Dom4jUtils.getAttr(blip, "embed");
                finalMap.put(row + "_" + col, xmlRelMap.getOrDefault(embed, ""));
            } catch (Exception e) {
                log.error("get cell pic fail", e);
            }
        }
        return finalMap;
    }

    /**
     * Only relationships whose Target starts with "../media" are kept, with every "../" removed.
     * For example, Id rId1 with Target ../media/image1.png becomes rId1 -> media/image1.png.
     */
    private static Map<String, String> getXmlRelMap(String relXml) {
        Map<String, String> relMap = new HashMap<>(16);
        Element relXmlRoot = Dom4jUtils.getRoot(relXml);
        Iterator<Element> relXmlIterator = Dom4jUtils.getElementIterator(relXmlRoot);
        while (relXmlIterator != null && relXmlIterator.hasNext()) {
            try {
                Element next = relXmlIterator.next();
                String id = Dom4jUtils.getAttr(next, "Id");
                String target = Dom4jUtils.getAttr(next, "Target");

                // Entries without an Id or a Target cannot be linked to an anchor, so they are
                // skipped.
                if (StringUtils.isAnyBlank(id, target)) {
                    continue;
                }
                if (StringUtils.startsWith(target, "../media")) {
                    relMap.put(id, target.replace("../", ""));
                }
            } catch (Exception e) {
                log.error("get rel fail", e);
            }
        }
        return relMap;
    }

    /**
     * The archive is scanned once, and both parts are captured inside the callback.
     * AtomicReference gives the lambda mutable holders that can be read after listZip returns.
     */
    private static Tuple2<String, String> parseXmlDrawingXml(File xlsx) {
        AtomicReference<String> drawing = new AtomicReference<>("");
        AtomicReference<String> rel = new AtomicReference<>("");
        ZipUtils.listZip(xlsx, (zip, entry) -> {
            String name = entry.getName();
            if (StringUtils.equals(name, "xl/drawings/drawing1.xml")) {
                try {
                    drawing.set(IOUtils.toString(zip.getInputStream(entry)));
                } catch (IOException e) {
                    log.error("readXlsxXml drawing1.xml fail", e);
                }
            }
            if (StringUtils.equals(name, "xl/drawings/_rels/drawing1.xml.rels")) {
                try {
                    rel.set(IOUtils.toString(zip.getInputStream(entry)));
                } catch (IOException e) {
                    log.error("readXlsxXml drawing1.xml.rels fail", e);
                }
            }
        });
        return Tuple2.of(drawing.get(), rel.get());
    }

    /**
     * 读取xlsx的图片
     *
     * @param xlsx     xlsx格式的Excel文件
     * @param consumer ZipFile 和 ZipEntry 的列表
     */
    public static void getXlsxMedias(File xlsx, BiConsumer<ZipFile, List<ZipEntry>> consumer) {
        // The filter keeps non-directory entries under xl/media, and the consumer receives the
        // open ZipFile together with the matching entries.
        validExcel(xlsx);
        ZipUtils.listZip(xlsx, e -> {
            String name = e.getName();
            return !e.isDirectory() && StringUtils.startsWith(name, "xl/media");
        }, consumer);
    }

    /**
     * 读取xlsx的图片
     *
     * @param xlsx            xlsx格式的Excel文件
     * @param destSaveFileName 目标文件
     */
    public static void getXlsxMediasZip(File xlsx, String destSaveFileName) {
        validExcel(xlsx);
        // The same xl/media filter selects the entries that subZip copies into the archive named
        // by destSaveFileName.
        ZipUtils.subZip(xlsx, destSaveFileName, false, e -> {
            String name = e.getName();
            return !e.isDirectory() && StringUtils.startsWith(name, "xl/media");
        });
    }

    /**
     * Only existence and the case-insensitive ".xlsx" suffix of the name are checked, so "a.XLSX"
     * passes and "a.xls" is rejected; the file's content is not inspected.
     */
    private static void validExcel(File xlsx) {
        if (xlsx == null || !xlsx.exists()) {
            throw new BizException("要处理的文件不存在");
        }
        String suffix = FileUtils.getSuffix(xlsx.getName(), true);
        if (!StringUtils.equalsIgnoreCase(suffix, ".xlsx")) {
            throw new BizException("请使用Excel2007之后的版本(xlsx格式)");
        }
    }
}
