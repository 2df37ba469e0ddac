/*
 * Ties each generated artifact to a class-name suffix, a file extension, a template file and an
 * output kind. getFileName builds the output file name from a model prefix. getRelativeSavePath
 * asks a TableBuilder for package or mapper data to decide the folder inside the project.
 */
package cn.melnorio.commons.codegen.enums;

import cn.melnorio.commons.codegen.generator.builder.TableBuilder;
import cn.melnorio.commons.lang.StringUtils;

/**
 * 模板类型
 *
 */
public enum TemplateEnum {
    /**
     * controller
     */
    CONTROLLER("Controller", ".java", "controller.ftl", TYPE.JAVA),
    /**
     * service
     */
    SERVICE("Service", ".java", "service.ftl", TYPE.JAVA),
    /**
     * repository
     */
    REPOSITORY("Repository", ".java", "repository.ftl", TYPE.JAVA),
    /**
     * Dto
     */
    DOMAIN("DTO", ".java", "model.ftl", TYPE.JAVA),
    /**
     * entity
     */
    ENTITY("Entity", ".java", "entity.ftl", TYPE.JAVA),
    /**
     * mapper
     */
    MAPPER("Mapper", ".xml", "mapper.ftl", TYPE.XML),
    /**
     * mapper_test
     */
    MAPPER_TEST("MapperTest", ".xml.test", "mapper_refer.ftl", TYPE.XML);

    /**
     * Serves two roles: it is appended to class names, and TableBuilder lowercases it to form the
     * sub-package. For example, DOMAIN gives class "UserDTO" in package "...dto".
     */
    public String suffix;
    public String fileSuffix;
    public String template;
    public TYPE type;

    public enum TYPE {
        /**
         * get java
         */
        JAVA,
        /**
         * get js
         */
        JS,
        /**
         * get h5
         */
        H5,
        /**
         * get xml
         */
        XML
    }

    TemplateEnum(String suffix, String fileSuffix, String template, TYPE type) {
        this.suffix = suffix;
        this.fileSuffix = fileSuffix;
        this.template = template;
        this.type = type;
    }

    public boolean isJava() {
        return type == TYPE.JAVA;
    }

    /**
     * With prefix "User", CONTROLLER gives "UserController.java" and MAPPER_TEST gives
     * "UserMapperTest.xml.test". Passing false drops the extension, giving "UserController".
     */
    public String getFileName(String modelPrefix, boolean withFileSuffix) {
        return modelPrefix + suffix + (withFileSuffix ? fileSuffix : "");
    }

    /**
     * 获取相对于当前项目的相对路径
     *
     * @return 保存的相对路径
     */
    public String getRelativeSavePath(TableBuilder tableBuilder) {
        // Java output goes under src/main/java in the folder for the layer package. The two mapper
        // kinds go under src/main/resources in the mapper XML folder.
        if (isJava()) {
            String mvcPackage = StringUtils.package2Path(tableBuilder.getMvcPackage(this));
            return ProjectEnum.MAIN_JAVA.path + "/" + mvcPackage;
        } else if (this == MAPPER || this == MAPPER_TEST) {
            return ProjectEnum.MAIN_RESOURCES.path + "/" + tableBuilder.getMapperXmlRelativePath();
        }
        return "";
    }
}
