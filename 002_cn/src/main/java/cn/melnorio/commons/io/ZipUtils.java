/*
 * Extracts jar resources or zip entries into a folder, builds zip archives from a file tree, from
 * a filtered subset of another archive or from in-memory files, and walks a zip's entries with
 * callbacks. Extraction resolves each entry to a canonical path, skips any entry that would land
 * outside the target, and writes through IOUtils.copyStream, which creates missing parent folders.
 * The archive builders stream bytes into a ZipOutputStream one entry at a time and pair each
 * putNextEntry with a closeEntry. Each method opens and closes its own ZipFile or JarFile.
 */
package cn.melnorio.commons.io;

import cn.melnorio.commons.domain.VirtualFile;
import cn.melnorio.commons.exception.Asserts;
import cn.melnorio.commons.exception.BizException;
import cn.melnorio.commons.lang.StringUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.function.BiConsumer;
import java.util.function.Predicate;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import lombok.SneakyThrows;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * ZIP文件压缩/解压缩
 */
public class ZipUtils {

    private static final Logger log = LoggerFactory.getLogger(ZipUtils.class);

    private ZipUtils() {
    }

    /**
     * Jar包内Resources拷贝至指定文件
     *
     * @param jarPath            jar包
     * @param savePath           文件存放路径（完整路径）
     * @param removeEntryPackage 是否移除原Jar包级别
     */
    public static void copy(File jarPath, String savePath, boolean removeEntryPackage) {
        // Any IOException from opening the jar, resolving paths or copying becomes a BizException.
        try (JarFile jarFile = new JarFile(jarPath)) {
            File saveDirectory = new File(savePath);
            if (!saveDirectory.exists()) {
                boolean result = saveDirectory.mkdirs();
                Asserts.isTrue(result, "创建文件存储目录失败");
            }
            Asserts.isTrue(saveDirectory.isDirectory(), "保存路径必须为文件夹");
            // The appended separator makes the prefix check exact: with target /data/out, a file
            // resolving to /data/out2/a.txt does not match /data/out/.
            String saveCanonicalPath = saveDirectory.getCanonicalPath() + File.separator;
            Enumeration<JarEntry> entries = jarFile.entries();
            while (entries.hasMoreElements()) {
                JarEntry jarEntry = entries.nextElement();
                String entryName = jarEntry.getName();
                //跳过文件夹
                if (jarEntry.isDirectory()) {
                    continue;
                }
                // For entry a/b/c.txt the simple name is c.txt. With removeEntryPackage set,
                // entries that share a simple name write to the same file, and the last one copied
                // wins.
                String simpleEntryName = entryName.substring(entryName.lastIndexOf("/") + 1);
                String saveName = removeEntryPackage ? simpleEntryName : entryName;
                File saveFile = new File(savePath + "/" + saveName);
                // 跳过复制后位于目标目录之外的条目
                if (!saveFile.getCanonicalPath().startsWith(saveCanonicalPath)) {
                    log.warn("copy skip entry outside target directory: {}", entryName);
                    continue;
                }
                try (InputStream inputStream = jarFile.getInputStream(jarEntry)) {
                    // copyStream creates the missing subfolders for nested names such as
                    // a/b/c.txt.
                    IOUtils.copyStream(inputStream, saveFile);
                }
            }
        } catch (IOException e) {
            throw new BizException("Jar Resources Copy Fail", e);
        }
    }

