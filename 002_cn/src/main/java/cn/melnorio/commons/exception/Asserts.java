/*
 * Guard checks that throw BusinessException with a message and optional code when a condition is
 * false.
 */
package cn.melnorio.commons.exception;

import cn.melnorio.commons.lang.StringUtils;

/**
 * 断言，不满足时抛出BusinessException
 */
public class Asserts {

    private Asserts() {
    }

    public static void isTrue(boolean expression, String message) {
        isTrue(expression, null, message);
    }

    public static void isTrue(boolean expression, Integer code, String message) {
        if (!expression) {
            throw new BusinessException(code, message);
        }
    }

    public static void isTrue(boolean expression, ICodeEnum codeEnum) {
        // Code and message come from the enum, so a null codeEnum fails with NullPointerException
        // before the condition is even checked.
        isTrue(expression, codeEnum.getCode(), codeEnum.getMessage());
    }

    public static void notBlank(String value, String message) {
        // Blank means null, empty or only whitespace, as defined by StringUtils.isBlank.
        isTrue(StringUtils.isNotBlank(value), message);
    }
}
