/*
 * Builds the TemplateModel for one table by reading the table builder and the workspace it reaches
 * through two and() steps. The steps run in a fixed order because each reads what the one before
 * it wrote. The table is stored first. Model info then supplies the model name. The entity is
 * built before the mapper, which imports the entity's full class name. The MyBatis XML path is set
 * last, since its file name comes from the mapper class name.
 */
package cn.melnorio.commons.extra.codegen.generator.coder;

import cn.melnorio.commons.collection.CollectionUtils;
import cn.melnorio.commons.exception.BizException;
import cn.melnorio.commons.extra.codegen.enums.ProjectEnum;
import cn.melnorio.commons.extra.codegen.enums.TemplateEnum;
import cn.melnorio.commons.extra.codegen.generator.builder.ConnectionBuilder;
import cn.melnorio.commons.extra.codegen.generator.builder.TableBuilder;
import cn.melnorio.commons.extra.codegen.generator.builder.WorkspaceBuilder;
import cn.melnorio.commons.extra.codegen.model.TemplateModel;
import cn.melnorio.commons.lang.DateUtils;
import cn.melnorio.commons.lang.StringUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * TemplateModels factory.
 *
 */
public class ModelFactory {

    /**
     * Get template model from table builder.
     *
     * @param tableBuilder table builder
     * @return {@link TemplateModel}
     * @throws BizException if error throws
     */
    public static TemplateModel getTemplateModel(TableBuilder tableBuilder) throws BizException {
        TemplateModel out = new TemplateModel();
        WorkspaceBuilder workspace = tableBuilder.and().and().workspace();
        // Set before setModelInfo, which reads the table's name and description, and before
        // setEntityInfo, which takes the column imports from it.
        out.setTable(tableBuilder.getTable());
        setModelInfo(out, tableBuilder, workspace);
        setEntityInfo(out, tableBuilder, workspace);
        setMapperInfo(out, tableBuilder, workspace);
        setMyBatisXml(out, workspace);
        return out;
    }

    private static void setMyBatisXml(TemplateModel out, WorkspaceBuilder workspace) {
        // fillMyBatisXml runs on the model after entity and mapper info exist; the relative save
        // path is then set on out.getMybatis().
        MapperCoder.newMapper().fillMyBatisXml(out);
        // The XML file is named after the mapper class plus the MAPPER_XML file suffix, so
        // setMapperInfo must already have run.
        String xmlFileName = out.getMapper().getClassName() + TemplateEnum.MAPPER_XML.getFileSuffix();
        String module = out.getModel().getModule();
        //path
        List<String> xmlPathSegments = new ArrayList<>();
        xmlPathSegments.add(ProjectEnum.MAIN_RESOURCES.getPath());
        xmlPathSegments.add(workspace.getMybatisXmlPath());
        // A blank module adds no segment, so the path becomes resources path, XML path and file
        // name only; with module "sys" it becomes resources path, XML path, "sys", file name,
        // joined with "/".
        if (StringUtils.isNotBlank(module)) {
            xmlPathSegments.add(module);
        }
        xmlPathSegments.add(xmlFileName);
        out.getMybatis().setRelativeSavePath(StringUtils.join(xmlPathSegments, "/"));
    }

    /**
     * An explicit model name on the table builder is returned as is; otherwise the name is derived
     * from the table name with its prefix cut off, then passed through columnFieldToJava.
     */
    private static String getModelName(TableBuilder tableBuilder) {
        String modelName = tableBuilder.getModelName();
        if (StringUtils.isNotBlank(modelName)) {
            return modelName;
        }
        String name = tableBuilder.getTableName();
        ConnectionBuilder connection = tableBuilder.and().and().connection();
        // The table's own prefix wins; the connection's applies to tables that set none.
        String tablePrefix = StringUtils.getValue(tableBuilder.getTablePrefix(), connection.getTablePrefix());
        String tempTablePrefix = StringUtils.getValue(tablePrefix);
        String rawModelPrefix;
        // The prefix is removed only when the table name starts with it. For example, prefix
        // "t_" and table "t_user_info" give "user_info" before conversion.
        if (StringUtils.startsWith(name, tempTablePrefix)) {
            rawModelPrefix = StringUtils.substring(name, tempTablePrefix.length());
        } else {
            // A table name that lacks the prefix is converted whole, prefix included.
            rawModelPrefix = name;
        }
        return StringUtils.columnFieldToJava(rawModelPrefix, false);
    }

