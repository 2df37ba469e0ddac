/*
 * Configures code generation for one database table: which templates to render, module, prefix,
 * model naming, mode, and a customizer applied to the loaded structure. It is created by
 * TablesBuilder, and its constructor reads the workspace ORM choice to seed the default templates.
 * coding() loads the table definition once through the parent's loader and connection, applies the
 * model description and the customizer, then hands this builder and a fresh CodeCollector to
 * CoderFactory. Configuration methods return this, and add() returns to the parent so more tables
 * can be chained.
 */
package cn.melnorio.commons.extra.codegen.generator.builder;

import cn.melnorio.commons.exception.Asserts;
import cn.melnorio.commons.exception.BizException;
import cn.melnorio.commons.extra.codegen.CodeGenBuilder;
import cn.melnorio.commons.extra.codegen.enums.ModeEnum;
import cn.melnorio.commons.extra.codegen.enums.OrmEnum;
import cn.melnorio.commons.extra.codegen.enums.TemplateEnum;
import cn.melnorio.commons.extra.codegen.generator.coder.CoderFactory;
import cn.melnorio.commons.extra.codegen.model.CodeCollector;
import cn.melnorio.commons.extra.codegen.model.Table;
import cn.melnorio.commons.functional.AbstractBuilder;
import cn.melnorio.commons.lang.StringUtils;

import lombok.AccessLevel;
import lombok.Data;
import lombok.Getter;
import lombok.Setter;
import lombok.experimental.Accessors;
import lombok.experimental.FieldDefaults;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.function.Consumer;
import java.util.stream.Collectors;

/**
 * 表处理
 **/
@FieldDefaults(makeFinal = false, level = AccessLevel.PRIVATE)
@Accessors(chain = true)
@Getter
@Setter
public class TableBuilder extends AbstractBuilder<TablesBuilder> {

    /**
     * 是否启用当前表的生成
     */
    private boolean enabled = true;

    /**
     * 模板选择
     */
    private Set<TemplateEnum> templates;

    /**
     * 模块名称
     */
    private String module;

    /**
     * 表前缀
     */
    private String tablePrefix;

    /**
     * 表名称
     */
    private String tableName;

    /**
     * 表结构处理的动作，针对类型和字段进行定制化处理
     */
    private Consumer<Table> tableCustomizer;

    /**
     * 表结构信息，表结构加载后的对象
     */
    private Table table;

    /**
     * Model 名称
     */
    private String modelName;

    /**
     * Model 描述
     */
    private String modelDesc;

    /**
     * 作者
     */
    private String author;

    /**
     * 生成模式
     */
    private ModeEnum mode = ModeEnum.CURD;

    /**
     * 模式配置
     */
    private ModeConfig modeConfig = new ModeConfig();

    /**
     * Default templates are entity and repository, plus the mapper XML when the workspace ORM is
     * MyBatis. With MyBatis the set holds three entries, with any other ORM two. The ORM is read
     * only once here, so changing it later does not alter the templates of tables already
     * declared.
     */
    public TableBuilder(TablesBuilder builder, String tableName) {
        super.builder = builder;
        this.tableName = tableName;
        this.templates = new HashSet<>();
        OrmEnum ormEnum = builder.and().workspace().getOrmEnum();
        templates.add(TemplateEnum.ENTITY);
        templates.add(TemplateEnum.REPOSITORY);
        if (ormEnum == OrmEnum.MYBATIS) {
            templates.add(TemplateEnum.MAPPER_XML);
        }
    }

    /**
     * 树形生成器
     *
     * @param treeId       树形Id
     * @param treeParentId 树形父Id
     * @param treeName     树形名称
     * @return TableBuilder
     */
    public TableBuilder treeMode(String treeId, String treeParentId, String treeName) {
        // Tree mode writes the column names into the existing TreeModeConfig inside modeConfig; a
        // later curdMode() only switches the mode and leaves these values set.
        this.setMode(ModeEnum.TREE);
        TreeModeConfig treeConfig = this.getModeConfig().getTreeConfig();
        treeConfig.setTreeId(treeId);
        treeConfig.setTreeParentId(treeParentId);
        treeConfig.setTreeName(treeName);
        return this;
    }

    /**
     * 增删改查生成器
     *
     * @return TableBuilder
     */
    public TableBuilder curdMode() {
        this.setMode(ModeEnum.CURD);
        return this;
    }

