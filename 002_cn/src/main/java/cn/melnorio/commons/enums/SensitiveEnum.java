/*
 * Masking rules for displayed values: NONE returns the input unchanged, DEFAULT keeps a quarter of
 * the characters at each end and stars the rest.
 */
package cn.melnorio.commons.enums;

/**
 * 脱敏规则
 */
public enum SensitiveEnum {
    /**
     * 原样输出
     */
    NONE,
    /**
     * 保留首尾各四分之一，中间以*代替，如 13812345678 -> 13*******78
     */
    DEFAULT;

    public String mask(String value) {
        if (this == NONE || value == null || value.isEmpty()) {
            return value;
        }
        // keep is rounded down, so strings shorter than four characters keep nothing: "abc" gives
        // keep 0 and becomes "***".
        int keep = value.length() / 4;
        StringBuilder builder = new StringBuilder(value.substring(0, keep));
        for (int i = keep; i < value.length() - keep; i++) {
            builder.append('*');
        }
        return builder.append(value.substring(value.length() - keep)).toString();
    }
}
