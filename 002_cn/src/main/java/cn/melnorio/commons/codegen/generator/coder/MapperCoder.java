/*
 * Builds MyBatis mapper XML fragments for one table as indented text: the base result map, the
 * base column list, shared query-condition and query-column SQL snippets, and the select, insert,
 * update, delete and filter statements. The table is read once in the constructor and shared by
 * every generator method. fillMyBatisXML is the single entry point; it calls them in a fixed order
 * and stores each string on the MyBatisXML. Methods that need columns return an empty string when
 * there are none, while select, delete, filter and, once columns exist, insert throw a
 * RuntimeException when no primary-key column exists.
 */
package cn.melnorio.commons.codegen.generator.coder;

import cn.melnorio.commons.codegen.enums.TemplateEnum;
import cn.melnorio.commons.codegen.generator.builder.TableBuilder;
import cn.melnorio.commons.codegen.model.Column;
import cn.melnorio.commons.codegen.model.MyBatisXML;
import cn.melnorio.commons.codegen.model.Table;
import cn.melnorio.commons.collection.CollectionUtils;
import cn.melnorio.commons.exception.Asserts;
import cn.melnorio.commons.exception.CodeGenException;
import cn.melnorio.commons.lang.ReflectUtils;
import cn.melnorio.commons.lang.StringUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

public class MapperCoder {

    /**
     * CDATA wraps the raw SQL text so characters such as < and > in it are not parsed as XML; the
     * MyBatis tags themselves stay outside.
     */
    private static final String CDATA_START = "<![CDATA[";
    private static final String CDATA_END = "]]>";

    /**
     * Indent widths handed to lpadBlank for each nesting depth: 4, 8, 12 and 16.
     */
    private static final Integer LEVEL_1 = 4;
    private static final Integer LEVEL_2 = LEVEL_1 + 4;
    private static final Integer LEVEL_3 = LEVEL_2 + 4;
    private static final Integer LEVEL_4 = LEVEL_3 + 4;

    /**
     * Audit column names are matched exactly against Column.getField(), so the special handling
     * applies only to tables that use these exact names.
     */
    private static final String CREATED_BY = "created_by";
    private static final String CREATED_TIME = "created_time";
    private static final String UPDATED_BY = "updated_by";
    private static final String UPDATED_TIME = "updated_time";

    /**
     * The who and when columns are kept apart because insert treats only the time columns
     * specially, while update leaves all four out of its conditional SET entries.
     */
    private static final List<String> CREATE_USER_FIELDS = Arrays.asList(CREATED_BY, UPDATED_BY);

    private static final List<String> CREATE_TIMES_FIELDS = Arrays.asList(CREATED_TIME, UPDATED_TIME);

    private static final String WRAP_LINE = "\n";

    private final TableBuilder tableBuilder;

    /**
     * Read once in the constructor and reused by every generator method, so all fragments describe
     * the same column list.
     */
    private final Table table;

    private String lpadBlank(String value, int size) {
        return StringUtils.lpadBlank(value, size);
    }

    /**
     * readTable runs here, so a failure to read the table stops construction before any fragment
     * is built.
     */
    private MapperCoder(TableBuilder tableBuilder) throws CodeGenException {
        this.tableBuilder = tableBuilder;
        this.table = tableBuilder.readTable();
    }

    public static MapperCoder newMapper(TableBuilder tableBuilder) throws CodeGenException {
        return new MapperCoder(tableBuilder);
    }


    /**
     * Order matters for failures: getSelectByPK is the fifth call and throws first when there is
     * no primary key, so the later setters are never reached and the MyBatisXML is left partly
     * filled.
     */
    public void fillMyBatisXML(MyBatisXML myBatisXML) {
        myBatisXML.setBaseResultMap(getResultMap());
        myBatisXML.setBaseColumnList(getBaseColumnList());
        myBatisXML.setQueryCondition(getQueryCondition());
        myBatisXML.setQueryColumns(getQueryColumns());
        myBatisXML.setSelect(getSelectByPK());
        myBatisXML.setInsert(getInsert());
        myBatisXML.setUpdate(getUpdate());
        myBatisXML.setDelete(getDelete());
        myBatisXML.setFilter(getSelect());
    }

