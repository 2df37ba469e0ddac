/*
 * Describes one database table (name, description and columns) and derives from the columns what
 * code generation needs. That covers imports for the column Java types, the primary-key columns
 * and key type, whether the key auto-increments, and whether a column exists. Each column's
 * platform decides primary-key and auto-increment status from its key and extra values.
 */
package cn.melnorio.commons.codegen.model;

import cn.melnorio.commons.lang.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

/**
 * 表信息
 *
 */
public class Table {
    /**
     * 表名
     */
    private String name;
    /**
     * 表描述
     */
    private String desc;
    /**
     * 列信息
     */
    private List<Column> columns;

    /**
     * Null columns count as empty. Names starting with java.lang are dropped, and distinct keeps
     * the first occurrence. For example, BigDecimal, String, BigDecimal gives only
     * java.math.BigDecimal.
     */
    public List<String> getColumnImports() {
        return Optional.ofNullable(columns).orElse(new ArrayList<>()).stream()
                .map(item -> item.getTypeMapper().javaType.getName())
                .filter(item -> !StringUtils.startsWith(item, "java.lang"))
                .distinct().collect(Collectors.toList());
    }

    public String getPkType() {
        Column pkColumn = getPkColumns().stream().findFirst().orElse(null);
        // With no primary-key column the type falls back to "Object". With a composite key only
        // the first key column's type is used.
        return pkColumn == null ? Object.class.getSimpleName() : pkColumn.getTypeMapper().javaType.getSimpleName();
    }

    public List<Column> getPkColumns() {
        return Optional.ofNullable(columns).orElse(new ArrayList<>()).stream()
                .filter(item -> item.getPlatform().isPk(item.getKey()))
                .collect(Collectors.toList());
    }

    public boolean isPkAutoIncrement() {
        return getPkColumns().stream().anyMatch(item -> item.getPlatform().isAutoIncrement(item.getExtra()));
    }


    public boolean hasColumn(String columnName) {
        // Names are compared ignoring case, so "USER_ID" matches a column stored as user_id.
        return columns.stream().anyMatch(item -> item.getField().equalsIgnoreCase(columnName));
    }

    public String getName() {
        return name;
    }

    public String getDesc() {
        return desc;
    }

    public List<Column> getColumns() {
        return columns;
    }

    public void setName(final String name) {
        this.name = name;
    }

    public void setDesc(final String desc) {
        this.desc = desc;
    }

    public void setColumns(final List<Column> columns) {
        this.columns = columns;
    }
}
