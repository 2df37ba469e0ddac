/*
 * Holds the JDBC settings for a CodeGenBuilder and opens connections from them. getConnection
 * loads the driver class by name, then asks DriverManager for a connection with url, username and
 * password. execute hands this builder to DbUtils, which runs one query and maps each row. Setters
 * chain and return this builder, so the settings can be filled in one expression. The settings
 * must be in place before the first connection or query.
 */
package cn.melnorio.commons.extra.codegen.generator.builder;

import cn.melnorio.commons.exception.BizException;
import cn.melnorio.commons.extra.codegen.CodeGenBuilder;
import cn.melnorio.commons.extra.codegen.conn.DbUtils;
import cn.melnorio.commons.extra.codegen.enums.DbPlatformEnum;
import cn.melnorio.commons.functional.AbstractBuilder;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;
import java.util.function.Function;

import lombok.AccessLevel;
import lombok.Getter;
import lombok.Setter;
import lombok.experimental.Accessors;
import lombok.experimental.FieldDefaults;

/**
 * 数据库连接的定义
 **/
@FieldDefaults(makeFinal = false, level = AccessLevel.PRIVATE)
@Accessors(chain = true)
@Getter
@Setter
public class ConnectionBuilder extends AbstractBuilder<CodeGenBuilder> {

    /**
     * 驱动类，默认为MYSQL的驱动
     */
    private String driver = DbPlatformEnum.MYSQL.getDrivers()[0];

    private String url;

    private String username;

    private String password;

    /**
     * 表前缀，生成Model名称时去掉
     */
    private String tablePrefix;

    public ConnectionBuilder(CodeGenBuilder builder) {
        super.builder = builder;
    }

    /**
     * 打开一个新连接，由调用方关闭
     */
    public Connection getConnection() {
        try {
            // Loading the class by name registers older drivers with DriverManager. A missing
            // class ends the same way as a failed connect.
            Class.forName(driver);
            return DriverManager.getConnection(url, username, password);
        } catch (ClassNotFoundException | SQLException e) {
            // Both failures become one unchecked BizException that carries the cause, so callers
            // need no checked-exception handling.
            throw new BizException("数据库连接失败", e);
        }
    }

    /**
     * 执行查询，每行交给callbackFunction转换
     */
    public <T> List<T> execute(String sql, Function<ResultSet, T> callbackFunction) {
        // No statement callback is passed, so the sql is sent with no bound values. CodeGenTest
        // expects a query on a missing table to surface as a BusinessException.
        return DbUtils.execute(this, sql, null, callbackFunction);
    }
}
