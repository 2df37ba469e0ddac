/*
 * Static helpers for collections that treat a null collection like an empty one. The tokenizer
 * splits on any single character from a set of delimiters, trims each piece and drops the pieces
 * that are empty after trimming.
 */
package cn.melnorio.commons.collection;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.StringTokenizer;

public class CollectionUtils {

    private CollectionUtils() {
    }

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean isNotEmpty(Collection<?> collection) {
        return !isEmpty(collection);
    }

    /**
     * 按分隔字符拆分，去掉每段首尾空白并丢弃空段；null得到空列表
     */
    public static List<String> tokenizeToList(String value, String delimiters) {
        List<String> result = new ArrayList<>();
        if (value == null) {
            return result;
        }
        // StringTokenizer treats each character of delimiters as a separator and never yields
        // empty tokens, so "a,,b" with "," gives [a, b]; the trim step then also drops pieces that
        // are only spaces.
        StringTokenizer tokenizer = new StringTokenizer(value, delimiters);
        while (tokenizer.hasMoreTokens()) {
            String token = tokenizer.nextToken().trim();
            if (!token.isEmpty()) {
                result.add(token);
            }
        }
        return result;
    }

    public static boolean containsIgnoreCase(Collection<String> collection, String value) {
        // A null collection gives false, and null items are skipped rather than compared; a null
        // value matches nothing, since equalsIgnoreCase(null) is false.
        return collection != null && collection.stream().anyMatch(item -> item != null && item.equalsIgnoreCase(value));
    }
}
