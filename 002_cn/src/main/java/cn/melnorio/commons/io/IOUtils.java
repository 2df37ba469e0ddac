/*
 * Reads streams fully into memory, decodes them as text, and copies streams to files or other
 * streams. toString and getResourceAsString build on toByteArray. copyResource opens a file for
 * copyStream, which prepares the destination folder and hands the byte copy to transStream.
 * Failures become unchecked BizException or BusinessException, except in closeQuietly, which only
 * logs them.
 */
package cn.melnorio.commons.io;

import cn.melnorio.commons.crypto.EncodeUtils;
import cn.melnorio.commons.exception.Asserts;
import cn.melnorio.commons.exception.BizException;
import cn.melnorio.commons.exception.BusinessException;
import cn.melnorio.commons.lang.StringUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * @Description Stream Utils
 */
public class IOUtils {

    private static final Logger log = LoggerFactory.getLogger(IOUtils.class);

    private IOUtils() {
    }

    /**
     * A null argument is ignored, and an IOException from close is logged and swallowed, so
     * cleanup in a finally block cannot replace the real result or exception.
     */
    public static void closeQuietly(Closeable closeable) {
        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (IOException e) {
            log.error("closeQuietly fail", e);
        }
    }

    /**
     * Buffers the whole stream in memory, reading 2048-byte chunks until read returns -1. A null
     * stream yields an empty array. The input stream is not closed here, so the caller still owns
     * it. Any exception, checked or not, is wrapped in BusinessException.
     */
    public static byte[] toByteArray(InputStream inputStream) {
        try (ByteArrayOutputStream out = new ByteArrayOutputStream()) {
            if (inputStream == null) {
                return new byte[0];
            }
            byte[] buff = new byte[2048];
            int rc;
            while ((rc = inputStream.read(buff)) != -1) {
                out.write(buff, 0, rc);
            }
            return out.toByteArray();
        } catch (Exception ex) {
            throw new BusinessException("toByteArray fail", ex);
        }
    }

    /**
     * Decodes only after every byte is read, so a multi-byte character split across two 2048-byte
     * reads still decodes whole.
     */
    public static String toString(InputStream inputStream, Charset charset) {
        byte[] bytes = toByteArray(inputStream);
        return EncodeUtils.getString(bytes, charset);
    }

    public static String toString(InputStream inputStream) {
        return toString(inputStream, StandardCharsets.UTF_8);
    }

    public static InputStream toInputStream(String data, Charset charset) {
        return new ByteArrayInputStream(EncodeUtils.getBytes(data, charset));
    }

    /**
     * A resource that is not found gives a null stream, which toByteArray turns into an empty
     * array, so the result is an empty string rather than an error.
     */
    public static String getResourceAsString(ClassLoader classLoader, String resourcePath) {
        InputStream resourceInputStream = null;
        try {
            resourceInputStream = classLoader.getResourceAsStream(resourcePath);
            return new String(toByteArray(resourceInputStream), StandardCharsets.UTF_8);
        } finally {
            // The stream must be closed here because toByteArray leaves it open.
            closeQuietly(resourceInputStream);
        }
    }

    /**
     * 复制文件
     */
    public static void copyResource(String src, String dest) {
        Asserts.isTrue(!StringUtils.isAnyBlank(src, dest), "源文件和目标文件信息不能为空");
        File srcFile = new File(src);
        if (!srcFile.exists()) {
            throw new BizException("源文件不存在");
        }
        try (FileInputStream fileInputStream = new FileInputStream(srcFile)) {
            copyStream(fileInputStream, new File(dest));
        } catch (IOException e) {
            throw new BizException("复制文件失败", e);
        }
    }

    /**
     * 输入流写入目标文件
     */
    public static void copyStream(InputStream input, File destFile) {
        if (destFile == null) {
            throw new BizException("目标文件不能为空");
        }
        // getAbsoluteFile gives a bare name such as report.txt the working directory as its parent
        // instead of a null parent.
        File destParentFile = destFile.getAbsoluteFile().getParentFile();
        if (!destParentFile.exists()) {
            boolean mkDirs = destParentFile.mkdirs();
            Asserts.isTrue(mkDirs, "目标文件存储目录创建失败");
        }
        if (!destParentFile.canWrite()) {
            throw new BizException("目标文件夹无写权限");
        }
        // FileOutputStream truncates an existing destination, so the file is overwritten, not
        // appended to.
        try (FileOutputStream outputStream = new FileOutputStream(destFile)) {
            transStream(input, outputStream);
        } catch (IOException e) {
            throw new BizException("copyStream失败", e);
        }
    }

    /**
     * 输入流--输出流
     */
    public static void transStream(InputStream inputStream, OutputStream outputStream) {
        // When either stream is null, the method returns without writing anything.
        if (inputStream == null || outputStream == null) {
            return;
        }
        // Closing the buffered wrappers also closes the passed-in streams, so callers cannot reuse
        // them afterwards.
        try (BufferedInputStream bufferedInputStream = new BufferedInputStream(inputStream);
             BufferedOutputStream bufferedOutputStream = new BufferedOutputStream(outputStream)) {
            byte[] buffer = new byte[2048];
            int len;
            while ((len = bufferedInputStream.read(buffer)) != -1) {
                bufferedOutputStream.write(buffer, 0, len);
            }
            bufferedOutputStream.flush();
        } catch (IOException e) {
            throw new BizException("转流失败", e);
        }
    }
}
