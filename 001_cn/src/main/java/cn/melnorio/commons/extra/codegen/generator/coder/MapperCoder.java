/*
 * Builds the text of the MyBatis mapper XML pieces for one table and stores them on the model's
 * MyBatisXML. fillMyBatisXml calls one builder per piece: the result map, the column list, the
 * shared where condition, select, insert, update and delete by primary key, and select by
 * condition. Each builder collects lines, passes every line through padBlank with one of four
 * indent sizes, and joins them with newlines. Builders that read the column list return an empty
 * string when it is null or empty. Builders that need a primary key throw when the table has none.
 */
package cn.melnorio.commons.extra.codegen.generator.coder;

import cn.melnorio.commons.collection.CollectionUtils;
import cn.melnorio.commons.exception.Asserts;
import cn.melnorio.commons.exception.BizException;
import cn.melnorio.commons.extra.codegen.enums.DbPlatformEnum;
import cn.melnorio.commons.extra.codegen.enums.JdbcMapperEnum;
import cn.melnorio.commons.extra.codegen.enums.SearchType;
import cn.melnorio.commons.extra.codegen.model.Column;
import cn.melnorio.commons.extra.codegen.model.ColumnConfig;
import cn.melnorio.commons.extra.codegen.model.MyBatisXML;
import cn.melnorio.commons.extra.codegen.model.TemplateModel;
import cn.melnorio.commons.lang.ReflectUtils;
import cn.melnorio.commons.lang.StringUtils;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

/**
 * MyBatis Mapper XML 片段生成器
 *
 */
public class MapperCoder {
    /**
     * Indent sizes for the four nesting depths: outer tag, statement body, if tag, if body.
     */
    private static final Integer LEVEL_1 = 4;
    private static final Integer LEVEL_2 = 8;
    private static final Integer LEVEL_3 = 12;
    private static final Integer LEVEL_4 = 16;

    /**
     * Newline used between generated lines whatever the host platform is.
     */
    private static final String WRAP_LINE = "\n";

    private String padBlank(String value, int size) {
        return StringUtils.lpadBlank(value, size);
    }

    private MapperCoder() {

    }

    /**
     * Each call returns a new instance. The class keeps no state between calls.
     */
    public static MapperCoder newMapper() {
        return new MapperCoder();
    }

    /**
     * The order matters when a step fails. With no primary key, selectByPrimaryKey throws after
     * the result map, the column list and the where piece are already set, so the later pieces and
     * the namespace stay unset. The namespace is the full class name of the mapper interface.
     */
    public void fillMyBatisXml(TemplateModel out) {
        MyBatisXML myBatis = out.getMybatis();
        myBatis.setBaseResultMap(getResultMap(out));
        myBatis.setBaseColumnList(getBaseColumnList(out));
        myBatis.setWhereColumnList(getQueryCondition(out));
        myBatis.setSelectByPrimaryKey(selectByPrimaryKey(out));
        myBatis.setInsertSelective(getInsertSelective(out));
        myBatis.setUpdateSelective(updateByPrimaryKeySelective(out));
        myBatis.setDeleteByPrimaryKey(getDeleteByPrimaryKey(out));
        myBatis.setSelectByCondition(getSelectByCondition(out));
        myBatis.setNamespace(out.getMapper().getFullClassName());
    }

    /**
     * Builds the Base_Column_List sql piece. Column names are packed several to a line so that
     * each line stays under 120 characters once indented.
     */
    private String getBaseColumnList(TemplateModel out) {
        List<Column> columns = out.getTable().getColumns();
        if (CollectionUtils.isEmpty(columns)) {
            return "";
        }
        List<String> resultLineList = new ArrayList<>();

        // 基础列
        resultLineList.add(padBlank("<sql id=\"Base_Column_List\">", LEVEL_1));

        List<String> columnLineList = new ArrayList<>();

        List<String> tempLineList = new ArrayList<>();
        for (Column column : columns) {
            String fieldName = column.getSafeField();
            // Each name costs its length plus 2 for the ", " that follows it.
            int thisFieldLength = fieldName.length() + 2;
            // Estimated length of the current line: the names already in it, the LEVEL_2 indent,
            // and 2 per name for the separators.
            int alreadyLen = tempLineList.stream().mapToInt(String::length).sum() + LEVEL_2 + (tempLineList.size() * 2);

            // 超过指定长度
            if (alreadyLen >= 120 || (alreadyLen + thisFieldLength) >= 120) {
                columnLineList.add(String.join(", ", tempLineList));
                tempLineList = new ArrayList<>();
            }
            tempLineList.add(fieldName);
        }

        // Keeps the last, partly filled line.
        if (CollectionUtils.isNotEmpty(tempLineList)) {
            columnLineList.add(String.join(", ", tempLineList));
        }
        // Indents each packed line and joins them with ",\n", so the comma that separates names
        // continues across line breaks.
        resultLineList.add(columnLineList.stream().map(s -> padBlank(s, LEVEL_2)).collect(Collectors.joining(", " + WRAP_LINE)));

        // 结束
        resultLineList.add(padBlank("</sql>", LEVEL_1));

        return StringUtils.join(resultLineList, WRAP_LINE);
    }

