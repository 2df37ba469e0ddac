/*
 * Converts between strings and bytes, using UTF-8 unless a charset is given; the overloads without
 * a charset delegate to the ones with it.
 */
package cn.melnorio.commons.crypto;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

public class EncodeUtils {

    public static final Charset DEFAULT_CHARSET = StandardCharsets.UTF_8;

    private EncodeUtils() {
    }

    public static byte[] getBytes(String value) {
        return getBytes(value, DEFAULT_CHARSET);
    }

    public static byte[] getBytes(String value, Charset charset) {
        // A null string becomes an empty array, so callers such as hashing and encryption process
        // empty input instead of failing.
        return value == null ? new byte[0] : value.getBytes(charset);
    }

    public static String getString(byte[] bytes) {
        return getString(bytes, DEFAULT_CHARSET);
    }

    public static String getString(byte[] bytes, Charset charset) {
        // Unlike getBytes, null input here stays null.
        return bytes == null ? null : new String(bytes, charset);
    }
}
