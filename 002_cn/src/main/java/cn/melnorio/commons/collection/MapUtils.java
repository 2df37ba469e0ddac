/*
 * Static helpers for maps of parameters. One joins the entries into a sorted k=v&k=v string, with
 * options to skip blank values and lower-case keys; the other reads one entry as a string and
 * turns a null map or a missing value into null.
 */
package cn.melnorio.commons.collection;

import java.util.Map;
import java.util.TreeMap;

public class MapUtils {

    private MapUtils() {
    }

    /**
     * 按key的ASCII码升序拼接为 k1=v1&amp;k2=v2
     *
     * @param map         参数
     * @param ignoreBlank 是否跳过值为空的参数
     * @param lowerKey    key是否转小写
     * @return 拼接结果
     */
    public static String paramAsciiOrder(Map<String, ?> map, boolean ignoreBlank, boolean lowerKey) {
        StringBuilder builder = new StringBuilder();
        // Copying into a TreeMap sorts keys by natural String order, that is by char code, so "B"
        // sorts before "a"; lower-casing happens only when appending, so it does not change that
        // order. A null key cannot be sorted this way. Example: {b=2, a=1, c=" "} with ignoreBlank
        // gives "a=1&b=2".
        new TreeMap<>(map).forEach((key, value) -> {
            String text = value == null ? "" : value.toString();
            if (ignoreBlank && text.trim().isEmpty()) {
                return;
            }
            // The separator is written only once something has already been appended, so skipped
            // entries leave no stray '&'.
            if (builder.length() > 0) {
                builder.append('&');
            }
            builder.append(lowerKey ? key.toLowerCase() : key).append('=').append(text);
        });
        return builder.toString();
    }

    /**
     * 取值并转为字符串，无值为null
     */
    public static String getValue(Map<String, ?> map, String key) {
        if (map == null) {
            return null;
        }
        Object value = map.get(key);
        return value == null ? null : value.toString();
    }
}