    /**
     * Builds BaseResultMap with one result per column, typed to the entity's full class name. The
     * select statements below refer to it by that id.
     */
    private String getResultMap(TemplateModel out) {
        List<Column> columns = out.getTable().getColumns();
        if (columns == null || columns.isEmpty()) {
            return "";
        }
        List<String> resultLineList = new ArrayList<>();
        // resultMap
        String entityFullName = out.getEntity().getFullClassName();
        resultLineList.add(padBlank("<resultMap id=\"BaseResultMap\" type=\"" + entityFullName + "\">", LEVEL_1));
        for (Column column : columns) {
            resultLineList.add(padBlank(getResultColumn(column), LEVEL_2));
        }
        resultLineList.add(padBlank("</resultMap>", LEVEL_1));
        return StringUtils.join(resultLineList, WRAP_LINE);
    }

    /**
     * Builds the Where_Column_List sql piece inside a where tag. Only search-enabled columns add
     * conditions, so if no column is searchable the where tag is emitted empty.
     */
    private String getQueryCondition(TemplateModel out) {
        List<Column> columns = out.getTable().getColumns();
        if (columns == null || columns.isEmpty()) {
            return "";
        }
        List<String> resultLineList = new ArrayList<>();
        //通用条件
        resultLineList.add(padBlank("<!-- 通用查询条件SQL -->", LEVEL_1));
        //where
        resultLineList.add(padBlank("<sql id=\"Where_Column_List\">", LEVEL_1));
        resultLineList.add(padBlank("<where>", LEVEL_2));

        for (Column column : columns) {
            resultLineList.addAll(getColumnQuery(column));
        }

        // end
        resultLineList.add(padBlank("</where>", LEVEL_2));
        resultLineList.add(padBlank("</sql>", LEVEL_1));

        return StringUtils.join(resultLineList, WRAP_LINE);
    }

    /**
     * Builds insertSelective. Each non-key column is included only when its property is non-null,
     * and the key value comes back through useGeneratedKeys.
     */
    private String getInsertSelective(TemplateModel out) {
        List<Column> columns = out.getTable().getColumns();
        if (columns == null || columns.isEmpty()) {
            return "";
        }

        // Only the first key column is used for keyColumn and keyProperty. A table with no key
        // throws here, after the empty-column check above.
        Column primaryKey = out.getTable().getPkColumns().stream().findFirst().orElse(null);
        if (primaryKey == null) {
            throw new BizException("主键缺失");
        }

        String tableName = out.getTable().getName();

        List<String> columnList = new ArrayList<>();
        List<String> valuesList = new ArrayList<>();
        for (Column meta : columns) {
            // Key columns are left out of both the column list and the values list, so the two
            // lists stay aligned and the generated key is not written.
            if (meta.isPk()) {
                continue;
            }
            columnList.addAll(getFieldInsertSelectiveColumn(meta));
            valuesList.addAll(getFieldInsertSelectiveValue(meta));
        }

        List<String> resultLineList = new ArrayList<>();

        String entityClzName = out.getEntity().getFullClassName();

        // The keyColumn uses the raw field name, while the statement lines use getSafeField.
        resultLineList.add(padBlank("<insert id=\"insertSelective\" keyColumn=\"" + primaryKey.getField() + "\" keyProperty=\""
                + primaryKey.getJavaField() + "\" useGeneratedKeys=\"true\"", LEVEL_1));
        resultLineList.add(padBlank("parameterType=\"" + entityClzName + "\">", LEVEL_2));

        // insert into table
        resultLineList.add(padBlank("insert into " + tableName, LEVEL_2));

        // (xxx,xxx,xxx)
        resultLineList.add(padBlank("<trim prefix=\"(\" suffix=\")\" suffixOverrides=\",\">", LEVEL_2));
        // Every column line ends in a comma. The enclosing trim removes the last one through
        // suffixOverrides, whichever columns are non-null.
        resultLineList.addAll(columnList);
        resultLineList.add(padBlank("</trim>", LEVEL_2));
        // values(xxx,xxx,xxx)
        resultLineList.add(padBlank("<trim prefix=\"values (\" suffix=\")\" suffixOverrides=\",\">", LEVEL_2));
        resultLineList.addAll(valuesList);
        resultLineList.add(padBlank("</trim>", LEVEL_2));
        // </insert>
        resultLineList.add(padBlank("</insert>", LEVEL_1));

        return StringUtils.join(resultLineList, WRAP_LINE);
    }

