/*
 * Holds workspace-wide settings for where generated code goes and which persistence style it
 * targets; the constructor fills in defaults, and the chained Lombok setters override them.
 */
package cn.melnorio.commons.extra.codegen.generator.builder;

import cn.melnorio.commons.extra.codegen.CodeGenBuilder;
import cn.melnorio.commons.extra.codegen.enums.OrmEnum;
import cn.melnorio.commons.functional.AbstractBuilder;

import lombok.AccessLevel;
import lombok.Getter;
import lombok.Setter;
import lombok.experimental.Accessors;
import lombok.experimental.FieldDefaults;

/**
 * 代码生成工作空间定义
 **/
@FieldDefaults(makeFinal = false, level = AccessLevel.PRIVATE)
@Accessors(chain = true)
@Getter
@Setter
public class WorkspaceBuilder extends AbstractBuilder<CodeGenBuilder> {

    /**
     * 默认的包路径，适配后工程的路径生成
     * 例如:
     * <pre>
     *    rootPackage = "com.example"
     * </pre>
     */
    private String rootPackage;

    /**
     * 数据持久化的工具
     */
    private OrmEnum ormEnum;

    /**
     * mybatis映射文件的路径
     */
    private String mybatisXmlPath;

    /**
     * 仓储层的包路径
     */
    private String repositoryPackage;

    /**
     * 模型定义的包路径
     */
    private String entityPackage;

    public WorkspaceBuilder(CodeGenBuilder builder) {
        // TableBuilder reads ormEnum when each table is declared, so switch away from the MyBatis
        // default before declaring tables; rootPackage has no default and stays null until it is
        // set.
        super.builder = builder;
        // 默认mybatis的形式进行构建
        this.ormEnum = OrmEnum.MYBATIS;
        this.mybatisXmlPath = "mybatis";
        this.repositoryPackage = "mapper";
        this.entityPackage = "entity";
    }

}
