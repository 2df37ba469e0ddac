/*
 * Bundles the workspace, template and table settings into one chainable holder. The private
 * constructor means instances come only from init(), and each setter returns the same instance.
 */
package cn.melnorio.commons.codegen.generator.builder;

public class AttributeBuilder {
    private WorkspaceBuilder workspace;
    private TemplateBuilder template;
    private TableBuilder tableBuilder;

    private AttributeBuilder() {
    }

    public static AttributeBuilder init() {
        return new AttributeBuilder();
    }

    public WorkspaceBuilder getWorkspace() {
        return workspace;
    }

    public TemplateBuilder getTemplate() {
        return template;
    }

    public TableBuilder getTableBuilder() {
        return tableBuilder;
    }

    public AttributeBuilder setWorkspace(final WorkspaceBuilder workspace) {
        this.workspace = workspace;
        return this;
    }

    public AttributeBuilder setTemplate(final TemplateBuilder template) {
        this.template = template;
        return this;
    }

    public AttributeBuilder setTableBuilder(final TableBuilder tableBuilder) {
        this.tableBuilder = tableBuilder;
        return this;
    }
}
