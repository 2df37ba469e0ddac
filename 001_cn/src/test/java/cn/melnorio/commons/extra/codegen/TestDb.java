/*
 * Supplies the test database settings and ready-made CodeGenBuilders, and creates the tables that
 * the code generation tests read. Each setting is read once when the class loads: a system
 * property first, then an environment variable, then a default. codeGen builds a MySQL JDBC url
 * from host, port and the schema name. createTables uses that connection to drop and recreate the
 * fixtures.
 */
package cn.melnorio.commons.extra.codegen;

import cn.melnorio.commons.extra.codegen.generator.builder.ConnectionBuilder;

import java.sql.Connection;
import java.sql.Statement;

/**
 * The local MariaDB that .ci/run starts. Settings come from system properties (codegen.db.host,
 * .port, .name, .user, .password) or the environment (CODEGEN_DB_HOST, ...), defaulting to localhost.
 */
public final class TestDb {

    public static final String HOST = setting("host", "localhost");
    /**
     * A non-numeric port makes class loading fail with NumberFormatException.
     */
    public static final int PORT = Integer.parseInt(setting("port", "3306"));
    public static final String NAME = setting("name", "codegen_test");
    public static final String USER = setting("user", "codegen");
    public static final String PASSWORD = setting("password", "codegen");

    private TestDb() {
    }

    private static String setting(String key, String defaultValue) {
        // The environment variable is only getProperty's fallback, so a system property wins. For
        // key port, the names are codegen.db.port and CODEGEN_DB_PORT.
        String value = System.getProperty("codegen.db." + key, System.getenv("CODEGEN_DB_" + key.toUpperCase()));
        // An empty value counts as unset, so the default applies.
        return value == null || value.isEmpty() ? defaultValue : value;
    }

    public static String url(String host, int port) {
        return "jdbc:mysql://" + host + ":" + port + "/" + NAME;
    }

    public static CodeGenBuilder codeGen() {
        return codeGen(HOST, PORT);
    }

    /**
     * Fills in only the connection settings; callers choose the tables and the workspace.
     */
    public static CodeGenBuilder codeGen(String host, int port) {
        CodeGenBuilder codeGen = CodeGenBuilder.builder();
        codeGen.connection().setUrl(url(host, port)).setUsername(USER).setPassword(PASSWORD);
        return codeGen;
    }

    /**
     * Creates the test tables afresh.
     */
    public static void createTables() throws Exception {
        ConnectionBuilder connection = codeGen().connection();
        // Both the connection and the statement are closed when the block ends, even if a
        // statement fails.
        try (Connection conn = connection.getConnection(); Statement statement = conn.createStatement()) {
            // Drops come first so that reruns start from nothing. t-item needs backquotes because
            // of its hyphen.
            for (String table : new String[]{"t_user_info", "t_order", "t_no_pk", "`t-item`"}) {
                statement.execute("DROP TABLE IF EXISTS " + table);
            }
            // The main fixture has five columns in this order, with an auto-increment id as the
            // key and a table comment. The tests index the columns and count them by this order.
            statement.execute("CREATE TABLE t_user_info (id BIGINT NOT NULL AUTO_INCREMENT COMMENT '主键',"
                    + " user_name VARCHAR(64) COMMENT '用户名', created_at DATETIME, balance DECIMAL(10,2),"
                    + " status INT COMMENT '状态', PRIMARY KEY (id)) ENGINE=InnoDB COMMENT='用户信息'");
            statement.execute("CREATE TABLE t_order (order_id INT NOT NULL AUTO_INCREMENT PRIMARY KEY, order_no VARCHAR(32)) COMMENT='订单'");
            // No primary key, for the test that expects the build to fail.
            statement.execute("CREATE TABLE t_no_pk (name VARCHAR(10))");
            statement.execute("CREATE TABLE `t-item` (item_id INT PRIMARY KEY)");
        }
    }
}
