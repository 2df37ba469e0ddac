/*
 * Static file helpers: suffix and name extraction from path strings, directory creation, walking a
 * directory tree with a callback, and writing bytes to a path. Failures of directory creation and
 * writing surface as BizException with the path in the message.
 */
package cn.melnorio.commons.io;

import cn.melnorio.commons.exception.BizException;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.function.Consumer;

public class FileUtils {

    private FileUtils() {
    }

    /**
     * 文件后缀，如 a.zip -> "zip"，withDot为true时 ".zip"；没有后缀为空串
     */
    public static String getSuffix(String fileName, boolean withDot) {
        // Uses the last dot anywhere in the string, so "a.tar.gz" gives "gz", ".bashrc" gives
        // "bashrc", and a name without a dot or a null name gives "".
        int index = fileName == null ? -1 : fileName.lastIndexOf('.');
        if (index < 0) {
            return "";
        }
        return fileName.substring(withDot ? index : index + 1);
    }

    /**
     * 路径的最后一段，如 a/b/c.txt -> c.txt
     */
    public static String getFileName(String path) {
        if (path == null) {
            return null;
        }
        String normalized = path.replace('\\', '/');
        // With no slash, lastIndexOf is -1 and the whole string is returned; a path ending in a
        // slash gives "". Backslashes are converted first so Windows paths split the same way.
        return normalized.substring(normalized.lastIndexOf('/') + 1);
    }

    public static void mkdirs(String path) {
        File directory = new File(path);
        // mkdirs is only attempted when nothing exists at the path; it returns false when creation
        // fails.
        if (!directory.exists() && !directory.mkdirs()) {
            throw new BizException("目录创建失败:" + path);
        }
    }

    /**
     * 遍历：文件交给consumer；目录则把其下的每个文件和目录交给consumer，recursive为true时逐级深入
     */
    public static void trace(File file, Consumer<File> consumer, boolean recursive) {
        // A missing file or null argument is ignored without calling the consumer.
        if (file == null || !file.exists()) {
            return;
        }
        if (file.isFile()) {
            consumer.accept(file);
            return;
        }
        // listFiles returns null when the directory cannot be read, which ends the walk quietly.
        File[] children = file.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            // Each child, directory or file, is passed to the consumer before its own contents, so
            // the order is pre-order; the starting directory itself is never passed.
            consumer.accept(child);
            if (recursive && child.isDirectory()) {
                trace(child, consumer, true);
            }
        }
    }

    /**
     * 写入文件，上级目录不存在时创建
     */
    public static void writeBytesToFile(String path, byte[] bytes) {
        try {
            File file = new File(path);
            // A bare file name has no parent, and the file is then written relative to the working
            // directory.
            if (file.getParentFile() != null) {
                mkdirs(file.getParent());
            }
            // Files.write with no options creates the file or truncates an existing one.
            Files.write(file.toPath(), bytes);
        } catch (IOException e) {
            throw new BizException("写入文件失败:" + path, e);
        }
    }
}