    /**
     * Builds selectByCondition from the entity as its parameter. It throws like the other
     * statements when the table has no primary key.
     */
    private String getSelectByCondition(TemplateModel out) {
        Column primaryKey = out.getTable().getPkColumns().stream().findFirst().orElse(null);
        if (primaryKey == null) {
            throw new BizException("主键缺失");
        }
        String tableName = out.getTable().getName();

        String entityClzName = out.getEntity().getFullClassName();

        List<String> resultLineList = new ArrayList<>();
        // Refers by id to BaseResultMap, Base_Column_List and Where_Column_List, so these ids must
        // stay in step with the builders that emit those pieces.
        resultLineList.add(padBlank("<select id=\"selectByCondition\" parameterType=\"" + entityClzName + "\" resultMap=\"BaseResultMap\">", LEVEL_1));
        // SELECT
        resultLineList.add(padBlank("select <include refid=\"Base_Column_List\" /> ", LEVEL_2));
        // FROM %table%
        resultLineList.add(padBlank("from " + tableName, LEVEL_2));

        resultLineList.add(padBlank("<include refid=\"Where_Column_List\" />", LEVEL_2));

        // </select>
        resultLineList.add(padBlank("</select>", LEVEL_1));

        return StringUtils.join(resultLineList, WRAP_LINE);
    }

    /**
     * 查询主键
     *
     * @return selectByPrimaryKey
     */
    private String selectByPrimaryKey(TemplateModel out) {
        // Fails with BizException when the table has no key columns. getWherePkSql would otherwise
        // yield an empty condition after "where".
        List<Column> pkColumns = out.getTable().getPkColumns();
        if (CollectionUtils.isEmpty(pkColumns)) {
            throw new BizException("主键缺失");
        }

        // parameterType
        String pkType = out.getTable().getPkTypeFullName();
        String tableName = out.getTable().getName();

        List<String> resultLineList = new ArrayList<>();

        // <select id="selectByPrimaryKey" parameterType="java.lang.Long" resultMap="BaseResultMap">
        resultLineList.add(padBlank("<select id=\"selectByPrimaryKey\" parameterType=\"" + pkType + "\" resultMap=\"BaseResultMap\">", LEVEL_1));
        // SELECT
        resultLineList.add(padBlank("select <include refid=\"Base_Column_List\" /> ", LEVEL_2));
        // FROM %table%
        resultLineList.add(padBlank("from " + tableName, LEVEL_2));
        // WHERE id = #{id,jdbcType=BIGINT}
        resultLineList.add(padBlank("where " + getWherePkSql(out), LEVEL_2));
        // </select>
        resultLineList.add(padBlank("</select>", LEVEL_1));

        return StringUtils.join(resultLineList, WRAP_LINE);
    }

    /**
     * 主键物理删除
     *
     * @return deleteByPrimaryKey
     */
    private String getDeleteByPrimaryKey(TemplateModel out) {
        // Same key check as selectByPrimaryKey. The delete and its where clause are written on a
        // single line.
        List<Column> pkColumns = out.getTable().getPkColumns();
        if (CollectionUtils.isEmpty(pkColumns)) {
            throw new BizException("主键缺失");
        }

        // parameterType
        String pkType = out.getTable().getPkTypeFullName();
        String tableName = out.getTable().getName();
        List<String> resultLineList = new ArrayList<>();

        // <delete id="deleteByPrimaryKey" parameterType="java.lang.Long">
        resultLineList.add(padBlank("<delete id=\"deleteByPrimaryKey\" parameterType=\"" + pkType + "\">", LEVEL_1));
        // delete from %table%
        resultLineList.add(padBlank("delete from " + tableName + " where " + getWherePkSql(out), LEVEL_2));
        // </delete>
        resultLineList.add(padBlank("</delete>", LEVEL_1));

        return StringUtils.join(resultLineList, WRAP_LINE);
    }

