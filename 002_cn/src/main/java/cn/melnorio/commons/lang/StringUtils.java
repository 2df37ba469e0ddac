/*
 * Null-tolerant string helpers used across the library: blank checks, defaults, joining and
 * splitting, clamped substrings, numeric parsing, padding and name conversions from package names
 * and underscore column names. Most methods return null, "" or false for null input; getIntValue
 * is the one that throws, since Integer.parseInt rejects null and non-numbers.
 */
package cn.melnorio.commons.lang;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collection;
import java.util.Objects;
import java.util.regex.Pattern;

/**
 * 字符串工具类，参数为null时不抛异常
 */
public class StringUtils {

    private StringUtils() {
    }

    public static boolean isBlank(CharSequence value) {
        // String.trim removes every character up to U+0020, so tabs and newlines count as blank as
        // well.
        return value == null || value.toString().trim().isEmpty();
    }

    public static boolean isNotBlank(CharSequence value) {
        return !isBlank(value);
    }

    public static boolean isAnyBlank(CharSequence... values) {
        // No arguments at all count as blank, so isAnyBlank() is true.
        if (values == null || values.length == 0) {
            return true;
        }
        for (CharSequence value : values) {
            if (isBlank(value)) {
                return true;
            }
        }
        return false;
    }

    /**
     * null得到空串
     */
    public static String getValue(String value) {
        return value == null ? "" : value;
    }

    /**
     * 为空白时取默认值
     */
    public static String getValue(String value, String defaultValue) {
        // Blank strings such as "  " are replaced by the default, not only null.
        return isBlank(value) ? defaultValue : value;
    }

    public static String join(Collection<?> collection, String separator) {
        if (collection == null) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        for (Object item : collection) {
            if (builder.length() > 0) {
                builder.append(separator);
            }
            builder.append(item == null ? "" : item);
        }
        return builder.toString();
    }

    public static boolean startsWith(String value, String prefix) {
        return value != null && prefix != null && value.startsWith(prefix);
    }

    public static boolean endsWith(String value, String suffix) {
        return value != null && suffix != null && value.endsWith(suffix);
    }

    public static boolean equals(String a, String b) {
        return Objects.equals(a, b);
    }

    public static boolean equalsIgnoreCase(String a, String b) {
        // Two nulls are equal; a null and any non-null value are not.
        return a == null ? b == null : a.equalsIgnoreCase(b);
    }

    public static boolean contains(String value, String search) {
        return value != null && search != null && value.contains(search);
    }

    public static String lowerCase(String value) {
        return value == null ? null : value.toLowerCase();
    }

    public static String trim(String value) {
        return value == null ? null : value.trim();
    }

    public static int length(CharSequence value) {
        return value == null ? 0 : value.length();
    }

    public static String substring(String value, int start) {
        // Passing the length as end makes this the clamping overload; a negative start is treated
        // as 0.
        return value == null ? null : substring(value, start, value.length());
    }

    /**
     * 下标越界时收拢到字符串范围内
     */
    public static String substring(String value, int start, int end) {
        if (value == null) {
            return null;
        }
        // Indexes are clamped rather than rejected: substring("hello", -2, 10) gives "hello", and
        // substring("hello", 3, 1) gives "".
        int from = Math.max(0, start);
        int to = Math.min(value.length(), end);
        return from >= to ? "" : value.substring(from, to);
    }

    /**
     * 按分隔符拆分，丢弃空段；null得到空数组
     */
    public static String[] split(String value, String separator) {
        if (isBlank(value)) {
            return new String[0];
        }
        // Pattern.quote makes the separator literal, so "." splits on dots; "a,,b" with "," gives
        // [a, b], and empty pieces are dropped wherever they occur.
        return Arrays.stream(value.split(Pattern.quote(separator)))
                .filter(item -> !item.isEmpty()).toArray(String[]::new);
    }

    public static boolean isNumeric(String value) {
        // Character.isDigit also accepts digits from other scripts, such as full-width ones, not
        // only 0 to 9; an empty string is not numeric.
        return value != null && !value.isEmpty() && value.chars().allMatch(Character::isDigit);
    }

    public static int getIntValue(String value) {
        // Null, blank or non-numeric input throws NumberFormatException, and values past the int
        // range throw too.
        return Integer.parseInt(trim(value));
    }

    /**
     * 左侧补size个空格
     */
    public static String lpadBlank(String value, int size) {
        // A negative size is treated as 0, and a null value pads an empty string.
        return " ".repeat(Math.max(0, size)) + getValue(value);
    }

    /**
     * a.b.C -> a/b/C
     */
    public static String getPackagePath(String packageName) {
        return getValue(packageName).replace('.', '/');
    }

    /**
     * user_info -> UserInfo，首字母小写时为 userInfo
     */
    public static String columnFieldToJava(String column, boolean lowerFirst) {
        StringBuilder builder = new StringBuilder();
        // Lower-casing first means "USER_INFO" and "user_info" both become "UserInfo"; repeated
        // underscores leave empty parts that are skipped.
        for (String part : getValue(column).toLowerCase().split("_")) {
            if (!part.isEmpty()) {
                builder.append(Character.toUpperCase(part.charAt(0))).append(part.substring(1));
            }
        }
        if (lowerFirst && builder.length() > 0) {
            // Only the first character is lowered, so lowerFirst turns "UserInfo" into "userInfo".
            builder.setCharAt(0, Character.toLowerCase(builder.charAt(0)));
        }
        return builder.toString();
    }

    /**
     * UTF-8字节长度是否在[min, max]之内，null按0计
     */
    public static boolean bytesLength(String value, Integer min, Integer max) {
        // Length is counted in UTF-8 bytes, so a Chinese character counts 3 and "中a" measures 4; a
        // null min or max leaves that side unbounded.
        int length = getValue(value).getBytes(StandardCharsets.UTF_8).length;
        return (min == null || length >= min) && (max == null || length <= max);
    }
}
