package cn.melnorio.commons.codegen.generator.builder;

import cn.melnorio.commons.codegen.conn.ConnectionBuilder;
import cn.melnorio.commons.codegen.enums.TemplateEnum;
import cn.melnorio.commons.codegen.model.Table;
import cn.melnorio.commons.exception.CodeGenException;
import cn.melnorio.commons.functional.AbstractBuilder;
import cn.melnorio.commons.lang.StringUtils;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Configures one table for generation under a TablesBuilder and derives the names used by
 * generated files. build() stores the settings and registers this builder in the parent's list.
 * Package and class helpers start from the workspace root package, which is reached through the
 * parent's CodeGenBuilder. readTable loads metadata through the parent's TableLoader and caches it
 * per table name.
 */
public class TableBuilder extends AbstractBuilder<TablesBuilder> {
    private String module;
    private String tableName;
    private String modelPrefix;
    private String modelDesc;
    private boolean override = true;
    /**
     * Filled by readTable. Keys must be non-null, since ConcurrentHashMap rejects null keys.
     */
    private ConcurrentHashMap<String, Table> cacheTableMap = new ConcurrentHashMap<>();

    public TableBuilder(TablesBuilder builder) {
        this.builder = builder;
    }

    /**
     * Registration is skipped when any listed builder already has this table name ignoring case.
     * The first registration wins, and later settings for that table are not added.
     */
    public TablesBuilder enable() {
        boolean notExists = builder.getTableList().stream().noneMatch(item -> StringUtils.equalsIgnoreCase(item.getTableName(), tableName));
        if (notExists) {
            builder.getTableList().add(this);
        }
        return builder;
    }

    /**
     * TablesBuilder.table relies on this to undo the registration build() made when enabled is
     * false.
     */
    public TablesBuilder disable() {
        builder.getTableList().remove(this);
        return builder;
    }

    /**
     * Leaves the prefix unset, so getModelPrefix(Table) derives it from the table name.
     */
    public TableBuilder build(String module, String tableName) {
        return build(module, tableName, null, null, true);
    }

    public TableBuilder build(String module, String tableName, String modelPrefix, String modelDesc, boolean override) {
        this.module = module;
        this.tableName = tableName;
        this.modelPrefix = modelPrefix;
        this.modelDesc = modelDesc;
        this.override = override;

        enable();
        return this;
    }

    public String getModule() {
        return StringUtils.lowerCase(module);
    }

    /**
     * Module "user" under root "cn.melnorio.works" gives "cn.melnorio.works.user". A blank module
     * gives the root alone.
     */
    public String getBasePackage() {
        WorkspaceBuilder workspace = builder.builder.workspace();
        return workspace.getRootPackage() + (StringUtils.isNotBlank(getModule()) ? "." + getModule() : "");
    }

    /**
     * For CONTROLLER this gives "cn.melnorio.works.user.controller".
     */
    public String getMvcPackage(TemplateEnum template) {
        return getBasePackage() + "." + template.suffix.toLowerCase();
    }

    /**
     * Prefix "User" gives "cn.melnorio.works.user.controller.UserController".
     */
    public String getClzFullName(TemplateEnum template, String modelPrefix) {
        return getMvcPackage(template) + "." + modelPrefix + template.suffix;
    }

    public String getMvcBaseRequestMapping(String modelPrefix) {
        StringBuilder builder = new StringBuilder();
        String module = getModule();
        if (StringUtils.isNotBlank(module)) {
            builder.append(module).append(".");
        }
        builder.append(StringUtils.camel2line(modelPrefix));
        return StringUtils.package2Path(builder.toString());
    }

    public String getMapperXmlRelativePath() {
        return "spring/mybatis/" + StringUtils.package2Path(getModule());
    }

    /**
     * Only the first call per table name queries the database, so setModelDesc must come before
     * it. Every later call returns the same cached Table instance.
     */
    public Table readTable() throws CodeGenException {
        String tableName = getTableName();
        if (cacheTableMap.containsKey(tableName)) {
            return cacheTableMap.get(tableName);
        }

        ConnectionBuilder connection = builder.builder.connection();
        Table table = builder.getTableLoader().getTable(connection, tableName);

        //设置表描述
        if (StringUtils.isNotBlank(getModelDesc())) {
            table.setDesc(getModelDesc());
        }

        cacheTableMap.put(tableName, table);
        return table;
    }

    /**
     * An explicit prefix wins. Otherwise the connection's table prefix is stripped when present,
     * so "t_user_info" with "t_" becomes "user_info" before conversion.
     */
    public String getModelPrefix(Table table) {
        if (StringUtils.isNotBlank(modelPrefix)) {
            return modelPrefix;
        }
        String name = table.getName();
        String tablePrefix = StringUtils.getValue(builder.builder.connection().getTablePrefix());
        String rawModelPrefix;
        if (StringUtils.startsWith(name, tablePrefix)) {
            rawModelPrefix = StringUtils.substring(name, tablePrefix.length());
        } else {
            rawModelPrefix = name;
        }
        return StringUtils.columnFieldToJava(rawModelPrefix, false);
    }

    public String getTableName() {
        return tableName;
    }

    public String getModelPrefix() {
        return modelPrefix;
    }

    public String getModelDesc() {
        return modelDesc;
    }

    public boolean isOverride() {
        return override;
    }

    public ConcurrentHashMap<String, Table> getCacheTableMap() {
        return cacheTableMap;
    }

    public TableBuilder setModule(final String module) {
        this.module = module;
        return this;
    }

    public TableBuilder setTableName(final String tableName) {
        this.tableName = tableName;
        return this;
    }

    public TableBuilder setModelPrefix(final String modelPrefix) {
        this.modelPrefix = modelPrefix;
        return this;
    }

    public TableBuilder setModelDesc(final String modelDesc) {
        this.modelDesc = modelDesc;
        return this;
    }

    public TableBuilder setOverride(final boolean override) {
        this.override = override;
        return this;
    }

    public TableBuilder setCacheTableMap(final ConcurrentHashMap<String, Table> cacheTableMap) {
        this.cacheTableMap = cacheTableMap;
        return this;
    }
}
