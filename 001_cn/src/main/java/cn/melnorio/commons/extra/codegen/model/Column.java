/*
 * One table column as read from the database, with names derived from it for generated code. The
 * platform decides whether the name is a keyword and whether key marks a primary key. Without a
 * platform, neither check passes.
 */
package cn.melnorio.commons.extra.codegen.model;

import cn.melnorio.commons.extra.codegen.enums.DbPlatformEnum;
import cn.melnorio.commons.extra.codegen.enums.JdbcMapperEnum;
import cn.melnorio.commons.lang.StringUtils;

import lombok.Data;

/**
 * 表的列定义
 */
@Data
public class Column {

    private DbPlatformEnum platform;

    /**
     * 列名（小写）
     */
    private String field;

    /**
     * 去掉长度后的数据库类型，如 varchar
     */
    private String type;

    private String comment;

    /**
     * 附加信息，如 auto_increment
     */
    private String extra;

    /**
     * 键类型，如 PRI
     */
    private String key;

    private JdbcMapperEnum typeMapper;

    /**
     * Each column starts with its own ColumnConfig, so callers can read it without a null check.
     */
    private ColumnConfig config = new ColumnConfig();

    /**
     * user_name -> userName
     */
    public String getJavaField() {
        // CodeGenTest expects user_name to give userName.
        return StringUtils.columnFieldToJava(field, true);
    }

    /**
     * 可直接写入SQL的列名，数据库关键字用反引号括起
     */
    public String getSafeField() {
        // With no platform set, the bare name is returned. CodeGenTest expects status to come back
        // as `status`.
        return platform != null && platform.isKeyWord(field) ? "`" + field + "`" : field;
    }

    public boolean isPk() {
        // False whenever platform is null, whatever key holds.
        return platform != null && platform.isPk(key);
    }
}
