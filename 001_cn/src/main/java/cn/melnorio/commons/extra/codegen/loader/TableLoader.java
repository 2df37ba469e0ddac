/*
 * Contract for reading table metadata over a ConnectionBuilder: column and comment details for one
 * named table, the plain table names, and basic per-table rows for a given schema. getTable is the
 * only method that declares BizException.
 */
package cn.melnorio.commons.extra.codegen.loader;

import cn.melnorio.commons.exception.BizException;
import cn.melnorio.commons.extra.codegen.generator.builder.ConnectionBuilder;
import cn.melnorio.commons.extra.codegen.model.Table;
import cn.melnorio.commons.extra.codegen.model.TableBasic;

import java.util.List;

/**
 * 表加载接口
 */
public interface TableLoader {

    /**
     * 获取表信息
     *
     * @param connectionBuilder 连接构造器
     * @param table             table
     * @return 表信息
     * @throws BizException 获取表信息失败
     */
    Table getTable(ConnectionBuilder connectionBuilder, String table) throws BizException;

    List<String> getTableNameList(ConnectionBuilder connectionBuilder);

    List<TableBasic> getTableList(ConnectionBuilder connectionBuilder, String schemaName);
}
