/*
 * Holds the parameters handed to code generation templates: a table, module metadata, entity and
 * mapper Java code descriptors, and a MyBatis XML part. Every nested object except table is
 * created eagerly, so a template can read or chain-set its fields without null checks.
 */
package cn.melnorio.commons.extra.codegen.model;

import java.util.List;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;
import lombok.experimental.Accessors;

/**
 * 模板参数模型
 */

@Getter
@Setter
@Accessors(chain = true)
@ToString
public class TemplateModel {

    /**
     * Starts null until assigned, unlike the other fields, which get a default instance.
     */
    private Table table;
    private ModelInfo model = new ModelInfo();
    /**
     * The entity and mapper descriptors share the JavaCodeInfo shape but are separate instances,
     * so filling one leaves the other unchanged.
     */
    private JavaCodeInfo entity = new JavaCodeInfo();
    private JavaCodeInfo mapper = new JavaCodeInfo();
    private MyBatisXML mybatis = new MyBatisXML();

    /**
     * The chain-style setters return this, so a descriptor can be filled in one expression;
     * equality compares every field, including the imports list.
     */
    @Getter
    @Setter
    @Accessors(chain = true)
    @EqualsAndHashCode
    @ToString
    public static class JavaCodeInfo {

        //e.g. 实体描述Class Description，如：订单表
        private String suffix;
        //e.g.文件后缀，如：Dao, Service, ServiceImpl之类的
        private String fileSuffix;
        //e.g.包名，如：gaea.demo.model
        private String packageName;
        //e.g.类名，如：Order
        private String className;
        //引入包名
        private List<String> imports;
        //e.g.完整类名，如：gaea.demo.model.Order
        private String fullClassName;
        //相对文件保存路径，如：gaea/demo/model/Order.java
        private String relativeSavePath;

    }

    @Getter
    @Setter
    @Accessors(chain = true)
    @EqualsAndHashCode
    @ToString
    public static class ModelInfo {

        private String modelName; //模块名称，缺省为指定包的最后一级
        private String modelDesc; //模块描述，缺省为modelName
        private String createdTime; //创建时间
        private String author; //作者
        private String orm; //ORM工具
        private String module; //所属模块
        private String tableName; //数据库表名

    }
}
