/*
 * Recognises key markers in column metadata. The single MYSQL constant matches "PRI" and
 * "auto_increment" ignoring case.
 */
package cn.melnorio.commons.codegen.enums;

public enum DbPlatformEnum {
    /**
     * MYSQL
     */
    MYSQL("MYSQL", "PRI", "auto_increment");

    public String code;
    public String pkType;
    public String autoIncrementKey;

    DbPlatformEnum(String code, String pkType, String autoIncrementKey) {
        this.code = code;
        this.pkType = pkType;
        this.autoIncrementKey = autoIncrementKey;
    }

    /**
     * A null fieldKey gives false, because the comparison runs on the constant's own value.
     */
    public boolean isPk(String fieldKey) {
        return pkType.equalsIgnoreCase(fieldKey);
    }

    public boolean isAutoIncrement(String autoIncrementKey) {
        return this.autoIncrementKey.equalsIgnoreCase(autoIncrementKey);
    }
}