    private String getBaseColumnList() {
        List<Column> columns = table.getColumns();
        if (CollectionUtils.isEmpty(columns)) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        builder.append(lpadBlank("<sql id=\"Base_Column_List\">", LEVEL_1)).append(WRAP_LINE);
        //常规字段
        List<List<Column>> splitLists = CollectionUtils.splitList(columns, 10);
        // Each sub-list from splitList(columns, 10) becomes one output line, and every line but
        // the last ends with a comma; for example, groups [a, b] and [c] give "a,b," and then "c".
        for (int i = 0; i < splitLists.size(); i++) {
            List<Column> tempSubColumnList = splitLists.get(i);
            List<String> fieldNameList = tempSubColumnList.stream().map(Column::getField).collect(Collectors.toList());
            boolean isLastGroup = i == splitLists.size() - 1;
            String fieldJoinStr = StringUtils.join(fieldNameList, ",") + (isLastGroup ? "" : ",");
            builder.append(lpadBlank(fieldJoinStr, LEVEL_2)).append(WRAP_LINE);
        }
        builder.append(lpadBlank("</sql>", LEVEL_1)).append(WRAP_LINE);

        return builder.toString();
    }

    /**
     * 生成BaseResult
     */
    private String getResultMap() {
        // Unlike the statements below, which use the short entity name, the result map's type is
        // the entity's fully qualified class name.
        String modelPrefix = tableBuilder.getModelPrefix(table);
        String entityFullName = tableBuilder.getClzFullName(TemplateEnum.ENTITY, modelPrefix);
        List<Column> columns = table.getColumns();
        if (columns == null || columns.isEmpty()) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        builder.append(lpadBlank("<resultMap id=\"BaseResultMap\" type=\"" + entityFullName + "\">", LEVEL_1)).append(WRAP_LINE);
        //常规字段
        StringBuilder tempResult;
        for (Column column : columns) {
            tempResult = new StringBuilder();
            // jdbcType is the column's MyBatis type, e.g. int becomes INTEGER.
            tempResult.append("<result").append(" ")
                    .append("column").append("=\"").append(column.getField()).append("\"").append(" ")
                    .append("jdbcType").append("=\"").append(column.getTypeMapper().myBatisType).append("\"").append(" ")
                    .append("property").append("=\"").append(column.getJavaField()).append("\"").append(" /")
                    .append(">");
            builder.append(lpadBlank(tempResult.toString(), LEVEL_2)).append(WRAP_LINE);
        }

        builder.append(lpadBlank("</resultMap>", LEVEL_1)).append(WRAP_LINE);

        return builder.toString();
    }

    /**
     * Returns the four audit column names in a new list on each call; getUpdate uses it to keep
     * those columns out of the conditional SET entries.
     */
    private List<String> getCreateInfoFields() {
        List<String> resultList = new ArrayList<>();
        resultList.addAll(CREATE_USER_FIELDS);
        resultList.addAll(CREATE_TIMES_FIELDS);
        return resultList;
    }


    /**
     * 通用查询条件
     */
    private String getQueryCondition() {
        List<Column> columns = table.getColumns();
        if (columns == null || columns.isEmpty()) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        builder.append(lpadBlank("<!-- 通用查询条件SQL -->", LEVEL_1)).append(WRAP_LINE);
        builder.append(lpadBlank("<sql id=\"QueryConditionSql\">", LEVEL_1)).append(WRAP_LINE);

        // Where语句
        builder.append(lpadBlank("<where>", LEVEL_2)).append(WRAP_LINE);

        //常规字段
        for (Column column : columns) {
            // Columns whose Java type ReflectUtils reports as Date are left out of the shared
            // filter, so no equality clause is generated for them.
            if (ReflectUtils.isType(column.getTypeMapper().javaType, Date.class)) {
                continue;
            }
            String javaName = column.getJavaField();
            String columnName = column.getField();
            String columnType = column.getTypeMapper().myBatisType;
            String condition = column.getMapperCondition();
            // Each remaining column becomes an optional clause guarded by its mapper condition.
            // Every clause starts with AND, and MyBatis's <where> element drops the leading AND,
            // or the whole WHERE when no clause applies.
            builder.append(lpadBlank("<if test=\"", LEVEL_3)).append(condition).append("\">").append(WRAP_LINE);
            builder.append(lpadBlank("AND ", LEVEL_4)).append(columnName).append("= ").append("#{")
                    .append(javaName).append(", jdbcType=").append(columnType).append("}").append(WRAP_LINE);
            builder.append(lpadBlank("</if>", LEVEL_3)).append(WRAP_LINE);
        }

        builder.append(lpadBlank("</where>", LEVEL_2)).append(WRAP_LINE);
        builder.append(lpadBlank("</sql>", LEVEL_1));

        return builder.toString();
    }

