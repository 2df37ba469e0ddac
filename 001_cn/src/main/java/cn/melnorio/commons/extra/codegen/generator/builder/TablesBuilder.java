/*
 * Keeps the per-table builders of one generation run, keyed by table name, together with the
 * loader that reads table structures, which is a MySqlLoader by default. The table(...) overloads
 * declare a table and return here for further chaining, while tableBuilder(...) returns the new
 * TableBuilder for detailed setup. Each TableBuilder takes its loader from this object when it
 * loads its definition.
 */
package cn.melnorio.commons.extra.codegen.generator.builder;

import cn.melnorio.commons.extra.codegen.CodeGenBuilder;
import cn.melnorio.commons.extra.codegen.loader.DatabaseLoader;
import cn.melnorio.commons.extra.codegen.loader.impl.MySqlLoader;
import cn.melnorio.commons.extra.codegen.model.Table;
import cn.melnorio.commons.functional.AbstractBuilder;

import lombok.AccessLevel;
import lombok.Getter;
import lombok.Setter;
import lombok.experimental.Accessors;
import lombok.experimental.FieldDefaults;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Consumer;

/**
 * 表定义处理
 **/
@FieldDefaults(makeFinal = false, level = AccessLevel.PRIVATE)
@Accessors(chain = true)
@Getter
@Setter
public class TablesBuilder extends AbstractBuilder<CodeGenBuilder> {

    /**
     * Table Name to Table Definition
     */
    private Map<String, TableBuilder> tableBuilderMap;

    /**
     * 表结构加载器
     */
    private DatabaseLoader tableLoader;

    public TablesBuilder(CodeGenBuilder builder) {
        super.builder = builder;
        this.tableBuilderMap = new HashMap<>();
        this.tableLoader = new MySqlLoader();
    }

    /**
     * 指定一个表名称，用于加载其对应的DDL信息
     *
     * @param tableName 数据库中的表名
     * @return TablesBuilder
     */
    public TablesBuilder table(String tableName) {
        // Short form with an empty module and an empty prefix.
        return table("", tableName);
    }

    /**
     * @param module    模块名称，用于生产代码后处理包和表定义的映射
     * @param tableName 表名
     * @return TablesBuilder
     */
    public TablesBuilder table(String module, String tableName) {
        return table(module, tableName, "");
    }

    /**
     * @param module      模块名称
     * @param tableName   表名
     * @param tablePrefix 表前缀
     * @return TablesBuilder
     */
    public TablesBuilder table(String module, String tableName, String tablePrefix) {
        // A null customizer is passed, so tables declared this way get no structure customization;
        // setTablePrefix is the chained Lombok setter, which returns the TableBuilder.
        return this.tableBuilder(tableName, null)
                .withModule(module)
                .setTablePrefix(tablePrefix)
                .and();
    }

    /**
     * 构建表定义构造器
     *
     * @param tableName 表名
     * @return TableBuilder
     */
    public TableBuilder tableBuilder(String tableName) {
        TableBuilder tableDefinedBuilder = new TableBuilder(this, tableName);
        // Putting a name that is already present replaces the earlier builder, so declaring the
        // same table twice keeps only the last configuration.
        tableBuilderMap.put(tableName, tableDefinedBuilder);
        return tableDefinedBuilder;
    }

    /**
     * 构建表定义构造器
     *
     * @param tableName   表名
     * @param customizer  表结构定制化动作
     * @return TableBuilder
     */
    public TableBuilder tableBuilder(String tableName, Consumer<Table> customizer) {
        // The customizer is attached before the builder is stored, and the same
        // replace-on-duplicate rule applies.
        TableBuilder tableDefinedBuilder = new TableBuilder(this, tableName)
                .customize(customizer);
        tableBuilderMap.put(tableName, tableDefinedBuilder);
        return tableDefinedBuilder;
    }


}
