/*
 * Fluent entry point for code generation: start() creates a builder holding four sub-builders for
 * the database connection, the table list, the workspace and the templates, each given a back
 * reference to this owner. Callers configure them through the accessors, then build() turns every
 * table into one CodeCollector by rendering seven templates, and print() or save() write the
 * results. build() reads the table list only when called, so configuration must come first.
 */
package cn.melnorio.commons.codegen;

import cn.melnorio.commons.codegen.conn.ConnectionBuilder;
import cn.melnorio.commons.codegen.enums.TemplateEnum;
import cn.melnorio.commons.codegen.generator.builder.AttributeBuilder;
import cn.melnorio.commons.codegen.generator.builder.TableBuilder;
import cn.melnorio.commons.codegen.generator.builder.TablesBuilder;
import cn.melnorio.commons.codegen.generator.builder.TemplateBuilder;
import cn.melnorio.commons.codegen.generator.builder.WorkspaceBuilder;
import cn.melnorio.commons.codegen.generator.coder.CoderFactory;
import cn.melnorio.commons.codegen.model.CodeCollector;

import java.util.ArrayList;
import java.util.List;

/**
 * 代码生成。连接 + 表+模板生成。
 *
 */
public class CodeGenBuilder {
    /**
     * 链接生成器
     */
    private final ConnectionBuilder connection;
    /**
     * 工作空间
     */
    private final WorkspaceBuilder workspace;
    /**
     * 模板生成
     */
    private final TemplateBuilder template;
    /**
     * 数据库所有表执行
     */
    private final TablesBuilder tablesBuilder;


    /**
     * Private so instances come only from start(); each sub-builder receives this owner.
     */
    private CodeGenBuilder() {
        this.connection = new ConnectionBuilder(this);
        this.workspace = new WorkspaceBuilder(this);
        this.template = new TemplateBuilder(this);
        this.tablesBuilder = new TablesBuilder(this);
    }

    public static CodeGenBuilder start() {
        return new CodeGenBuilder();
    }

    public ConnectionBuilder connection() {
        return this.connection;
    }

    public TablesBuilder tables() {
        return this.tablesBuilder;
    }

    public WorkspaceBuilder workspace() {
        return this.workspace;
    }

    public TemplateBuilder template() {
        return this.template;
    }

    /**
     * Per table, AttributeBuilder joins the shared workspace and template settings with that
     * table, and CoderFactory renders controller, service, repository, entity, domain, mapper and
     * mapper-test code. An empty table list yields an empty result.
     */
    public List<CodeCollector> build() {
        List<CodeCollector> result = new ArrayList<>();
        for (TableBuilder tableBuilder : this.tablesBuilder.getTableList()) {
            AttributeBuilder attributeCollector = AttributeBuilder.init()
                    .setWorkspace(this.workspace)
                    .setTemplate(this.template)
                    .setTableBuilder(tableBuilder);
            result.add(CoderFactory.begin(attributeCollector)
                    .codes(TemplateEnum.CONTROLLER, TemplateEnum.SERVICE, TemplateEnum.REPOSITORY)
                    .codes(TemplateEnum.ENTITY, TemplateEnum.DOMAIN, TemplateEnum.MAPPER, TemplateEnum.MAPPER_TEST)
                    .collect()
            );
        }
        return result;
    }

    /**
     * Each call reruns build(), so calling print then save generates everything twice; out(false,
     * null) passes no path.
     */
    public void print() {
        this.build().forEach(item -> item.out(false, null));
    }

    /**
     * Passes true and savePath to out for every collector.
     */
    public void save(String savePath) {
        this.build().forEach(item -> item.out(true, savePath));
    }
}
