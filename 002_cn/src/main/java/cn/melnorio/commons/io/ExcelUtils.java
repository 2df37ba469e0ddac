/*
 * Pulls embedded pictures out of xlsx files by treating them as zip archives. One path reads the
 * first drawing part and its relationships part, and maps each picture's anchor cell to a media
 * path inside the archive. The other two paths select every non-directory entry under xl/media,
 * then either hand them to a consumer or copy them into a new zip through ZipUtils. Each public
 * method first checks that the file exists and has an xlsx suffix, in any letter case.
 */
package cn.melnorio.commons.io;

import cn.melnorio.commons.functional.KeyValueConsumer;
import cn.melnorio.commons.extra.lang.Dom4jUtils;
import cn.melnorio.commons.lang.StringUtils;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.dom4j.Element;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ExcelUtils {

    private static final Logger log = LoggerFactory.getLogger(ExcelUtils.class);

    /**
     * 获取Excel2007+中的单元格图片（默认第一张sheet）
     *
     * @param xlsx
     * @return key:行_列,value:图片文件路径
     */
    public static Map<String, String> getXlsxPicMap(File xlsx) {
        // This guard is repeated in the other two methods: a null or missing file, or a suffix
        // other than xlsx such as xls, ends the call with a RuntimeException before the archive is
        // opened.
        if (xlsx == null || !xlsx.exists()) {
            throw new RuntimeException("要处理的文件不存在");
        }
        String suffix = FileUtils.getSuffix(xlsx.getName(), false);
        if (!StringUtils.equalsIgnoreCase(suffix, "xlsx")) {
            throw new RuntimeException("请使用Excel2007之后的版本(xlsx格式)");
        }
        // AtomicReference serves only as a mutable holder, since the lambda can capture
        // effectively final locals only. A part that is absent keeps its initial value, and one
        // that fails to read ends the call with an exception.
        AtomicReference<String> drawing = new AtomicReference<>("");
        AtomicReference<String> rel = new AtomicReference<>("");
        // Only drawing1.xml and its relationships part are captured; every other entry is ignored,
        // so pictures placed in other drawing parts are not found.
        ZipUtils.listZip(xlsx, (zip, entry) -> {
            String name = entry.getName();
            if (StringUtils.equals(name, "xl/drawings/drawing1.xml")) {
                try {
                    drawing.set(IOUtils.toString(zip.getInputStream(entry)));
                } catch (IOException e1) {
                    throw new RuntimeException("读取xlsx失败", e1);
                }
            }

            if (StringUtils.equals(name, "xl/drawings/_rels/drawing1.xml.rels")) {
                try {
                    rel.set(IOUtils.toString(zip.getInputStream(entry)));
                } catch (IOException e1) {
                    throw new RuntimeException("读取xlsx失败", e1);
                }
            }
        });

        // rel.xml
        String relXml = rel.get();
        Map<String, String> relMap = new HashMap<>();
        Element relXmlRoot = Dom4jUtils.getRoot(relXml);
        Iterator<Element> relXmlIterator = Dom4jUtils.getElementIterator(relXmlRoot);
        // Builds a map from relationship Id to media path, e.g. Target "../media/image1.png"
        // becomes "media/image1.png". Entries with no Id or Target, or that point outside
        // ../media, are skipped. The null check covers an iterator that Dom4jUtils could not
        // build.
        while (relXmlIterator != null && relXmlIterator.hasNext()) {
            try {
                Element next = relXmlIterator.next();
                String id = Dom4jUtils.getAttr(next, "Id");
                String target = Dom4jUtils.getAttr(next, "Target");
                if (StringUtils.isAnyBlank(id, target)) {
                    continue;
                }
                if (!StringUtils.startsWith(target, "../media")) {
                    continue;
                }
                relMap.put(id, target.replace("../", ""));
            } catch (Exception e) {
                // A relationship that throws is logged and the loop moves on, so one broken entry
                // drops only its own mapping.
                log.error("get rel fail", e);
            }
        }

        // picCell.xml
        Map<String, String> finalMap = new HashMap<>();
        String picCellXml = drawing.get();
        Element picCellRoot = Dom4jUtils.getRoot(picCellXml);
        Iterator<Element> picCellIterator = Dom4jUtils.getElementIterator(picCellRoot);
        // Each anchor's from/row and from/col form the key, e.g. row 4 and col 2 give "4_2", and
        // its blip embed id is looked up in relMap. An unknown id maps to "" rather than being
        // dropped, and two pictures anchored at the same cell leave only the later one.
        while (picCellIterator != null && picCellIterator.hasNext()) {
            try {
                Element next = picCellIterator.next();
                Element from = Dom4jUtils.getChild(next, "from");
                String row = Dom4jUtils.getValue(from, "row");
                String col = Dom4jUtils.getValue(from, "col");
                Element pic = Dom4jUtils.getChild(next, "pic");
                Element blipFill = Dom4jUtils.getChild(pic, "blipFill");
                Element blip = Dom4jUtils.getChild(blipFill, "blip");
                String embed = Dom4jUtils.getAttr(blip, "embed");
                finalMap.put(row + "_" + col, relMap.getOrDefault(embed, ""));
            } catch (Exception e) {
                // An anchor that throws while being read is logged and skipped, leaving the rest
                // of the map intact.
                log.error("get cell pic fail", e);
            }
        }
        return finalMap;
    }

    /**
     * 获取Excel2007+中的所有资源（图片）
     *
     * @param xlsx
     * @param consumer
     */
    public static void getXlsxMedias(File xlsx, KeyValueConsumer<ZipFile, List<ZipEntry>> consumer) {
        if (xlsx == null || !xlsx.exists()) {
            throw new RuntimeException("要处理的文件不存在");
        }
        String suffix = FileUtils.getSuffix(xlsx.getName(), false);
        if (!StringUtils.equalsIgnoreCase(suffix, "xlsx")) {
            throw new RuntimeException("请使用Excel2007之后的版本(xlsx格式)");
        }

        // The filter keeps files whose path starts with xl/media, and ZipUtils.listZip is given
        // both this filter and the caller's consumer, which takes the open ZipFile and the list of
        // matching entries.
        ZipUtils.listZip(xlsx, (entry) -> {
            String name = entry.getName();
            return !entry.isDirectory() && StringUtils.startsWith(name, "xl/media");
        }, consumer);
    }


    /**
     * 获取Excel2007+中的所有资源（图片）并打成zip包
     *
     * @param xlsx
     * @param destSaveFileName
     */
    public static void getXlsxMediasZip(File xlsx, String destSaveFileName) {
        if (xlsx == null || !xlsx.exists()) {
            throw new RuntimeException("要处理的文件不存在");
        }
        String suffix = FileUtils.getSuffix(xlsx.getName(), false);
        if (!StringUtils.equalsIgnoreCase(suffix, "xlsx")) {
            throw new RuntimeException("请使用Excel2007之后的版本(xlsx格式)");
        }

        // Copies the same xl/media entries into the archive named by destSaveFileName.
        ZipUtils.subZip(xlsx, destSaveFileName, false, (entry) -> {
            String name = entry.getName();
            return !entry.isDirectory() && StringUtils.startsWith(name, "xl/media");
        });
    }
}
