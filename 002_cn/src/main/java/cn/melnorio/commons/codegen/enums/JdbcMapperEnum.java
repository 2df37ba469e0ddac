/*
 * Maps a database column type name to the Java class and the MyBatis JDBC type used for it, with
 * lookup by name ignoring case.
 */
package cn.melnorio.commons.codegen.enums;

import cn.melnorio.commons.lang.StringUtils;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Date;

public enum JdbcMapperEnum {
    TINYINT("TINYINT", Integer.class, "TINYINT"),
    SMALLINT("SMALLINT", Integer.class, "SMALLINT"),
    /**
     * Several database types share one MyBatis type: MEDIUMINT and INT use INTEGER, TEXT and
     * LONGTEXT use VARCHAR, and DATETIME uses TIMESTAMP.
     */
    MEDIUMINT("MEDIUMINT", Integer.class, "INTEGER"),
    INT("INT", Integer.class, "INTEGER"),
    INTEGER("INTEGER", Integer.class, "INTEGER"),
    BIGINT("BIGINT", Long.class, "BIGINT"),
    DECIMAL("DECIMAL", BigDecimal.class, "DECIMAL"),
    VARCHAR("VARCHAR", String.class, "VARCHAR"),
    TEXT("TEXT", String.class, "VARCHAR"),
    LONGTEXT("LONGTEXT", String.class, "VARCHAR"),
    DATE("DATE", Date.class, "DATE"),
    DATETIME("DATETIME", Date.class, "TIMESTAMP"),
    TIMESTAMP("TIMESTAMP", Date.class, "TIMESTAMP");

    public String dbType;
    public Class<?> javaType;
    public String myBatisType;

    JdbcMapperEnum(String dbType, Class<?> javaType, String myBatisType) {
        this.dbType = dbType;
        this.javaType = javaType;
        this.myBatisType = myBatisType;
    }

    /**
     * Scans all 13 constants, whose dbType values are distinct, so at most one can match. An
     * unlisted type such as "CHAR" returns null, and callers must handle that.
     */
    public static JdbcMapperEnum getMappingType(String code) {
        return Arrays.stream(values()).filter(item->StringUtils.equalsIgnoreCase(code, item.dbType)).findFirst().orElse(null);
    }
}