    /**
     * 通用查询结果列
     */
    private String getQueryColumns() {
        List<Column> columns = table.getColumns();
        if (columns == null || columns.isEmpty()) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        builder.append(lpadBlank("<!-- 通用查询列SQL -->", LEVEL_1)).append(WRAP_LINE);
        builder.append(lpadBlank("<sql id=\"QueryColumnsSql\">", LEVEL_1)).append(WRAP_LINE);
        // The SELECT list and FROM sit inside CDATA, making this snippet a complete query that the
        // select and filter statements pull in with include.
        builder.append(lpadBlank("", LEVEL_2)).append(CDATA_START).append(WRAP_LINE);
        builder.append(lpadBlank("SELECT ", LEVEL_3));

        int index = 0;
        for (Column column : columns) {
            index++;
            String columnName = column.getField();
            String padColumnName = StringUtils.rpad(columnName, 4, " ");
            // The 19 spaces equal LEVEL_3 (12) plus the length of "SELECT " (7), so continuation
            // lines line up under the first column.
            if (index > 1) {
                builder.append("                   ");
            }
            // Each column is aliased to its Java field name; for example, user_name with Java
            // field userName gives "user_name userName", so resultType can map rows by property
            // name without the result map.
            builder.append(padColumnName).append(" ").append(column.getJavaField());
            // The comma is decided against the full column count, so only the last column has none
            // before FROM.
            if (index != columns.size()) {
                builder.append(",");
            }
            builder.append(WRAP_LINE);
        }
        builder.append(lpadBlank("FROM ", LEVEL_3)).append(table.getName()).append(WRAP_LINE);
        builder.append(lpadBlank(CDATA_END, LEVEL_2)).append(WRAP_LINE);
        builder.append(lpadBlank("</sql>", LEVEL_1));

        return builder.toString();
    }

    /**
     * 插入SQL
     */
    private String getInsert() {
        List<Column> columns = table.getColumns();
        if (columns == null || columns.isEmpty()) {
            return "";
        }
        // Only the first primary-key column is taken, and here it serves only as keyProperty.
        Column primaryKey = table.getPkColumns().stream().findFirst().orElse(null);
        if (primaryKey == null) {
            throw new RuntimeException("主键缺失");
        }
        StringBuilder fields = new StringBuilder();
        StringBuilder values = new StringBuilder();

        // Only an auto-increment key is left out. The database generates it, and
        // useGeneratedKeys writes it back into keyProperty; any other key is inserted.
        boolean skipPk = table.isPkAutoIncrement();
        // Example: columns id (an auto-increment key), name and created_time give an insertCount
        // of 2. name is inserted first and gets commas; created_time is second and gets none.
        long insertCount = columns.stream().filter(column -> !(skipPk && column.isPK())).count();
        int index = 0;
        String columnName;
        for (Column column : columns) {
            if (skipPk && column.isPK()) {
                continue;
            }
            index++;
            columnName = column.getField();
            fields.append(lpadBlank(columnName, LEVEL_4));

            // Time audit columns get the database's CURRENT_TIMESTAMP instead of a bound
            // parameter, so any value on the entity for them is not used; the who columns are
            // still bound.
            if (CREATE_TIMES_FIELDS.contains(columnName)) {
                values.append(lpadBlank("CURRENT_TIMESTAMP", LEVEL_4));
            } else {
                values.append(lpadBlank("#{", LEVEL_4)).append(column.getJavaField()).append(", jdbcType=")
                        .append(column.getTypeMapper().myBatisType).append("}");
            }
            // The separator is decided against the count of inserted columns, so the last one gets
            // none.
            if (index != insertCount) {
                fields.append(",");
                values.append(",");
            }
            fields.append(WRAP_LINE);
            values.append(WRAP_LINE);
        }
        StringBuilder builder = new StringBuilder();
        builder.append(lpadBlank(CDATA_START, LEVEL_2)).append(WRAP_LINE);
        builder.append(lpadBlank("INSERT INTO ", LEVEL_3)).append(table.getName()).append(WRAP_LINE);
        builder.append(lpadBlank("(", LEVEL_3)).append(WRAP_LINE);
        builder.append(fields);
        builder.append(lpadBlank(") VALUES (", LEVEL_3)).append(WRAP_LINE);
        builder.append(values);
        builder.append(lpadBlank(")", LEVEL_3)).append(WRAP_LINE);
        builder.append(lpadBlank(CDATA_END, LEVEL_2)).append(WRAP_LINE);

        StringBuilder insertBuilder = new StringBuilder();
        // parameterType is the short entity name, modelPrefix plus ENTITY's suffix, not the
        // package-qualified name used in the result map.
        String parameterType = tableBuilder.getModelPrefix(table) + TemplateEnum.ENTITY.suffix;
        // useGeneratedKeys and keyProperty are written for every table, with keyProperty set to
        // the first key column's Java field.
        String insertStart = "<insert id=\"insert\" parameterType=\"" + parameterType + "\" useGeneratedKeys=\"true\" keyProperty=\"" + primaryKey.getJavaField() + "\">";
        insertBuilder.append(insertStart).append(WRAP_LINE);
        insertBuilder.append(builder).append(WRAP_LINE);
        insertBuilder.append(lpadBlank("</insert>", LEVEL_1));

        return insertBuilder.toString();
    }

