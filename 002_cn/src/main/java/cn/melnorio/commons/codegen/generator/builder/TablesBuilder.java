package cn.melnorio.commons.codegen.generator.builder;

import cn.melnorio.commons.codegen.CodeGenBuilder;
import cn.melnorio.commons.codegen.loader.TableLoader;
import cn.melnorio.commons.codegen.loader.impl.MySqlTableLoader;
import cn.melnorio.commons.functional.AbstractBuilder;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects the TableBuilder entries for one CodeGenBuilder and holds the TableLoader they read
 * metadata with, which defaults to MySqlTableLoader. Each table() overload creates a new
 * TableBuilder, fills it in, then keeps or removes it. Every overload returns this same
 * TablesBuilder for chaining.
 */
public class TablesBuilder extends AbstractBuilder<CodeGenBuilder> {
    private List<TableBuilder> tableList = new ArrayList<>();
    private TableLoader tableLoader = new MySqlTableLoader();

    public TablesBuilder(CodeGenBuilder builder) {
        this.builder = builder;
    }

    /**
     * Enabled and override both default to true.
     */
    public TablesBuilder table(String module, String tableName) {
        return table(module, tableName, true, true);
    }

    public TablesBuilder table(String module, String tableName, boolean enabled) {
        return table(module, tableName, null, null, enabled, true);
    }

    public TablesBuilder table(String module, String tableName, boolean enabled, boolean override) {
        return table(module, tableName, null, null, enabled, override);
    }

    /**
     * build() registers the new builder first, and disable() then removes it. enable() is called a
     * second time but adds nothing.
     */
    public TablesBuilder table(String module, String tableName, String modelPrefix, String modelDesc, boolean enabled, boolean override) {
        TableBuilder builder = tableBuilder().build(module, tableName, modelPrefix, modelDesc, override);
        return enabled ? builder.enable() : builder.disable();
    }

    /**
     * The returned builder is not listed until build() or enable() runs.
     */
    public TableBuilder tableBuilder() {
        return new TableBuilder(this);
    }

    public List<TableBuilder> getTableList() {
        return tableList;
    }

    public TableLoader getTableLoader() {
        return tableLoader;
    }

    public TablesBuilder setTableList(final List<TableBuilder> tableList) {
        this.tableList = tableList;
        return this;
    }

    /**
     * Affects later readTable calls only; tables already cached keep their loaded metadata.
     */
    public TablesBuilder setTableLoader(final TableLoader tableLoader) {
        this.tableLoader = tableLoader;
        return this;
    }
}