    /***
     * 解析ZIP文件至指定文件夹
     */
    public static void unzip(File zipFile, String extractPath) throws IOException {
        // A null archive means nothing is done. The file name must end in zip, compared ignoring
        // case. A blank extractPath extracts next to the archive.
        if (zipFile == null) {
            return;
        }
        String suffix = FileUtils.getSuffix(zipFile.getName(), false);
        Asserts.isTrue(StringUtils.equalsIgnoreCase(suffix, "zip"), "不是有效的ZIP文件");
        extractPath = StringUtils.isBlank(extractPath) ? zipFile.getParent() : extractPath;
        File extractDirectory = new File(extractPath);
        if (!extractDirectory.exists()) {
            boolean mkdir = extractDirectory.mkdirs();
            Asserts.isTrue(mkdir, "目录创建失败");
        }
        // As in copy, the trailing separator stops a sibling folder that shares the prefix from
        // passing the containment check.
        String extractCanonicalPath = extractDirectory.getCanonicalPath() + File.separator;
        try (ZipFile zip = new ZipFile(zipFile)) {
            Enumeration<? extends ZipEntry> entries = zip.entries();
            while (entries.hasMoreElements()) {
                ZipEntry zipEntry = entries.nextElement();
                String entryName = zipEntry.getName();
                String savePath = extractDirectory.getAbsolutePath() + "/" + entryName;
                // 跳过解压后位于目标目录之外的条目
                if (!new File(savePath).getCanonicalPath().startsWith(extractCanonicalPath)) {
                    log.warn("unzip skip entry outside target directory: {}", entryName);
                    continue;
                }
                if (zipEntry.isDirectory()) {
                    FileUtils.mkdirs(savePath);
                } else {
                    // copyStream creates parent folders, so a file listed before its folder entry
                    // still extracts. Existing files are overwritten.
                    try (InputStream inputStream = zip.getInputStream(zipEntry)) {
                        IOUtils.copyStream(inputStream, new File(savePath));
                    }
                }
            }
        }
    }

    /**
     * 压缩文件（目录）
     *
     * @param src      文件路径 (目录/文件)
     * @param savePath 保存路径
     * @param saveName 保存文件
     */
    @SneakyThrows
    public static void zip(String src, String savePath, String saveName) {
        // The archive at savePath/saveName is created or truncated. @SneakyThrows lets checked
        // IOExceptions escape without a throws clause.
        try (ZipOutputStream zipOut = new ZipOutputStream(Files.newOutputStream(Paths.get(savePath + "/" + saveName)))) {
            // entry names are relative to the folder, or for a single file its own name
            File root = new File(src).getAbsoluteFile();
            // For folder /d, file /d/x/y.txt becomes entry x/y.txt. For a single file /d/y.txt,
            // base is /d and the entry is y.txt.
            Path base = (root.isDirectory() ? root : root.getParentFile()).toPath().normalize();
            FileUtils.trace(new File(src), (file) -> {
                try {
                    String relativePath = base.relativize(file.getAbsoluteFile().toPath().normalize()).toString().replace(File.separatorChar, '/');
                    if (file.isDirectory()) {
                        // The trailing slash marks a folder entry, which has no data and so is
                        // closed at once.
                        ZipEntry zipEntry = new ZipEntry(relativePath + "/");
                        zipOut.putNextEntry(zipEntry);
                        zipOut.closeEntry();
                    } else {
                        ZipEntry zipEntry = new ZipEntry(relativePath);
                        zipOut.putNextEntry(zipEntry);
                        try (BufferedInputStream inputStream = new BufferedInputStream(Files.newInputStream(file.toPath()))) {
                            byte[] buffer = new byte[1024];
                            int index;
                            while ((index = inputStream.read(buffer)) != -1) {
                                zipOut.write(buffer, 0, index);
                            }
                            zipOut.closeEntry();
                        }
                    }
                } catch (Exception exception) {
                    log.error("zip FileUtils.trace fail", exception);
                    // A failure on one file is logged and then rethrown as BizException, naming
                    // the file.
                    throw new BizException("zip fail: " + file, exception);
                }
            }, true);
            // Writes the central directory so the archive is complete before the stream closes.
            zipOut.finish();
        }
    }

