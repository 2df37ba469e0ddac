/*
 * Renders each template selected for one table into a Code and hands it to the collector. The
 * template model and the template texts are both built from the same TableBuilder. The selected
 * templates are sorted by their sort value, and the mapper XML template is skipped when the
 * workspace uses JPA. Each remaining template is filled through Freemarker, and the template enum
 * itself decides the saved path, the file name and where in the collector the result is stored.
 */
package cn.melnorio.commons.extra.codegen.generator.coder;

import cn.melnorio.commons.exception.BizException;
import cn.melnorio.commons.extra.codegen.enums.OrmEnum;
import cn.melnorio.commons.extra.codegen.enums.TemplateEnum;
import cn.melnorio.commons.extra.codegen.generator.builder.TableBuilder;
import cn.melnorio.commons.extra.codegen.model.Code;
import cn.melnorio.commons.extra.codegen.model.CodeCollector;
import cn.melnorio.commons.extra.codegen.model.TemplateModel;
import cn.melnorio.commons.extra.lang.FreemarkerUtils;

import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 代码生成器入口类
 *
 */
public class CoderFactory {

    private static final Logger log = LoggerFactory.getLogger(CoderFactory.class);

    /**
     * Private constructor, because coding is static and needs no instance.
     */
    private CoderFactory() {

    }

    /**
     * Throws BizException from the model or template lookups. Any templates handled before a
     * failure have already been stored in the collector.
     */
    public static void coding(TableBuilder tableBuilder, CodeCollector collector) throws BizException {
        TemplateModel templateModel = ModelFactory.getTemplateModel(tableBuilder);
        Map<TemplateEnum, String> templateMap = TemplateFactory.getTemplate(tableBuilder);

        String modelName = templateModel.getModel().getModelName();
        // Reads the ORM choice from the workspace, reached by two and() steps up the builder
        // chain.
        OrmEnum ormEnum = tableBuilder.and().and().workspace().getOrmEnum();
        // Sorts a copy of the requested templates by getSort, so the output order does not depend
        // on the order the builder holds them in.
        List<TemplateEnum> templates = tableBuilder.getTemplates().stream().sorted(Comparator.comparingInt(TemplateEnum::getSort)).collect(Collectors.toList());
        for (TemplateEnum templateEnum : templates) {
            // Under JPA no MyBatis XML file is produced, even if MAPPER_XML was requested.
            if (ormEnum == OrmEnum.JPA && templateEnum == TemplateEnum.MAPPER_XML) {
                continue;
            }
            // A template missing from the map is rendered from an empty string instead of stopping
            // the loop.
            String templateContent = templateMap.getOrDefault(templateEnum, "");
            String fileContent = FreemarkerUtils.getFreemarkerContent(templateContent, templateModel);
            String relativePath = templateEnum.getRelativeSavePath(templateModel);
            String fileName = templateEnum.getFileName(modelName, true);
            Code code = new Code(relativePath, fileName, fileContent);
            templateEnum.setCode(collector, code);
        }
    }
}
