/*
 * Describes one table for code generation: its name, its description and its columns. The
 * primary-key list, key type, import list and auto-increment flag are all recomputed from columns
 * on each call, so they follow any later setColumns. A null column list is read as empty
 * everywhere except hasColumn.
 */
package cn.melnorio.commons.extra.codegen.model;

import cn.melnorio.commons.lang.StringUtils;
import lombok.Getter;
import lombok.Setter;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

public class Table {

    @Getter
    @Setter
    private String name;

    @Getter
    @Setter
    private String desc;

    @Getter
    @Setter
    private List<Column> columns;

    /**
     * 返回所有列的类，类型为了导包
     *
     * @return 类的数据类型集合（全路径名）
     */
    public List<String> getColumnImports() {
        // Types in java.lang need no import, so they are dropped, and duplicates collapse. For
        // example, Long, Date and Date columns yield only java.util.Date.
        return Optional.ofNullable(columns).orElse(new ArrayList<>())
                .stream()
                .map(item -> item.getTypeMapper().getJavaType().getName())
                .filter(item -> !StringUtils.startsWith(item, "java.lang"))
                .distinct()
                .collect(Collectors.toList());
    }

    public String getPkType() {
        // With a composite key only the first key column counts. With no key column the result is
        // "Object", while getPkTypeFullName gives "java.lang.Object". A Long key gives "Long" here
        // and "java.lang.Long" there.
        Column pkColumn = getPkColumns().stream().findFirst().orElse(null);
        return pkColumn == null ? Object.class.getSimpleName() : pkColumn.getTypeMapper().getJavaType().getSimpleName();
    }

    public String getPkTypeFullName() {
        Column pkColumn = getPkColumns().stream().findFirst().orElse(null);
        return pkColumn == null ? Object.class.getName() : pkColumn.getTypeMapper().getJavaType().getName();
    }

    public List<Column> getPkColumns() {
        // Each column's own platform decides, from the column's key value, whether that column is
        // part of the key.
        return Optional.ofNullable(columns).orElse(new ArrayList<>())
                .stream()
                .filter((item) -> item.getPlatform().isPk(item.getKey()))
                .collect(Collectors.toList());
    }

    public boolean isPkAutoIncrement() {
        // This is false when the table has no key column. It is true if any key column's extra
        // value is treated as auto-increment by its platform.
        return getPkColumns().stream()
                .anyMatch(item -> item.getPlatform().isAutoIncrement(item.getExtra()));
    }
    public boolean hasColumn(String columnName) {
        // The match ignores case, so "ID" matches a column field "id". Unlike the other methods,
        // columns must be set here.
        return columns.stream()
                .anyMatch(item -> item.getField().equalsIgnoreCase(columnName));
    }
}
