/*
 * Renders one generated source file per call. coding builds a TemplateModel from the table that
 * the AttributeBuilder's TableBuilder reads, picks the template text, runs it through Freemarker
 * with that model, and stores the output in the CodeCollector with its save path and file name.
 * getTemplateModel and getTemplateContent are helpers that coding calls in that order; both read
 * from the same AttributeBuilder (workspace ORM setting, table builder and template builder). The
 * table is read again on each coding call, so generating several templates for one table reads it
 * once per template.
 */
package cn.melnorio.commons.extra.codegen.generator.coder;

import cn.melnorio.commons.exception.BizException;
import cn.melnorio.commons.extra.codegen.enums.TemplateEnum;
import cn.melnorio.commons.extra.codegen.generator.builder.AttributeBuilder;
import cn.melnorio.commons.extra.codegen.generator.builder.TableBuilder;
import cn.melnorio.commons.extra.codegen.generator.builder.TemplateBuilder;
import cn.melnorio.commons.extra.codegen.model.CodeCollector;
import cn.melnorio.commons.extra.codegen.model.MyBatisXML;
import cn.melnorio.commons.extra.codegen.model.Table;
import cn.melnorio.commons.extra.codegen.model.TemplateModel;
import cn.melnorio.commons.extra.lang.FreemarkerUtils;
import cn.melnorio.commons.io.IOUtils;
import cn.melnorio.commons.lang.DateUtils;
import cn.melnorio.commons.lang.StringUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

/**
 * 根据模板生成代码
 */
public class Coder {

    private static final Logger log = Logger.getLogger(Coder.class.getName());

    /**
     * 根据模板生成代码，并填充到代码集装箱
     *
     * @param collector       代码集装箱
     * @param attributeCollector 属性构造器
     * @param templateEnum    模板
     * @throws BizException 根据模板生成失败
     */
    public static void coding(CodeCollector collector, AttributeBuilder attributeCollector, TemplateEnum templateEnum) throws BizException {
        // Any failure, including a BizException from reading the table, is caught below and
        // rewrapped as a single BizException with the template-generation message.
        try {
            // A null template does nothing: the collector is left untouched and no exception is
            // raised.
            if (templateEnum == null) {
                return;
            }

            TemplateModel templateModel = getTemplateModel(attributeCollector, templateEnum);
            //模块前缀(如 Task)
            String modelPrefix = templateModel.getModelPrefix();

            //获取模板内容
            String templateContent = getTemplateContent(attributeCollector, templateEnum);
            // Freemarker reads the model through its getter-based properties, so renaming a
            // TemplateModel property breaks templates that refer to it.
            String content = FreemarkerUtils.getFreemarkerContent(templateContent, templateModel);
            //类名称(带后缀)
            String fileName = templateEnum.getFileName(modelPrefix, true);
            String relativeSavePath = templateEnum.getRelativeSavePath(attributeCollector.getWorkspace(), attributeCollector.getTableBuilder());

            collector.setCode(templateEnum, relativeSavePath, fileName, content);
        } catch (Exception e) {
            throw new BizException("根据模板生成失败", e);
        }
    }

    /**
     * 获取模板内容
     * <p>
     * 1.优先使用自定义模板
     * 2.根据orm来获取默认模板
     *
     * @param attributeCollector 属性构造器
     * @param templateEnum       模板
     * @return 模板内容
     */
    private static String getTemplateContent(AttributeBuilder attributeCollector, TemplateEnum templateEnum) {
        TemplateBuilder templateBuilder = attributeCollector.getTemplate();
        // Starting blank means that disabled customization, a missing map entry or a blank custom
        // text all fall through to the default lookup below.
        String templateContent = "";

        //设置自定义模板内容
        if (templateBuilder.isEnableCustomize()) {
            Map<TemplateEnum, String> customTemplateMap = templateBuilder.getCustomTemplateMap();
            templateContent = customTemplateMap.get(templateEnum);
        }

        //获取默认模板
        if (StringUtils.isBlank(templateContent)) {
            // The default path is built from the lower-cased ORM constant name and the template's
            // template field; for example, a constant JPA with template value controller.ftl would
            // load /META-INF/codegen/jpa_controller.ftl from the classpath.
            String ormFlag = attributeCollector.getWorkspace().getOrmEnum().name().toLowerCase();
            String templateLocation = "/META-INF/codegen/" + ormFlag + "_" + templateEnum.template;
            templateContent = IOUtils.toString(Coder.class.getResourceAsStream(templateLocation));
        }

        return templateContent;
    }

    /**
     * 获取模板所用实体
     *
     * @param attributeCollector 属性构造器
     * @param template           模板
     * @return 模板实体
     * @throws BizException 根据表生成失败
     */
    private static TemplateModel getTemplateModel(AttributeBuilder attributeCollector, TemplateEnum template) throws BizException {
        TableBuilder tableBuilder = attributeCollector.getTableBuilder();
        //表
        Table table = tableBuilder.readTable();
        //表生成的模块前缀
        String modelPrefix = tableBuilder.getModelPrefix(table);
        //模板
        TemplateModel model = new TemplateModel();
        // The model stores the ORM by its constant name as it is, while the template lookup uses
        // the lower-cased form.
        model.setOrm(attributeCollector.getWorkspace().getOrmEnum().name());
        model.setTableName(table.getName());
        // The creation time is stamped when the model is built, so each rendered file carries the
        // moment it was generated.
        model.setModelPrefix(modelPrefix)
                .setModelDesc(table.getDesc())
                .setCreatedTime(DateUtils.datetime2string(new Date()));
        //实体类后缀
        model.setEntitySuffix(TemplateEnum.ENTITY.suffix)
                .setDtoSuffix(TemplateEnum.DOMAIN.suffix);
        //包名
        model.setModule(tableBuilder.getModule())
                //根路径
                .setBasePackage(tableBuilder.getBasePackage())
                //当前模板同路径
                .setClassPackage(tableBuilder.getMvcPackage(template))
                //基础路径
                .setBaseRequestMapping("/" + tableBuilder.getMvcBaseRequestMapping(modelPrefix))
                //资源路径
                .setResourcePrefix(tableBuilder.getMvcBaseRequestMapping(modelPrefix));

        model.setKeyAutoIncrement(table.isPkAutoIncrement())
                .setKeyType(table.getPkType())
                .setColumnList(table.getColumns());

        // The imports are the fully qualified names of the sibling generated classes each layer
        // depends on: a controller gets the service and domain classes, a service gets the entity,
        // domain and repository, a repository gets the entity, and entity and domain get the
        // column type imports; any other template gets an empty list.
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

        //填充mybatis文件
        MyBatisXML myBatisXML = new MyBatisXML();
        // The MyBatis namespace is the repository's full class name, and the mapper XML data is
        // filled for every template, not only the repository.
        myBatisXML.setNamespace(tableBuilder.getClzFullName(TemplateEnum.REPOSITORY, modelPrefix));
        MapperCoder.newMapper(tableBuilder).fillMyBatisXml(myBatisXML);
        model.setMybatis(myBatisXML);

        // Logs the whole model at INFO on every call.
        log.info(model.toString());

        return model;
    }

    /**
     * Private constructor: the class is used only through its static method.
     */
    private Coder() {

    }

}
