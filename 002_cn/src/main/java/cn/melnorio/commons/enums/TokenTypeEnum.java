/*
 * Kinds of JWT token, with a case-sensitive check of a type name against the constant's name.
 */
package cn.melnorio.commons.enums;

/**
 * JWT Token类型
 */
public enum TokenTypeEnum {
    ACCESS_TOKEN,
    REFRESH_TOKEN;

    public boolean match(String tokenType) {
        // Compares against name() exactly, so "access_token" and null do not match.
        return name().equals(tokenType);
    }
}