    /**
     * 通用查询SQL
     */
    private String getSelect() {
        // The filter statement reuses both shared snippets, so its columns and WHERE clause follow
        // getQueryColumns and getQueryCondition; rows are ordered by the first key column,
        // descending.
        Column primaryKey = table.getPkColumns().stream().findFirst().orElse(null);
        if (primaryKey == null) {
            throw new RuntimeException("主键缺失");
        }
        String modelType = tableBuilder.getModelPrefix(table) + TemplateEnum.ENTITY.suffix;
        // The entity type serves as both the parameter and the result type, so callers pass an
        // entity with the fields to match filled in.
        String selectStart = "<select id=\"filter\" parameterType=\"" + modelType + "\" resultType=\"" + modelType + "\">";
        StringBuilder builder = new StringBuilder();
        builder.append(selectStart).append(WRAP_LINE);
        builder.append(lpadBlank("<include refid=\"QueryColumnsSql\" />", LEVEL_2)).append(WRAP_LINE);
        builder.append(lpadBlank("<include refid=\"QueryConditionSql\" />", LEVEL_2)).append(WRAP_LINE);
        builder.append(lpadBlank(CDATA_START, LEVEL_2)).append(WRAP_LINE);
        builder.append(lpadBlank("ORDER BY " + primaryKey.getField() + " DESC", LEVEL_3)).append(WRAP_LINE);
        builder.append(lpadBlank(CDATA_END, LEVEL_2)).append(WRAP_LINE);
        builder.append(lpadBlank("</select>", LEVEL_1));

        return builder.toString();
    }


    /**
     * 根据主键查询SQL
     */
    private String getSelectByPK() {
        Column primaryKey = table.getPkColumns().stream().findFirst().orElse(null);
        if (primaryKey == null) {
            throw new RuntimeException("主键缺失");
        }
        String modelType = tableBuilder.getModelPrefix(table) + TemplateEnum.ENTITY.suffix;
        // The parameter type is the key's Java type and the single value is bound as #{value};
        // with one simple parameter MyBatis accepts any name in that placeholder.
        String selectStart = "<select id=\"select\" parameterType=\"" + primaryKey.getJavaFieldType() + "\" resultType=\"" + modelType + "\">";
        StringBuilder builder = new StringBuilder();
        builder.append(selectStart).append(WRAP_LINE);
        builder.append(lpadBlank("<include refid=\"QueryColumnsSql\" />", LEVEL_2)).append(WRAP_LINE);
        builder.append(lpadBlank(CDATA_START, LEVEL_2)).append(WRAP_LINE);
        builder.append(lpadBlank("WHERE " + primaryKey.getField() + " = #{value}", LEVEL_3)).append(WRAP_LINE);
        builder.append(lpadBlank(CDATA_END, LEVEL_2)).append(WRAP_LINE);
        builder.append(lpadBlank("</select>", LEVEL_1));

        return builder.toString();
    }

