package cn.melnorio.commons.extra.codegen.loader;

import cn.melnorio.commons.exception.BizException;
import cn.melnorio.commons.extra.codegen.generator.builder.ConnectionBuilder;
import cn.melnorio.commons.extra.codegen.model.Table;
import cn.melnorio.commons.extra.codegen.model.TableBasic;

import java.util.List;

/**
 * DatabaseLoader is a special loader to load database information.
 *
 */
public interface DatabaseLoader {

    /**
     * Get table info.
     *
     * @param connectionBuilder connection builder
     * @param table             table name
     * @return {@link Table}
     * @throws BizException if error throws
     */
    Table getTable(ConnectionBuilder connectionBuilder, String table) throws BizException;

    /**
     * Get table name list.
     *
     * @param connectionBuilder connection builder
     * @return table name list
     */
    List<String> getTableNameList(ConnectionBuilder connectionBuilder);

    /**
     * Get table basic list.
     *
     * @param connectionBuilder connection builder
     * @param currentSchema     current schema
     * @return table basic list
     */
    List<TableBasic> getTableList(ConnectionBuilder connectionBuilder, String currentSchema);

}
