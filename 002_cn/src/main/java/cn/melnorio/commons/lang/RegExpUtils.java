/*
 * Whole-string regular expression matching that returns false instead of throwing when the pattern
 * or value is null.
 */
package cn.melnorio.commons.lang;

import java.util.regex.Pattern;

public class RegExpUtils {

    private RegExpUtils() {
    }

    /**
     * 整串匹配
     */
    public static boolean matches(String pattern, String value) {
        return pattern != null && value != null && Pattern.matches(pattern, value);
    }
}