    private static void setModelInfo(TemplateModel out, TableBuilder tableBuilder, WorkspaceBuilder workspace) {
        TemplateModel.ModelInfo model = out.getModel();
        model.setModelName(getModelName(tableBuilder));
        model.setModule(tableBuilder.getModule());
        model.setOrm(workspace.getOrmEnum().name());
        // The creation time is the moment the model is built, formatted by DateUtils.
        model.setCreatedTime(DateUtils.datetime2string(new Date()));
        model.setTableName(out.getTable().getName());
        model.setModelDesc(out.getTable().getDesc());
        // Falls back to a fixed default author when the table builder gives none.
        model.setAuthor(StringUtils.getValue(tableBuilder.getAuthor(), "jdoe"));
    }

    private static void setMapperInfo(TemplateModel out, TableBuilder tableBuilder, WorkspaceBuilder workspace) {
        TemplateModel.JavaCodeInfo entity = out.getEntity();
        TemplateModel.ModelInfo model = out.getModel();
        TemplateModel.JavaCodeInfo mapper = out.getMapper();
        // The mapper takes its suffixes from the REPOSITORY template, and the class name is the
        // model name plus that suffix.
        mapper.setSuffix(TemplateEnum.REPOSITORY.getSuffix());
        mapper.setFileSuffix(TemplateEnum.REPOSITORY.getFileSuffix());
        // package
        List<String> mapperPackageSegments = new ArrayList<>();
        // Root package, repository package and module are each added only when not blank; for
        // example "org.demo", "dao" and "sys" join to "org.demo.dao.sys".
        if (StringUtils.isNotBlank(workspace.getRootPackage())) {
            mapperPackageSegments.add(workspace.getRootPackage());
        }
        if (StringUtils.isNotBlank(workspace.getRepositoryPackage())) {
            mapperPackageSegments.add(workspace.getRepositoryPackage());
        }
        if (StringUtils.isNotBlank(tableBuilder.getModule())) {
            mapperPackageSegments.add(tableBuilder.getModule());
        }
        // If all three are blank, the fallback package "generate.mapper" keeps the package name
        // from being empty.
        if (CollectionUtils.isEmpty(mapperPackageSegments)) {
            mapperPackageSegments.add("generate.mapper");
        }
        mapper.setPackageName(StringUtils.join(mapperPackageSegments, "."));
        mapper.setClassName(model.getModelName() + mapper.getSuffix());
        mapper.setFullClassName(mapper.getPackageName() + "." + mapper.getClassName());
        List<String> imports = new ArrayList<>();
        // Reads the entity's full class name, so setEntityInfo must run before this method.
        imports.add(entity.getFullClassName());
        mapper.setImports(imports);
        // The save path is the main Java path, "/", the full class name in package-path form, and
        // the REPOSITORY file suffix.
        mapper.setRelativeSavePath(ProjectEnum.MAIN_JAVA.getPath() + "/" + StringUtils.getPackagePath(mapper.getFullClassName()) + mapper.getFileSuffix());
    }

    private static void setEntityInfo(TemplateModel out, TableBuilder tableBuilder, WorkspaceBuilder workspace) {
        TemplateModel.JavaCodeInfo entity = out.getEntity();
        entity.setSuffix(TemplateEnum.ENTITY.getSuffix());
        entity.setFileSuffix(TemplateEnum.ENTITY.getFileSuffix());
        // package
        List<String> entityPackageSegments = new ArrayList<>();
        if (StringUtils.isNotBlank(workspace.getRootPackage())) {
            entityPackageSegments.add(workspace.getRootPackage());
        }
        // Same rule as the mapper package, but with the entity package and the "generate.entity"
        // fallback.
        if (StringUtils.isNotBlank(workspace.getEntityPackage())) {
            entityPackageSegments.add(workspace.getEntityPackage());
        }
        if (StringUtils.isNotBlank(tableBuilder.getModule())) {
            entityPackageSegments.add(tableBuilder.getModule());
        }
        if (CollectionUtils.isEmpty(entityPackageSegments)) {
            entityPackageSegments.add("generate.entity");
        }
        entity.setPackageName(StringUtils.join(entityPackageSegments, "."));

        // Depends on the model name that setModelInfo stored.
        entity.setClassName(out.getModel().getModelName() + entity.getSuffix());
        entity.setFullClassName(entity.getPackageName() + "." + entity.getClassName());
        // The entity's imports are the column imports computed on the table, not a list built
        // here.
        entity.setImports(out.getTable().getColumnImports());
        entity.setRelativeSavePath(ProjectEnum.MAIN_JAVA.getPath() + "/" + StringUtils.getPackagePath(entity.getFullClassName()) + entity.getFileSuffix());
    }

    /**
     * Only static methods are offered, so instances are blocked.
     */
    private ModelFactory() {
    }
}
