/*
 * Holds custom template content keyed by template type, plus a flag for whether custom templates
 * are used; the map starts empty and the flag false.
 */
package cn.melnorio.commons.extra.codegen.generator.builder;

import cn.melnorio.commons.extra.codegen.CodeGenBuilder;
import cn.melnorio.commons.extra.codegen.enums.TemplateEnum;
import cn.melnorio.commons.functional.AbstractBuilder;

import lombok.AccessLevel;
import lombok.Getter;
import lombok.Setter;
import lombok.experimental.Accessors;
import lombok.experimental.FieldDefaults;

import java.util.HashMap;
import java.util.Map;

/**
 * 模板文件的定义
 **/
@FieldDefaults(makeFinal = false, level = AccessLevel.PRIVATE)
@Accessors(chain = true)
@Getter
@Setter
public class TemplateBuilder extends AbstractBuilder<CodeGenBuilder> {

    /**
     * 是否使用自定义的模板文件，默认为否
     */
    private boolean enableCustomize = false;

    /**
     * 定制化的模板内容
     */
    private Map<TemplateEnum, String> customTemplateMap = new HashMap<>();

    public TemplateBuilder(CodeGenBuilder builder) {
        super.builder = builder;
    }

    /**
     * 添加自定义的模板内容
     *
     * @param template template
     * @param content  template content
     */
    public TemplateBuilder addCustomTemplate(TemplateEnum template, String content) {
        // A second call for the same template replaces its content; adding content does not set
        // enableCustomize, which must be turned on separately.
        customTemplateMap.put(template, content);
        return this;
    }

}