    /**
     * @param module 模块名称，用于后面包路径包名的处理
     * @return TableBuilder
     */
    public TableBuilder withModule(String module) {
        this.module = module;
        return this;
    }

    /**
     * 表前缀
     *
     * @param tablePrefix 表前缀
     * @return TableBuilder
     */
    public TableBuilder tablePrefix(String tablePrefix) {
        this.tablePrefix = tablePrefix;
        return this;
    }

    /**
     * 设置Model名称和描述
     *
     * @param modelPrefix Model 前缀
     * @param modelDesc   Model 描述
     * @return TableBuilder
     */
    public TableBuilder withModel(String modelPrefix, String modelDesc) {
        this.modelDesc = modelDesc;
        // The prefix argument becomes modelName unchanged; no other name is derived here.
        this.modelName = modelPrefix;
        return this;
    }

    /**
     * 停用当前表的生成
     *
     * @return TableBuilder
     */
    public TableBuilder disable() {
        this.enabled = false;
        return this;
    }

    /**
     * 启用当前表的生成
     *
     * @return TableBuilder
     */
    public TableBuilder enable() {
        this.enabled = true;
        return this;
    }

    /**
     * 自定义对表结构的操作，主要是针对表信息的变更处理
     *
     * @param tableCustomizer 定制化动作
     */
    public TableBuilder customize(Consumer<Table> tableCustomizer) {
        this.tableCustomizer = tableCustomizer;
        return this;
    }

    /**
     * 选择模板进行生成
     *
     * @param rawTemplates 渲染模板
     * @return TableBuilder
     */
    public TableBuilder create(TemplateEnum... rawTemplates) {
        // A null or empty call keeps the current template set instead of clearing it.
        if (rawTemplates == null || rawTemplates.length == 0) {
            return this;
        }
        // Otherwise the set is replaced, not extended, so the constructor defaults are dropped;
        // repeated values collapse, for example create(ENTITY, ENTITY) leaves one template.
        this.templates = Arrays.stream(rawTemplates).collect(Collectors.toSet());
        return this;
    }

    /**
     * 添加表的处理
     *
     * @return TablesBuilder
     */
    public TablesBuilder add() {
        return and();
    }

    /**
     * 模块名称
     *
     * @return 模块名称
     */
    public String getModule() {
        // The stored module passes through StringUtils.lowerCase on every read, while the field
        // itself keeps what withModule() stored.
        return StringUtils.lowerCase(this.module);
    }

    /**
     * 加载对应表的定义
     *
     * @return Table
     */
    private synchronized Table loadTable() throws BizException {
        // The result is cached in the table field and the method is synchronized, so the loader
        // runs at most once per builder; a model description or customizer set after the first
        // load is never applied.
        if (table != null) {
            return table;
        }
        String tempTableName = getTableName();
        // The connection comes from the CodeGenBuilder two levels up, and the loader from the
        // owning TablesBuilder.
        ConnectionBuilder connection = this.and().and().connection();
        this.table = builder.getTableLoader().getTable(connection, tempTableName);
        if (StringUtils.isNotBlank(getModelDesc())) {
            this.table.setDesc(getModelDesc());
        }
        // The customizer runs after the description override, so it sees that description and may
        // replace it.
        if (tableCustomizer != null) {
            tableCustomizer.accept(table);
        }
        return table;
    }

    /**
     * 开始生成代码，生成由配置的模板内容生成
     *
     * @return CodeCollector
     * @throws Exception 生成代码异常
     */
    public CodeCollector coding() {
        Table tempTable = loadTable();
        Asserts.isTrue(tempTable != null, "表结构加载异常");
        // The collector is keyed by the raw table name, not the model name.
        CodeCollector codeCollector = new CodeCollector(getTableName());
        CoderFactory.coding(this, codeCollector);
        return codeCollector;
    }

    @Data
    @Accessors(chain = true)
    public static class ModeConfig {

        /**
         * Created eagerly so that treeMode() can write into it without a null check.
         */
        private TreeModeConfig treeConfig = new TreeModeConfig();

    }

    @Data
    @Accessors(chain = true)
    public static class TreeModeConfig {

        /**
         * 树形Id的列名称
         */
        private String treeId;

        /**
         * 树形父Id的列名称
         */
        private String treeParentId;

        /**
         * 树形名称的列名称
         */
        private String treeName;

    }

}