    /**
     * 解析含有指定文件特征的模块
     */
    @SneakyThrows
    public static void subZip(File src, String saveFile, boolean isFlat, Predicate<ZipEntry> filter) {
        // The output file is created before the source is opened, so a source that cannot be read
        // can still leave an empty archive behind.
        try (ZipOutputStream zipOut = new ZipOutputStream(Files.newOutputStream(Paths.get(saveFile)))) {
            try (ZipFile zip = new ZipFile(src)) {
                Enumeration<? extends ZipEntry> entries = zip.entries();
                while (entries.hasMoreElements()) {
                    ZipEntry zipEntry = entries.nextElement();
                    // A null filter selects nothing, which produces an empty archive.
                    if (null != filter && filter.test(zipEntry)) {
                        if (zipEntry.isDirectory()) {
                            ZipEntry tempEntry = new ZipEntry(zipEntry.getName());
                            zipOut.putNextEntry(tempEntry);
                        } else {
                            String fileName = zipEntry.getName();
                            // FileUtils.getFileName gives the flattened name, and
                            // StringUtils.getValue picks between it and the full entry name. Two
                            // selected files with the same name then collide, and ZipOutputStream
                            // rejects the duplicate with a ZipException.
                            if (isFlat) {
                                String tempName = FileUtils.getFileName(fileName);
                                fileName = StringUtils.getValue(tempName, fileName);
                            }
                            ZipEntry tempEntry = new ZipEntry(fileName);
                            zipOut.putNextEntry(tempEntry);
                            try (BufferedInputStream inputStream = new BufferedInputStream(zip.getInputStream(zipEntry))) {
                                byte[] buffer = new byte[1024];
                                int index;
                                while ((index = inputStream.read(buffer)) != -1) {
                                    zipOut.write(buffer, 0, index);
                                }
                            }
                        }
                        // Runs for both folder and file entries, so every putNextEntry above has
                        // exactly one matching close.
                        zipOut.closeEntry();
                    }
                }
                zipOut.finish();
            }
        }
    }

    /**
     * 读取ZipFile
     */
    public static void listZip(File zipFilePath, BiConsumer<ZipFile, ZipEntry> consumer) {
        // A null or missing file means nothing is done, and no error is raised.
        if (zipFilePath == null || !zipFilePath.exists()) {
            return;
        }
        try (ZipFile zip = new ZipFile(zipFilePath)) {
            Enumeration<? extends ZipEntry> entries = zip.entries();
            while (entries.hasMoreElements()) {
                ZipEntry zipEntry = entries.nextElement();
                // The ZipFile passed in is closed once this method returns, so the consumer must
                // read entry streams inside the callback.
                consumer.accept(zip, zipEntry);
            }
        } catch (IOException e) {
            throw new BizException("文件读取失败", e);
        }
    }

    /**
     * 读取ZipFile
     */
    public static void listZip(File zipFilePath, Predicate<ZipEntry> filter, BiConsumer<ZipFile, List<ZipEntry>> consumer) {
        if (zipFilePath == null || !zipFilePath.exists()) {
            return;
        }
        try (ZipFile zip = new ZipFile(zipFilePath)) {
            Enumeration<? extends ZipEntry> entries = zip.entries();
            List<ZipEntry> filteredEntryList = new ArrayList<>();
            while (entries.hasMoreElements()) {
                ZipEntry zipEntry = entries.nextElement();
                // A null filter collects nothing, so the consumer gets an empty list.
                if (filter != null && filter.test(zipEntry)) {
                    filteredEntryList.add(zipEntry);
                }
            }
            if (consumer != null) {
                // The consumer runs once with all matches while the ZipFile is still open. A null
                // consumer skips the call.
                consumer.accept(zip, filteredEntryList);
            }
        } catch (IOException e) {
            throw new BizException("文件读取失败", e);
        }
    }

    /**
     * zip压缩
     *
     * @param outputStream 目标流(zip)
     * @param files        文件信息
     */
    @SneakyThrows
    public static void zip(OutputStream outputStream, List<VirtualFile> files) {
        // Closing zipOut also closes the caller's outputStream.
        try (ZipOutputStream zipOut = new ZipOutputStream(outputStream)) {
            try {
                for (VirtualFile file : files) {
                    String relativePath = file.getPath();
                    // Files with a blank path or a blank name are skipped. The entry name is the
                    // path alone, so the path must include the file name.
                    if (StringUtils.isBlank(relativePath) || StringUtils.isBlank(file.getName())) {
                        continue;
                    }
                    ZipEntry zipEntry = new ZipEntry(relativePath);
                    zipOut.putNextEntry(zipEntry);
                    // Content is written as UTF-8 bytes. A repeated path makes putNextEntry throw
                    // ZipException, which is wrapped in BizException below.
                    zipOut.write(file.getContent().getBytes(StandardCharsets.UTF_8));
                    zipOut.closeEntry();
                }
            } catch (Exception exception) {
                log.error("zip FileUtils.trace fail", exception);
                throw new BizException("zip fail", exception);
            }
        }
    }

}
