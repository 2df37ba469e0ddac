/*
 * Reads MySQL table metadata through a ConnectionBuilder. getTable runs two statements against the
 * same quoted table name and combines their results into a Table. The first maps each column row
 * to a Column with a bare type name and a Java type mapping. The second pulls the table comment
 * out of the CREATE TABLE text. getTableList returns the names from SHOW TABLES, and every row
 * mapper rethrows SQLException as an unchecked exception.
 */
package cn.melnorio.commons.codegen.loader.impl;

import cn.melnorio.commons.codegen.conn.ConnectionBuilder;
import cn.melnorio.commons.codegen.conn.DbUtils;
import cn.melnorio.commons.codegen.enums.DbPlatformEnum;
import cn.melnorio.commons.codegen.enums.JdbcMapperEnum;
import cn.melnorio.commons.codegen.loader.TableLoader;
import cn.melnorio.commons.codegen.model.Column;
import cn.melnorio.commons.codegen.model.Table;
import cn.melnorio.commons.exception.CodeGenException;
import cn.melnorio.commons.lang.StringUtils;

import java.sql.SQLException;
import java.util.List;

/**
 * MysqlTableLoader
 *
 */
public class MySqlTableLoader implements TableLoader {

    @Override
    public Table getTable(ConnectionBuilder connConfig, String table) throws CodeGenException {
        // FULL is needed so every row carries the Comment column. A table name cannot be bound as a
        // parameter, so it is backtick-quoted with embedded backticks doubled.
        String quotedTable = "`" + table.replace("`", "``") + "`";
        // DbUtils.execute applies the lambda to the result rows and returns the mapped values as a
        // list, one Column per row of the column listing.
        List<Column> columns = DbUtils.execute(connConfig, "show full columns from " + quotedTable, null, rs -> {
            try {
                // 去掉类型中的长度定义及 unsigned 修饰, 如 int(11) unsigned -> int
                String fieldType = rs.getString("Type");
                // The regex is greedy, so it removes everything from the first '(' to the last
                // ')', and then removes unsigned. For example, "decimal(10,2) unsigned" becomes
                // "decimal " and trim gives "decimal". JdbcMapperEnum looks up this trimmed name,
                // so the length and modifier must be gone first.
                String treatFieldType = StringUtils.trim(fieldType.replaceAll("\\(.*\\)|unsigned|UNSIGNED", ""));

                Column metaData = new Column();
                metaData.setPlatform(DbPlatformEnum.MYSQL);
                // Field names are lower-cased, so later code sees user_id even if the table
                // declares USER_ID.
                metaData.setField(StringUtils.lowerCase(rs.getString("Field")));
                metaData.setType(treatFieldType);
                metaData.setComment(rs.getString("Comment"));
                metaData.setExtra(rs.getString("Extra"));
                metaData.setKey(rs.getString("Key"));
                metaData.setTypeMapper(JdbcMapperEnum.getMappingType(treatFieldType));
                return metaData;
            } catch (SQLException e) {
                throw new RuntimeException("parse columns fail", e);
            }
        });

        String desc = DbUtils.execute(connConfig, "show create table " + quotedTable, null, rs -> {
            try {
                String createSQL = rs.getString("Create Table");
                // Cutting at ENGINE= skips the column definitions, whose own COMMENT clauses come
                // earlier in the statement and would otherwise be matched first.
                String tempDesc = createSQL.substring(createSQL.indexOf("ENGINE="));
                if (!StringUtils.contains(tempDesc, "COMMENT=")) {
                    return "";
                } else {
                    // 8 is the length of "COMMENT=". For example, "ENGINE=InnoDB DEFAULT
                    // CHARSET=utf8mb4 COMMENT='order table'" leaves "'order table'", and the two
                    // checks below strip one quote from each end to give "order table".
                    String commentDesc = tempDesc.substring(tempDesc.indexOf("COMMENT=") + 8);
                    if (commentDesc.startsWith("'")) {
                        commentDesc = commentDesc.substring(1);
                    }
                    if (commentDesc.endsWith("'")) {
                        commentDesc = commentDesc.substring(0, commentDesc.length() - 1);
                    }
                    return commentDesc;
                }
            } catch (SQLException e) {
                throw new RuntimeException("parse table desc fail", e);
            }
        }).stream().findFirst().orElse(null);
        Table result = new Table();
        result.setColumns(columns);
        result.setDesc(desc);
        // The name is stored as passed in, not in the backtick-quoted form used in the SQL.
        result.setName(table);
        return result;
    }

    @Override
    public List<String> getTableList(ConnectionBuilder connConfig) {
        return DbUtils.execute(connConfig, "show tables ", null, rs -> {
            try {
                // SHOW TABLES returns the table name in its first column, whose label depends on
                // the schema name, so the value is read by index.
                return rs.getString(1);
            } catch (SQLException ex) {
                throw new RuntimeException("list tables fail", ex);
            }
        });
    }

}