    /**
     * Builds updateByPrimaryKeySelective. Non-key columns are set only when their property is
     * non-null, and the row is located by the key condition.
     */
    private String updateByPrimaryKeySelective(TemplateModel out) {
        List<Column> columns = out.getTable().getColumns();
        if (columns == null || columns.isEmpty()) {
            return "";
        }
        List<Column> pkColumns = out.getTable().getPkColumns();
        // The missing-key check goes through Asserts.isTrue here, unlike the BizException thrown
        // directly by the other builders. It runs only after the empty-column check.
        Asserts.isTrue(CollectionUtils.isNotEmpty(pkColumns), "主键缺失");

        String tableName = out.getTable().getName();

        List<String> columnList = new ArrayList<>();
        for (Column meta : columns) {
            if (meta.isPk()) {
                continue;
            }
            columnList.addAll(getFieldUpdateSelective(meta));
        }
        String whereSql = getWherePkSql(out);
        List<String> resultLineList = new ArrayList<>();
        String entityClzName = out.getEntity().getFullClassName();
        resultLineList.add(padBlank("<update id=\"updateByPrimaryKeySelective\" parameterType=\"" + entityClzName + "\">", LEVEL_1));
        resultLineList.add(padBlank("update " + tableName, LEVEL_2));
        // <set>
        resultLineList.add(padBlank("<set>", LEVEL_2));
        // Each set line ends in a comma. The MyBatis set element drops the trailing one.
        resultLineList.addAll(columnList);
        // </set>
        resultLineList.add(padBlank("</set>", LEVEL_2));
        resultLineList.add(padBlank("where " + whereSql, LEVEL_2));
        // </update>
        resultLineList.add(padBlank("</update>", LEVEL_1));
        return StringUtils.join(resultLineList, WRAP_LINE);
    }

    /**
     * Joins one "column = #{property, jdbcType=type}" term per key column with " AND ". For two
     * key columns a and b this gives "a = #{pa, jdbcType=Ta} AND b = #{pb, jdbcType=Tb}". With no
     * key columns it returns an empty string, which is why the callers check first.
     */
    private String getWherePkSql(TemplateModel out) {
        return out.getTable().getPkColumns().stream().map(column -> {
            String field = column.getSafeField();
            String javaField = column.getJavaField();
            String myBatisType = column.getTypeMapper().getMyBatisType();
            return field + " = #{" + javaField + ", jdbcType=" + myBatisType + "}";
        }).collect(Collectors.joining(" AND "));
    }

    /**
     * MessageFormat fills the column name, the MyBatis type and the property. For example, f, T
     * and p give <result column="f" jdbcType="T" property="p"/>.
     */
    private String getResultColumn(Column column) {
        JdbcMapperEnum typeMapper = column.getTypeMapper();
        String pattern = "<result column=\"{0}\" jdbcType=\"{1}\" property=\"{2}\"/>";
        return MessageFormat.format(pattern, column.getField(), typeMapper.getMyBatisType(), column.getJavaField());
    }

    /**
     * Returns the if-blocks for one column of the shared where piece, or an empty list when the
     * column is not searchable or its search type has no branch below.
     */
    private List<String> getColumnQuery(Column column) {
        ColumnConfig config = column.getConfig();
        if (!config.isSearch()) {
            return new ArrayList<>();
        }
        StringBuilder builder = new StringBuilder();
        String javaFieldName = column.getJavaField();
        // The guard always requires a non-null property. String-typed properties must also be
        // non-empty, giving for example "name != null and name != ''".
        builder.append(javaFieldName).append(" != null");
        if (ReflectUtils.isType(column.getTypeMapper().getJavaType(), String.class)) {
            builder.append(" and ").append(javaFieldName).append(" != ''");
        }
        String condition = builder.toString();
        // A column marked searchable but with no search type is filtered by equality.
        SearchType searchType = config.getSearchType() == null ? SearchType.EQ : config.getSearchType();
        List<String> resultLineList = new ArrayList<>();
        // EQ, NE, GT and GTE share one template that takes the operator from getSymbol.
        if (searchType == SearchType.EQ || searchType == SearchType.NE || searchType == SearchType.GT || searchType == SearchType.GTE) {
            resultLineList.addAll(getQueryConditionForEqNeGte(column, searchType, condition));
        } else if (searchType == SearchType.LT || searchType == SearchType.LTE) {
            resultLineList.addAll(getQueryConditionForLte(column, searchType, condition));
        }
        DbPlatformEnum platform = column.getPlatform();
        boolean isMySql = platform == DbPlatformEnum.MYSQL;
        // LIKE and BETWEEN produce lines only on MySQL. On any other platform such a column adds
        // nothing to the where piece.
        if (isMySql && searchType == SearchType.LIKE) {
            resultLineList.addAll(getQueryConditionForLike(column, searchType, condition));
        }
        if (isMySql && searchType == SearchType.BETWEEN) {
            resultLineList.addAll(getBetweenForMySql(column, searchType));
        }
        return resultLineList;
    }

