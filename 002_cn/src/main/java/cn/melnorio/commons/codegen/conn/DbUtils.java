/*
 * Runs one SQL query against the database a ConnectionBuilder describes and turns each row into a
 * value. execute loads the driver class and opens a new connection on every call. It then prepares
 * the SQL, lets the caller bind parameters and passes the ResultSet to the callback once per row,
 * keeping non-null results in row order. Any exception is rethrown as CodeGenException, and
 * closeQuietly releases the result set, statement and connection in the finally block.
 */
package cn.melnorio.commons.codegen.conn;

import cn.melnorio.commons.exception.CodeGenException;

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

public class DbUtils {
    public static <T> List<T> execute(ConnectionBuilder connConfig, String sql, Consumer<PreparedStatement> paramConsumer, Function<ResultSet, T> callbackFunction) throws CodeGenException {
        PreparedStatement stat = null;
        ResultSet rs = null;
        Connection conn = null;
        try {
            // A wrong driver class name fails here and surfaces as CodeGenException, before any
            // connection is opened.
            Class.forName(connConfig.getDriver());
            String url = connConfig.getUrl();
            String username = connConfig.getUsername();
            String password = connConfig.getPassword();
            conn = DriverManager.getConnection(url, username, password);
            stat = conn.prepareStatement(sql);
            // A null consumer means the SQL has no placeholders to bind.
            if (paramConsumer != null) {
                paramConsumer.accept(stat);
            }
            rs = stat.executeQuery();
            List<T> result = new ArrayList<>();
            while (rs.next()) {
                // The callback gets the live ResultSet already positioned on the current row, so
                // it must not call next() itself or rows would be skipped.
                T apply = callbackFunction.apply(rs);
                if (apply != null) {
                    result.add(apply);
                }
            }
            return result;
        } catch (Exception e) {
            throw new CodeGenException("数据库SQL执行失败", e);
        } finally {
            closeQuietly(conn, stat, rs);
        }
    }

    /**
     * Closes the result set, then the statement, then the connection. Each close has its own try,
     * so one failure still lets the others run, and nulls left by an early failure are skipped.
     */
    private static void closeQuietly(Connection conn, Statement stmt, ResultSet rs) {
        try {
            if (rs != null) {
                rs.close();
            }
        } catch (SQLException e) {
            //do nothing
        }
        try {
            if (stmt != null) {
                stmt.close();
            }
        } catch (SQLException e) {
            //do nothing
        }
        try {
            if (conn != null) {
                conn.close();
            }
        } catch (SQLException e) {
            //do nothing
        }
    }
}
