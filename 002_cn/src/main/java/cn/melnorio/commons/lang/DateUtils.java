/*
 * Parses and formats java.util.Date values with SimpleDateFormat patterns, defaulting to
 * yyyy-MM-dd HH:mm:ss. Parsing is strict and returns null on blank, invalid or partly matching
 * input instead of throwing.
 */
package cn.melnorio.commons.lang;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtils {

    public static final String DATETIME_FORMAT = "yyyy-MM-dd HH:mm:ss";

    private DateUtils() {
    }

    /**
     * 严格按格式解析整个值，不能解析或有多余字符时为null
     */
    public static Date parse(String value, String format) {
        if (StringUtils.isBlank(value) || StringUtils.isBlank(format)) {
            return null;
        }
        // SimpleDateFormat keeps state and is not thread-safe, so a new one is created on each
        // call.
        SimpleDateFormat dateFormat = new SimpleDateFormat(format);
        // Non-lenient parsing rejects out-of-range fields such as "2024-02-30" instead of rolling
        // them into March.
        dateFormat.setLenient(false);
        ParsePosition position = new ParsePosition(0);
        Date date = dateFormat.parse(value, position);
        // The parse position must reach the end: "2024-01-01 10:00:00x" stops before the x and
        // yields null. A failed parse leaves the index at 0, which also gives null.
        return position.getIndex() == value.length() ? date : null;
    }

    public static String format(Date date, String format) {
        return date == null ? null : new SimpleDateFormat(format).format(date);
    }

    public static String datetime2string(Date date) {
        return format(date, DATETIME_FORMAT);
    }
}