    /**
     * Emits a contains match, "and column like CONCAT('%', #{p, jdbcType=T} ,'%')", guarded by the
     * condition. The search type check repeats the caller's check.
     */
    private List<String> getQueryConditionForLike(Column column, SearchType searchType, String condition) {
        if (searchType != SearchType.LIKE) {
            return new ArrayList<>();
        }
        String javaName = column.getJavaField();
        String columnName = column.getSafeField();
        String myBatisType = column.getTypeMapper().getMyBatisType();
        String suffix = "#{" + javaName + ", jdbcType=" + myBatisType + "}";
        List<String> resultLineList = new ArrayList<>();
        resultLineList.add(padBlank(MessageFormat.format("<if test=\"{0}\">", condition), LEVEL_3));
        // Only the "and column" part passes through padBlank. The like clause is appended after it
        // on the same line.
        resultLineList.add(padBlank("and " + columnName, LEVEL_4) + " like CONCAT('%', " + suffix + " ,'%')");
        resultLineList.add(padBlank("</if>", LEVEL_3));
        return resultLineList;
    }

    /**
     * One set line per column, wrapped in a non-null test on the property so null properties leave
     * the column unchanged.
     */
    private List<String> getFieldUpdateSelective(Column column) {
        List<String> resultLineList = new ArrayList<>();
        String columnName = column.getSafeField();
        String javaField = column.getJavaField();
        String myBatisType = column.getTypeMapper().getMyBatisType();
        resultLineList.add(padBlank(MessageFormat.format("<if test=\"{0} != null\">", javaField), LEVEL_3));
        resultLineList.add(padBlank(columnName + " = #{" + javaField + ", jdbcType=" + myBatisType + "},", LEVEL_4));
        resultLineList.add(padBlank("</if>", LEVEL_3));
        return resultLineList;
    }

    /**
     * Emits the insert column name under the same non-null test that getFieldInsertSelectiveValue
     * uses. This keeps the columns and values in the same order and count.
     */
    private List<String> getFieldInsertSelectiveColumn(Column column) {
        List<String> resultLineList = new ArrayList<>();
        String columnName = column.getSafeField();
        String javaField = column.getJavaField();
        resultLineList.add(padBlank("<if test=\"" + javaField + " != null\">", LEVEL_3));
        resultLineList.add(padBlank(columnName + ",", LEVEL_4));
        resultLineList.add(padBlank("</if>", LEVEL_3));
        return resultLineList;
    }

    /**
     * Emits the matching insert value with its jdbcType and a trailing comma, which the trim
     * removes.
     */
    private List<String> getFieldInsertSelectiveValue(Column column) {
        List<String> resultLineList = new ArrayList<>();
        String javaField = column.getJavaField();
        String myBatisType = column.getTypeMapper().getMyBatisType();

        resultLineList.add(padBlank("<if test=\"" + javaField + " != null\">", LEVEL_3));
        resultLineList.add(padBlank("#{" + javaField + ", jdbcType=" + myBatisType + "},", LEVEL_4));
        resultLineList.add(padBlank("</if>", LEVEL_3));
        return resultLineList;
    }

