/*
 * Reads MySQL table metadata by sending statements through ConnectionBuilder.execute, which takes
 * a per-row mapper lambda and returns the mapped rows as a list. getTable makes two round trips
 * for one table: SHOW FULL COLUMNS yields the Column list and SHOW CREATE TABLE yields the table
 * comment, and both are combined into a Table named by the caller's original string. In every
 * mapper, SQLException is rethrown as BizException. The two private helpers prepare input:
 * escapeSqlLiteral for the schema literal and getJdbcType for normalising column types.
 */
package cn.melnorio.commons.extra.codegen.loader.impl;

import cn.melnorio.commons.collection.CollectionUtils;
import cn.melnorio.commons.exception.BizException;
import cn.melnorio.commons.extra.codegen.enums.DbPlatformEnum;
import cn.melnorio.commons.extra.codegen.enums.JdbcMapperEnum;
import cn.melnorio.commons.extra.codegen.generator.builder.ConnectionBuilder;
import cn.melnorio.commons.extra.codegen.loader.TableLoader;
import cn.melnorio.commons.extra.codegen.model.Column;
import cn.melnorio.commons.extra.codegen.model.Table;
import cn.melnorio.commons.extra.codegen.model.TableBasic;
import cn.melnorio.commons.lang.StringUtils;

import java.sql.SQLException;
import java.util.List;
import java.util.Optional;

/**
 * mysql表信息加载实现
 */
public class MySqlTableLoader implements TableLoader {

    @Override
    public Table getTable(ConnectionBuilder connectionBuilder, String table) throws BizException {
        // 表名不能作为参数绑定，以反引号包裹
        String quotedTable = MySqlLoader.quoteIdentifier(table);
        List<Column> columns = connectionBuilder.execute("show full columns from " + quotedTable, resultSet -> {
            try {
                String fieldType = resultSet.getString("Type");
                // A null Type, or one that getJdbcType reduces to null, becomes an empty string,
                // and that empty type is also what JdbcMapperEnum receives for the mapping lookup.
                String treatFieldType = Optional.ofNullable(fieldType).map(this::getJdbcType).orElse("");
                Column metaData = new Column();
                metaData.setPlatform(DbPlatformEnum.MYSQL);
                // Field names are lower-cased, so a column declared as UserId is stored as userid.
                metaData.setField(StringUtils.lowerCase(resultSet.getString("Field")));
                metaData.setType(treatFieldType);
                metaData.setComment(resultSet.getString("Comment"));
                metaData.setExtra(resultSet.getString("Extra"));
                metaData.setKey(resultSet.getString("Key"));
                metaData.setTypeMapper(JdbcMapperEnum.getMappingType(treatFieldType));
                return metaData;
            } catch (SQLException e) {
                throw new BizException("parse columns fail", e);
            }
        });

        // The statement returns one row, so the first mapped value is the description; with no
        // rows the description is null.
        String desc = connectionBuilder.execute("show create table " + quotedTable, resultSet -> {
            try {
                String createSql = resultSet.getString("Create Table");
                // Only the text from ENGINE= onward is searched, which keeps column-level COMMENT
                // clauses out of the match; for example, ENGINE=InnoDB DEFAULT CHARSET=utf8mb4
                // COMMENT='task table' ends as task table once the 8-character COMMENT= prefix and
                // the surrounding quotes are cut.
                String tempDesc = createSql.substring(createSql.indexOf("ENGINE="));
                if (!StringUtils.contains(tempDesc, "COMMENT=")) {
                    return "";
                }

                String commentDesc = tempDesc.substring(tempDesc.indexOf("COMMENT=") + 8);
                if (commentDesc.startsWith("'")) {
                    commentDesc = commentDesc.substring(1);
                }
                if (commentDesc.endsWith("'")) {
                    commentDesc = commentDesc.substring(0, commentDesc.length() - 1);
                }
                return commentDesc;
            } catch (SQLException e) {
                throw new BizException("parse table desc fail", e);
            }
        }).stream().findFirst().orElse(null);

        Table result = new Table();
        result.setColumns(columns);
        result.setDesc(desc);
        result.setName(table);

        return result;
    }

    @Override
    public List<String> getTableNameList(ConnectionBuilder connectionBuilder) {
        // The result column of SHOW TABLES is labelled after the current database, so it is read
        // by position rather than by name.
        return connectionBuilder.execute("show tables ", resultSet -> {
            try {
                return resultSet.getString(1);
            } catch (SQLException ex) {
                throw new BizException("list tables fail", ex);
            }
        });
    }

    @Override
    public List<TableBasic> getTableList(ConnectionBuilder connectionBuilder, String database) {
        // The schema value is embedded as a quoted literal after escaping; only BASE TABLE rows
        // are returned, which leaves views out, and they are sorted by name ascending.
        return connectionBuilder.execute("select " +
                "    table_schema," +
                "    table_name," +
                "engine," +
                "    table_collation," +
                "    table_comment from information_schema.`TABLES` " +
                "   where table_schema='" + escapeSqlLiteral(database) + "' and table_type='BASE TABLE' " +
                "    order by table_name asc", resultSet -> {
            try {
                TableBasic tb = new TableBasic();
                tb.setName(resultSet.getString("table_name"));
                tb.setSchema(resultSet.getString("table_schema"));
                tb.setCollation(resultSet.getString("table_collation"));
                tb.setEngine(resultSet.getString("engine"));
                tb.setComment(resultSet.getString("table_comment"));
                return tb;
            } catch (SQLException ex) {
                throw new BizException("list tables fail", ex);
            }
        });
    }

    // 转义mysql字符串字面量中的反斜杠与单引号
    private static String escapeSqlLiteral(String value) {
        if (value == null) {
            return null;
        }
        // Each backslash and each single quote is doubled, for example a'b\c turns into a''b\\c;
        // null passes through unchanged.
        return value.replace("\\", "\\\\").replace("'", "''");
    }

    // mysql数据类型处理（ int(11) ---> int）
    private String getJdbcType(String type) {
        if (StringUtils.isBlank(type)) {
            return null;
        }

        // Only the first space-separated token is kept, so int(11) unsigned becomes int(11) before
        // the parentheses are removed.
        String tempType = CollectionUtils.tokenizeToList(type, " ").stream().findFirst().orElse(null);
        if (StringUtils.isBlank(tempType)) {
            return null;
        }

        // The greedy pattern removes everything from the first opening to the last closing
        // parenthesis, for example decimal(10,2) gives decimal.
        return StringUtils.trim(tempType.replaceAll("\\(.*\\)", ""));
    }

}
