/*
 * Runs one parameterized query per call against the database described by a ConnectionBuilder. It
 * opens a fresh connection, lets an optional callback bind the parameters, and maps each row
 * through a caller-supplied function. Only non-null mapped results are kept, in row order. Any
 * failure is wrapped in CodeGenException, and the finally block closes whatever handles were
 * opened.
 */
package cn.melnorio.commons.extra.codegen.conn;

import cn.melnorio.commons.extra.codegen.generator.builder.ConnectionBuilder;
import cn.melnorio.commons.extra.exception.CodeGenException;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Function;

/**
 * 简易数据库执行工具
 */
public class DbUtils {
    /**
     * 执行查询
     *
     * @param connConfig         连接配置
     * @param sql                sql
     * @param paramConsumer      预处理
     * @param callbackFunction   回调
     * @param <T>                返回对象类型
     * @return List 列表
     */
    public static <T> List<T> execute(ConnectionBuilder connConfig, String sql, Consumer<PreparedStatement> paramConsumer, Function<ResultSet, T> callbackFunction) throws CodeGenException {
        // The handles start null so that closeQuietly closes only those that were opened before a
        // failure.
        PreparedStatement stat = null;
        ResultSet rs = null;
        Connection conn = null;
        try {
            // Loading the driver class by name lets it register with DriverManager before
            // getConnection runs.
            Class.forName(connConfig.getDriver());// 动态加载类
            String url = connConfig.getUrl();
            String username = connConfig.getUsername();
            String password = connConfig.getPassword();
            // 建立数据库连接
            conn = DriverManager.getConnection(url, username, password);
            // 新建Statement对象
            stat = conn.prepareStatement(sql);
            // A null consumer means the SQL has no placeholders to bind.
            if (paramConsumer != null) {
                paramConsumer.accept(stat);
            }
            rs = stat.executeQuery();// 查询数据库
            List<T> result = new ArrayList<>();
            while (rs.next()) {
                // The cursor is already on the current row, so the function should read that row
                // without advancing rs.
                T apply = callbackFunction.apply(rs);
                // A null result skips the row: three rows with one mapped to null give a list of
                // two.
                if (apply != null) {
                    result.add(apply);
                }
            }
            return result;
        } catch (Exception e) {
            throw new CodeGenException("数据库SQL执行失败", e);
        } finally {
            // 关闭JDBC对象
            closeQuietly(conn, stat, rs);
        }
    }

    /**
     * Closes in reverse order of opening. Each close has its own try, so one failing close does
     * not stop the others, and close errors are dropped so they never replace the query result or
     * the original exception.
     */
    private static void closeQuietly(Connection conn, Statement stmt, ResultSet rs) {
        try {
            if (rs != null) {
                rs.close();
            }
        } catch (SQLException ignore) {
        }

        try {
            if (stmt != null) {
                stmt.close();
            }
        } catch (SQLException ignore) {
        }

        try {
            if (conn != null) {
                conn.close();
            }
        } catch (SQLException ignore) {
        }

    }
}
