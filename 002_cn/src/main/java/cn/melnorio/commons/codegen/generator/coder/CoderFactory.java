/*
 * Collects a set of templates for one table and renders them in one pass: begin binds the
 * attribute builder, code and codes add templates, and collect runs Coder.coding for each one into
 * a fresh CodeCollector named after the table. The private constructor makes begin the only way
 * in.
 */
package cn.melnorio.commons.codegen.generator.coder;

import cn.melnorio.commons.codegen.enums.TemplateEnum;
import cn.melnorio.commons.codegen.generator.builder.AttributeBuilder;
import cn.melnorio.commons.codegen.model.CodeCollector;
import cn.melnorio.commons.exception.CodeGenException;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CoderFactory {

    private static final Logger log = LoggerFactory.getLogger(CoderFactory.class);

    private AttributeBuilder attributeCollector;

    /**
     * A HashSet, so adding a template twice renders it once, and the rendering order does not
     * follow the order of the calls.
     */
    private final Set<TemplateEnum> templateSet = new HashSet<>();

    private CoderFactory() {

    }

    public static CoderFactory begin(AttributeBuilder attributeCollector) {
        CoderFactory coderFactory = new CoderFactory();
        coderFactory.attributeCollector = attributeCollector;
        return coderFactory;
    }

    public CoderFactory code(TemplateEnum templateEnum) {
        templateSet.add(templateEnum);
        return this;
    }

    public CoderFactory codes(TemplateEnum... templateEnum) {
        if (templateEnum != null) {
            templateSet.addAll(Arrays.asList(templateEnum));
        }
        return this;
    }

    public CodeCollector collect() {
        CodeCollector collector = new CodeCollector(attributeCollector.getTableBuilder().getTableName());
        templateSet.forEach(item -> {
            try {
                Coder.coding(collector, attributeCollector, item);
            } catch (CodeGenException e) {
                // A failing template is logged and skipped while the others still run, so the
                // returned collector can hold only part of the requested code.
                log.error("", e);
            }
        });
        return collector;
    }
}
