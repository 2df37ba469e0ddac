/*
 * Renders one generated source file per call. coding builds a TemplateModel from the table
 * metadata, picks the template text, merges the two with Freemarker, and stores the result in the
 * CodeCollector under a file name and relative path taken from TemplateEnum. getTemplateModel
 * gathers the names, packages, request mapping, columns and per-layer imports, plus the MyBatis
 * mapper fragments produced by MapperCoder. The template text comes from the builder's custom map
 * when customization is enabled, and otherwise from a classpath resource chosen by the workspace
 * ORM.
 */
package cn.melnorio.commons.codegen.generator.coder;

import cn.melnorio.commons.codegen.enums.TemplateEnum;
import cn.melnorio.commons.codegen.generator.builder.AttributeBuilder;
import cn.melnorio.commons.codegen.generator.builder.TableBuilder;
import cn.melnorio.commons.codegen.generator.builder.TemplateBuilder;
import cn.melnorio.commons.codegen.model.CodeCollector;
import cn.melnorio.commons.codegen.model.MyBatisXML;
import cn.melnorio.commons.codegen.model.Table;
import cn.melnorio.commons.codegen.model.TemplateModel;
import cn.melnorio.commons.exception.CodeGenException;
import cn.melnorio.commons.io.IOUtils;
import cn.melnorio.commons.lang.DateUtils;
import cn.melnorio.commons.lang.FreemarkerUtils;
import cn.melnorio.commons.lang.StringUtils;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

public class Coder {

    private static final Logger log = Logger.getLogger(Coder.class.getName());

    /**
     * 代码生成
     */
    public static void coding(CodeCollector collector, AttributeBuilder attributeCollector, TemplateEnum templateEnum) throws CodeGenException {
        try {
            // A null template is ignored without error, so the caller gets neither code nor an
            // exception for it.
            if (templateEnum == null) {
                return;
            }
            //生成模板对象
            TemplateModel templateModel = getTemplateModel(attributeCollector, templateEnum);
            //模型名
            String modelPrefix = templateModel.getModelPrefix();
            TemplateBuilder templateBuilder = attributeCollector.getTemplate();
            String templateContent = "";
            // The custom map is consulted only when customization is enabled and is keyed by the
            // enum constant's name; a missing or blank entry falls through to the bundled template
            // below.
            if (templateBuilder.isEnableCustomize()) {
                Map<String, String> customTemplateMap = templateBuilder.getCustomTemplateMap();
                //优先获取自定义模板内容
                templateContent = customTemplateMap.get(templateEnum.name());
            }

            if (StringUtils.isBlank(templateContent)) {
                //从模板包中获取
                String ormFlag = attributeCollector.getWorkspace().getOrm().name().toLowerCase();
                // The path joins the lower-cased ORM constant name and the enum's template file
                // name, so each ORM has its own set of bundled templates under /META-INF/codegen/.
                String templateLocation = "/META-INF/codegen/" + ormFlag + "_" + templateEnum.template;
                InputStream in = Coder.class.getResourceAsStream(templateLocation);
                templateContent = IOUtils.toString(in);
            }

            //根据模板生成代码
            String content = FreemarkerUtils.getFreemarkerContent(templateContent, templateModel);

            //文件名
            String fileName = templateEnum.getFileName(modelPrefix, true);

            //保存到路径
            String relativeSavePath = templateEnum.getRelativeSavePath(attributeCollector.getTableBuilder());

            //保存代码
            collector.setCode(templateEnum, relativeSavePath, fileName, content);
        } catch (Exception e) {
            // Every exception is wrapped here with its cause kept, including runtime ones such as
            // the missing-primary-key error raised inside MapperCoder.
            throw new CodeGenException("根据模板生成失败", e);
        }
    }

    /**
     * Builds the data the template sees; being public, it can be called without rendering
     * anything.
     */
    public static TemplateModel getTemplateModel(AttributeBuilder attributeCollector, TemplateEnum template) throws CodeGenException {
        TableBuilder tableBuilder = attributeCollector.getTableBuilder();
        //读取表的结构信息
        Table table = tableBuilder.readTable();
        //获取业务模型名称
        String modelPrefix = tableBuilder.getModelPrefix(table);

        TemplateModel model = new TemplateModel();
        //模型基本信息
        model.setModelPrefix(modelPrefix).setModelDesc(table.getDesc()).setCreatedTime(DateUtils.datetime2string(new Date()));

        // The layer suffix follows the template being rendered, while the entity and DTO suffixes
        // are fixed from ENTITY and DOMAIN so every template can refer to those class names.
        model.setLayerSuffix(template.suffix).setEntitySuffix(TemplateEnum.ENTITY.suffix).setDtoSuffix(TemplateEnum.DOMAIN.suffix);
        // Both mapping values come from the same call; baseRequestMapping carries a leading slash
        // and resourcePrefix does not.
        model.setModule(tableBuilder.getModule()).setBasePackage(tableBuilder.getBasePackage()).setClassPackage(tableBuilder.getMvcPackage(template))
                .setBaseRequestMapping("/" + tableBuilder.getMvcBaseRequestMapping(modelPrefix)).setResourcePrefix(tableBuilder.getMvcBaseRequestMapping(modelPrefix));

        //表列信息
        model.setKeyAutoIncrement(table.isPkAutoIncrement()).setKeyType(table.getPkType()).setColumnList(table.getColumns());

        // Imports name the other generated classes a layer depends on: a controller imports its
        // service and domain class, a service its entity, domain and repository, a repository its
        // entity. Entity and domain classes instead import what their column types need, and any
        // other template gets an empty list.
        List<String> classImportList = new ArrayList<>();
        if (template == TemplateEnum.CONTROLLER) {
            classImportList.add(tableBuilder.getClzFullName(TemplateEnum.SERVICE, modelPrefix));
            classImportList.add(tableBuilder.getClzFullName(TemplateEnum.DOMAIN, modelPrefix));
        } else if (template == TemplateEnum.SERVICE) {
            classImportList.add(tableBuilder.getClzFullName(TemplateEnum.ENTITY, modelPrefix));
            classImportList.add(tableBuilder.getClzFullName(TemplateEnum.DOMAIN, modelPrefix));
            classImportList.add(tableBuilder.getClzFullName(TemplateEnum.REPOSITORY, modelPrefix));
        } else if (template == TemplateEnum.REPOSITORY) {
            classImportList.add(tableBuilder.getClzFullName(TemplateEnum.ENTITY, modelPrefix));
        } else if (template == TemplateEnum.ENTITY || template == TemplateEnum.DOMAIN) {
            classImportList.addAll(table.getColumnImports());
        }
        model.setClassImports(classImportList);

        // Mapper fragments are built for every template, not only the XML one; the namespace is
        // the repository's full class name so the XML binds to that interface.
        MyBatisXML myBatisXML = new MyBatisXML();
        myBatisXML.setNamespace(tableBuilder.getClzFullName(TemplateEnum.REPOSITORY, modelPrefix));
        MapperCoder.newMapper(tableBuilder).fillMyBatisXML(myBatisXML);
        model.setMybatis(myBatisXML);

        // The whole model is logged at info level on every call.
        log.info(model.toString());
        return model;
    }
}
