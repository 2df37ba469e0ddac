/*
 * Groups one workspace, template and table builder in a single mutable holder; instances come only
 * from init(), and the chained Lombok setters fill the three references afterwards.
 */
package cn.melnorio.commons.extra.codegen.generator.builder;

import lombok.AccessLevel;
import lombok.Getter;
import lombok.Setter;
import lombok.experimental.Accessors;
import lombok.experimental.FieldDefaults;

/**
 * 配置的Attribute信息
 **/
@FieldDefaults(makeFinal = false, level = AccessLevel.PRIVATE)
@Accessors(chain = true)
@Getter
@Setter
public class AttributeBuilder {

    private WorkspaceBuilder workspace;

    private TemplateBuilder template;

    private TableBuilder tableBuilder;

    private AttributeBuilder() {
    }

    public static AttributeBuilder init() {
        return new AttributeBuilder();
    }
}