    /**
     * 删除SQL
     */
    private String getDelete() {
        Column primaryKey = table.getPkColumns().stream().findFirst().orElse(null);
        if (primaryKey == null) {
            throw new RuntimeException("主键缺失");
        }
        // Deletes by the first key column only, binding the single key value the same way as
        // getSelectByPK.
        String deleteStart = "<delete id=\"delete\" parameterType=\"" + primaryKey.getJavaFieldType() + "\">";
        StringBuilder builder = new StringBuilder();
        builder.append(deleteStart).append(WRAP_LINE);
        builder.append(lpadBlank(CDATA_START, LEVEL_2)).append(WRAP_LINE);
        builder.append(lpadBlank("DELETE FROM ", LEVEL_3)).append(table.getName()).append(" WHERE ").append(primaryKey.getField()).append(" = #{value}").append(WRAP_LINE);
        builder.append(lpadBlank(CDATA_END, LEVEL_2)).append(WRAP_LINE);
        builder.append(lpadBlank("</delete>", LEVEL_1));

        return builder.toString();
    }

    /**
     * 更新SQL
     */
    private String getUpdate() {
        List<Column> columns = table.getColumns();
        if (columns == null || columns.isEmpty()) {
            return "";
        }
        Column primaryKey = table.getPkColumns().stream().findFirst().orElse(null);
        Asserts.isTrue(primaryKey != null, "主键缺失");
        String modelType = tableBuilder.getModelPrefix(table) + TemplateEnum.ENTITY.suffix;
        String updateStart = "<update id=\"update\" parameterType=\"" + modelType + "\">";
        StringBuilder builder = new StringBuilder();
        builder.append(updateStart).append(WRAP_LINE);
        builder.append(lpadBlank(CDATA_START, LEVEL_2)).append(WRAP_LINE);
        // Only the UPDATE clause sits inside CDATA; the <set> element must stay outside it so
        // MyBatis processes its <if> children.
        builder.append(lpadBlank("UPDATE ", LEVEL_3)).append(table.getName()).append(WRAP_LINE);
        builder.append(lpadBlank(CDATA_END, LEVEL_2)).append(WRAP_LINE);
        builder.append(lpadBlank("<set>", LEVEL_2)).append(WRAP_LINE);

        // When the table has them, updated_by and updated_time are set on every update, ahead of
        // the optional columns; updated_time always takes CURRENT_TIMESTAMP.
        if (table.hasColumn(UPDATED_BY)) {
            builder.append(lpadBlank("updated_by   = #{updatedBy, jdbcType=VARCHAR}, ", LEVEL_3)).append(WRAP_LINE);
        }
        if (table.hasColumn(UPDATED_TIME)) {
            builder.append(lpadBlank("updated_time = CURRENT_TIMESTAMP,", LEVEL_3)).append(WRAP_LINE);
        }

        for (Column column : columns) {
            if (column.isPK()) {
                continue;
            }
            // All four audit columns are skipped here: the updated ones are already set above, and
            // the created ones are never written by an update.
            if (getCreateInfoFields().contains(column.getField())) {
                continue;
            }
            String javaName = column.getJavaField();
            String columnName = column.getField();
            String condition = column.getMapperCondition();
            builder.append(lpadBlank("<if test=\"", LEVEL_3)).append(condition).append("\">").append(WRAP_LINE);
            // Each entry ends with a comma, and MyBatis's <set> element strips the trailing one,
            // so whichever entry comes last still gives valid SQL.
            builder.append(lpadBlank(columnName, LEVEL_4)).append(" = ").append("#{")
                    .append(javaName).append(", jdbcType=").append(column.getTypeMapper().myBatisType).append("}").append(",").append(WRAP_LINE);
            builder.append(lpadBlank("</if>", LEVEL_3)).append(WRAP_LINE);
        }

        builder.append(lpadBlank("</set>", LEVEL_2)).append(WRAP_LINE);
        builder.append(lpadBlank(CDATA_START, LEVEL_2)).append(WRAP_LINE);
        String wherePk = "WHERE " + primaryKey.getField() + " = #{" + primaryKey.getJavaField();
        // The key's jdbcType depends only on auto-increment, BIGINT when it is set and VARCHAR
        // otherwise, rather than on the column's type mapper used elsewhere.
        if (table.isPkAutoIncrement()) {
            builder.append(lpadBlank(wherePk + ", jdbcType=BIGINT}", LEVEL_3)).append(WRAP_LINE);
        } else {
            builder.append(lpadBlank(wherePk + ", jdbcType=VARCHAR}", LEVEL_3)).append(WRAP_LINE);
        }
        builder.append(lpadBlank(CDATA_END, LEVEL_2)).append(WRAP_LINE);
        builder.append(lpadBlank("</update>", LEVEL_1));

        return builder.toString();
    }
}