    /**
     * The line is built as "and #{p, jdbcType=T} op column", using the raw field name rather than
     * getSafeField.
     */
    private List<String> getQueryConditionForLte(Column column, SearchType searchType, String condition) {
        if (searchType != SearchType.LTE && searchType != SearchType.LT) {
            return new ArrayList<>();
        }
        String columnName = column.getField();
        List<String> resultLineList = new ArrayList<>();
        String operator = searchType.getSymbol();
        String suffix = "#{" + column.getJavaField() + ", jdbcType=" + column.getTypeMapper().getMyBatisType() + "}";
        resultLineList.add(padBlank(MessageFormat.format("<if test=\"{0}\">", condition), LEVEL_3));
        resultLineList.add(padBlank("and " + suffix, LEVEL_4) + " " + operator + " " + columnName);
        resultLineList.add(padBlank("</if>", LEVEL_3));
        return resultLineList;
    }

    /**
     * The line is built as "and column op #{p, jdbcType=T}", with op taken from the search type's
     * symbol and the raw field name as the column.
     */
    private List<String> getQueryConditionForEqNeGte(Column column, SearchType searchType, String condition) {
        if (searchType != SearchType.EQ && searchType != SearchType.NE && searchType != SearchType.GT && searchType != SearchType.GTE) {
            return new ArrayList<>();
        }
        String columnName = column.getField();
        List<String> resultLineList = new ArrayList<>();
        String operator = searchType.getSymbol();
        String suffix = "#{" + column.getJavaField() + ", jdbcType=" + column.getTypeMapper().getMyBatisType() + "}";
        resultLineList.add(padBlank(MessageFormat.format("<if test=\"{0}\">", condition), LEVEL_3));
        resultLineList.add(padBlank("and " + columnName, LEVEL_4) + " " + operator + " " + suffix);
        resultLineList.add(padBlank("</if>", LEVEL_3));
        return resultLineList;
    }

    /**
     * Public so it can be called on its own. It returns an empty list unless the type is BETWEEN.
     * It reads two extra parameters named after the property, for example createTime gives
     * createTimeStart and createTimeEnd, each applied only when non-null.
     */
    public List<String> getBetweenForMySql(Column column, SearchType searchType) {
        // <if test="createTimeStart != null">
        //     and create_time >= STR_TO_DATE(#{createTimeStart}, '%Y-%m-%d')
        // </if>
        // <if test="createTimeEnd != null">
        //     and DATE_ADD(STR_TO_DATE(#{createTimeEnd}, '%Y-%m-%d'), INTERVAL 1 DAY) > create_time
        // </if>
        if (searchType != SearchType.BETWEEN) {
            return new ArrayList<>();
        }
        List<String> resultLineList = new ArrayList<>();
        String javaName = column.getJavaField();
        String columnName = column.getField();

        // True when the Java type is Date or a supertype of Date. That choice picks the
        // date-string branch.
        boolean isDate = column.getTypeMapper().getJavaType().isAssignableFrom(Date.class);
        String startFieldName = javaName + "Start";
        String endFieldName = javaName + "End";
        // The bounds are parsed as '%Y-%m-%d' strings. The column must be at or after the start
        // day, and before the day that follows the end day, so every time within the end day
        // matches.
        if (isDate) {
            resultLineList.add(padBlank("<if test=\"" + startFieldName + " != null\">", LEVEL_3));
            resultLineList.add(padBlank("and " + columnName, LEVEL_4) + " >= STR_TO_DATE(#{" + startFieldName + "}, '%Y-%m-%d')");
            resultLineList.add(padBlank("</if>", LEVEL_3));

            resultLineList.add(padBlank("<if test=\"" + endFieldName + " != null\">", LEVEL_3));
            resultLineList.add(padBlank("and DATE_ADD(STR_TO_DATE(#{" + endFieldName + "}, '%Y-%m-%d'), INTERVAL 1 DAY) > " + columnName, LEVEL_4));
            resultLineList.add(padBlank("</if>", LEVEL_3));
        } else {
            resultLineList.add(padBlank("<if test=\"" + startFieldName + " != null\">", LEVEL_3));
            // For values that are not dates, both bounds are inclusive and the parameters are
            // compared as passed, without a jdbcType.
            resultLineList.add(padBlank("and " + columnName, LEVEL_4) + " >= #{" + startFieldName + "}");
            resultLineList.add(padBlank("</if>", LEVEL_3));

            resultLineList.add(padBlank("<if test=\"" + endFieldName + " != null\">", LEVEL_3));
            resultLineList.add(padBlank("and #{" + endFieldName + "} >= " + columnName, LEVEL_4));
            resultLineList.add(padBlank("</if>", LEVEL_3));
        }
        return resultLineList;
    }
}
