/*
 * Money and number conversions with BigDecimal: cents to yuan with two decimals, and lenient
 * parsing of text to a decimal.
 */
package cn.melnorio.commons.lang;

import java.math.BigDecimal;

public class DecimalUtils {

    private static final BigDecimal HUNDRED = BigDecimal.valueOf(100);

    private DecimalUtils() {
    }

    /**
     * 分转元，保留两位小数
     */
    public static BigDecimal fromCent(Integer cent) {
        // Dividing by 100 always terminates, so no rounding mode is needed: 1234 gives 12.34, 1230
        // gives 12.3 which setScale pads to 12.30, and 5 gives 0.05.
        return cent == null ? null : BigDecimal.valueOf(cent).divide(HUNDRED).setScale(2);
    }

    /**
     * 不是数字时为null
     */
    public static BigDecimal getDecimal(String value) {
        try {
            // Surrounding whitespace is trimmed first, so " 3.5 " parses as 3.5; any other invalid
            // text returns null.
            return value == null ? null : new BigDecimal(value.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
