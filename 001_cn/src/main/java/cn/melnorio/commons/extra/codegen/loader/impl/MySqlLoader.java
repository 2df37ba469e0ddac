/*
 * Reads MySQL table metadata using SHOW statements and information_schema. Every public method
 * goes through execute, which binds the positional parameters and maps each row with a callback.
 * It gets a connection from the builder and closes it again on every call, so getTable asks the
 * builder for a connection twice. Column types are cut down to their base name before the type
 * mapping is looked up.
 */
package cn.melnorio.commons.extra.codegen.loader.impl;

import cn.melnorio.commons.collection.CollectionUtils;
import cn.melnorio.commons.exception.BizException;
import cn.melnorio.commons.extra.codegen.enums.DbPlatformEnum;
import cn.melnorio.commons.extra.codegen.enums.JdbcMapperEnum;
import cn.melnorio.commons.extra.codegen.generator.builder.ConnectionBuilder;
import cn.melnorio.commons.extra.codegen.loader.DatabaseLoader;
import cn.melnorio.commons.extra.codegen.model.Column;
import cn.melnorio.commons.extra.codegen.model.Table;
import cn.melnorio.commons.extra.codegen.model.TableBasic;
import cn.melnorio.commons.lang.StringUtils;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.function.Function;

/**
 * A loader loads tables from MySQL database.
 *
 */
public class MySqlLoader implements DatabaseLoader {

    /**
     * Rows for which the callback returns null are dropped. Any exception, including a
     * BizException thrown by the callback, is wrapped in a new BizException.
     */
    private <T> List<T> execute(ConnectionBuilder connectionBuilder, String sql, Function<ResultSet, T> callbackFunction, Object... params) throws BizException {
        Connection connection = connectionBuilder.getConnection();
        PreparedStatement stat = null;
        ResultSet rs = null;
        try {
            stat = connection.prepareStatement(sql);
            // bind positional parameters
            for (int i = 0; i < params.length; i++) {
                // JDBC parameters are 1-based, so array slot i binds to placeholder i + 1.
                stat.setObject(i + 1, params[i]);
            }
            rs = stat.executeQuery();
            List<T> result = new ArrayList<>();
            while (rs.next()) {
                T apply = callbackFunction.apply(rs);
                if (apply != null) {
                    result.add(apply);
                }
            }
            return result;
        } catch (Exception e) {
            throw new BizException("数据库SQL执行失败", e);
        } finally {
            // Each resource is closed in its own try, so a failing close neither stops the later
            // closes nor replaces the returned result or the thrown exception.
            try {
                if (rs != null) {
                    rs.close();
                }
            } catch (SQLException e) {
            }
            try {
                if (stat != null) {
                    stat.close();
                }
            } catch (SQLException e) {
            }
            try {
                if (connection != null) {
                    connection.close();
                }
            } catch (SQLException e) {
            }
        }

    }

    @Override
    public Table getTable(ConnectionBuilder connectionBuilder, String table) throws BizException {
        // The name is quoted once and reused in both SHOW statements; the Table keeps the unquoted
        // name.
        String quotedTable = quoteIdentifier(table);
        List<Column> columns = execute(connectionBuilder, "show full columns from " + quotedTable,rs -> {
            try {
                String fieldType = rs.getString("Type");
                // A null type, or one that getJdbcType reduces to null, becomes "".
                String treatFieldType = Optional.ofNullable(fieldType).map(this::getJdbcType).orElse("");
                Column metaData = new Column();
                metaData.setPlatform(DbPlatformEnum.MYSQL);
                // Field names are lowercased, so "UserId" is stored as "userid".
                metaData.setField(StringUtils.lowerCase(rs.getString("Field")));
                metaData.setType(treatFieldType);
                metaData.setComment(rs.getString("Comment"));
                metaData.setExtra(rs.getString("Extra"));
                metaData.setKey(rs.getString("Key"));
                metaData.setTypeMapper(JdbcMapperEnum.getMappingType(treatFieldType));
                return metaData;
            } catch (SQLException e) {
                throw new BizException("parse columns fail", e);
            }
        });
        String desc = execute(connectionBuilder, "show create table " + quotedTable,rs -> {
            try{
                String createSql = rs.getString("Create Table");
                // The table comment is taken from the text after "ENGINE=" in the CREATE
                // statement; with no "COMMENT=" the result is "".
                String tempDesc = createSql.substring(createSql.indexOf("ENGINE="));
                if (!StringUtils.contains(tempDesc, "COMMENT=")) {
                    return "";
                }
                // 8 is the length of "COMMENT=". For "ENGINE=InnoDB COMMENT='user info'" this
                // gives "'user info'", and the checks below strip one quote at each end to give
                // "user info".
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
        // SHOW TABLES puts the table name in the first column of each row.
        return execute(connectionBuilder,"show tables ",rs -> {
            try{
                return rs.getString(1);
            }catch (SQLException ex) {
                throw new BizException("list tables fail", ex);
            }
        });
    }

    @Override
    public List<TableBasic> getTableList(ConnectionBuilder connectionBuilder, String currentSchema) {
        // The schema is bound to the single "?" parameter; views are excluded by table_type and
        // rows come sorted by name.
        return execute(connectionBuilder,"select " +
                "    table_schema," +
                "    table_name," +
                "engine," +
                "    table_collation," +
                "    table_comment from information_schema.`TABLES`" +
                "    where table_schema=? and table_type='BASE TABLE' " +
                "    order by table_name asc",rs -> {
                try {
                    TableBasic tb = new TableBasic();
                    tb.setName(rs.getString("table_name"));
                    tb.setSchema(rs.getString("table_schema"));
                    tb.setCollation(rs.getString("table_collation"));
                    tb.setEngine(rs.getString("engine"));
                    tb.setComment(rs.getString("table_comment"));
                    return tb;
                } catch (SQLException ex) {
                    throw new BizException("list tables fail", ex);
                }
        }, currentSchema);
    }

    /**
     * Quote a MySQL identifier with backticks.
     *
     * @param identifier identifier
     * @return quoted identifier
     */
    static String quoteIdentifier(String identifier) {
        // A null name is rejected before any query runs.
        if (identifier == null) {
            throw new BizException("table name is required");
        }
        // Inner backticks are doubled, so a`b becomes `a``b`.
        return "`" + identifier.replace("`", "``") + "`";
    }

    /**
     * 获取Jdbc类型
     *
     * @param rawType 原始类型
     * @return type
     */
    private String getJdbcType(String rawType) {
        if (StringUtils.isBlank(rawType)) {
            return null;
        }
        // Only the first space-separated word is kept, so "int(11) unsigned" becomes "int(11)".
        String tempType = CollectionUtils.tokenizeToList(rawType, " ").stream().findFirst().orElse(null);
        if (StringUtils.isBlank(tempType)) {
            return null;
        }
        // The greedy pattern removes everything from the first "(" to the last ")", so "int(11)"
        // becomes "int" and "decimal(10,2)" becomes "decimal".
        return StringUtils.trim(tempType.replaceAll("\\(.*\\)", ""));
    }

}
