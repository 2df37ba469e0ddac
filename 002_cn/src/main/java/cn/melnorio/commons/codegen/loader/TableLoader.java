package cn.melnorio.commons.codegen.loader;

import cn.melnorio.commons.codegen.conn.ConnectionBuilder;
import cn.melnorio.commons.codegen.model.Table;
import cn.melnorio.commons.exception.CodeGenException;

import java.util.List;

/**
 * 表加载
 *
 */
public interface TableLoader {

    /**
     * 读取表
     *
     * @param connConfig ConnConfig
     * @param table      String
     * @return Table
     * @throws CodeGenException GenCodeException
     */
    Table getTable(ConnectionBuilder connConfig, String table) throws CodeGenException;

    /**
     * 获取表列表
     *
     * @param connConfig ConnConfig
     * @return List
     */
    List<String> getTableList(ConnectionBuilder connConfig);
}
