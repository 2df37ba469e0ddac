/*
 * Resolves the template text for each template the table builder requests and returns it keyed by
 * template. Customised text wins when customisation is enabled and the entry is not blank.
 * Otherwise the text is read from a classpath resource under /META-INF/codegen/, whose name is the
 * template's pattern with the lowercase ORM enum name filled in.
 */
package cn.melnorio.commons.extra.codegen.generator.coder;

import cn.melnorio.commons.extra.codegen.enums.TemplateEnum;
import cn.melnorio.commons.extra.codegen.generator.builder.TableBuilder;
import cn.melnorio.commons.extra.codegen.generator.builder.TemplateBuilder;
import cn.melnorio.commons.extra.codegen.generator.builder.WorkspaceBuilder;
import cn.melnorio.commons.io.IOUtils;
import cn.melnorio.commons.lang.StringUtils;

import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

/**
 * Template factory.
 *
 */
public class TemplateFactory {
    /**
     * Get template from table builder.
     *
     * @param tableBuilder table builder
     * @return template map
     */
    public static Map<TemplateEnum, String> getTemplate(TableBuilder tableBuilder) {
        TemplateBuilder templateBuilder = tableBuilder.and().and().template();
        WorkspaceBuilder workspace = tableBuilder.and().and().workspace();
        // The ORM name is lowercased once and shared by every template lookup.
        String ormFlag = workspace.getOrmEnum().name().toLowerCase();
        Set<TemplateEnum> templates = tableBuilder.getTemplates();
        Map<TemplateEnum, String> customTemplateMap;
        if (templateBuilder.isEnableCustomize()) {
            customTemplateMap = templateBuilder.getCustomTemplateMap();
        } else {
            // When customisation is off, an empty map makes every lookup fall through to the
            // bundled resource.
            customTemplateMap = new HashMap<>(0);
        }
        // The keys come from a Set and are mapped by identity, so toMap never meets a duplicate
        // key.
        return templates.stream()
                .collect(Collectors.toMap(Function.identity(), template -> getTemplate(template, ormFlag, customTemplateMap)));
    }

    private static String getTemplate(TemplateEnum template, String orm, Map<TemplateEnum, String> customTemplates) {
        String content = customTemplates.getOrDefault(template, "");
        // if customize template exists, use customize
        if (StringUtils.isNotBlank(content)) {
            return content;
        }
        // MessageFormat puts the lowercase ORM name in place of the pattern's first argument
        // placeholder.
        String templateName = MessageFormat.format(template.getTemplate(), orm);
        String templateLocation = "/META-INF/codegen/" + templateName;
        // The leading "/" makes the resource path absolute on the classpath rather than relative
        // to this class's package.
        return IOUtils.toString(TemplateFactory.class.getResourceAsStream(templateLocation));
    }

    private TemplateFactory() {
    }
}
