/*
 * Carries the values a code template reads for one table: naming prefixes and suffixes, module and
 * package names, the request mapping, imports, the key type and auto-increment flag, the column
 * list and the MyBatis fragments. It is a plain data holder whose setters all return this, so a
 * model can be built in one chained expression. toString renders the model as JSON.
 */
package cn.melnorio.commons.codegen.model;

import cn.melnorio.commons.lang.JacksonUtils;

import java.util.List;

/**
 * TemplateModel
 *
 */
public class TemplateModel {

    /**
     * 模型前缀
     */
    private String modelPrefix;
    /**
     * 模型说明
     */
    private String modelDesc;
    /**
     * 生成时间
     */
    private String createdTime;
    /**
     * 层 后缀
     */
    private String layerSuffix;
    /**
     * 实体后缀
     */
    private String entitySuffix;
    /**
     * 实体传输对象后缀
     */
    private String dtoSuffix;
    /**
     * 分包名
     */
    private String module;
    /**
     * 基础包
     */
    private String basePackage;
    /**
     * layer 包
     */
    private String classPackage;
    /**
     * 基础请求映射
     */
    private String baseRequestMapping;
    /**
     * Bean Imports
     */
    private List<String> classImports;
    /**
     * key 自增
     */
    private boolean keyAutoIncrement;
    /**
     * key 类型
     */
    private String keyType;

    /**
     * 列信息
     */
    private List<Column> columnList;

    /**
     * REST resource name
     */
    private String resourcePrefix;

    /**
     * MyBatisXML
     */
    private MyBatisXML mybatis = new MyBatisXML();


    @Override
    public String toString() {
        // Delegates to JacksonUtils.toJson, so printing or logging a model shows its values as
        // JSON instead of an object identity.
        return JacksonUtils.toJson(this);
    }

    public String getModelPrefix() {
        return modelPrefix;
    }

    public String getModelDesc() {
        return modelDesc;
    }

    public String getCreatedTime() {
        return createdTime;
    }

    public String getLayerSuffix() {
        return layerSuffix;
    }

    public String getEntitySuffix() {
        return entitySuffix;
    }

    public String getDtoSuffix() {
        return dtoSuffix;
    }

    public String getModule() {
        return module;
    }

    public String getBasePackage() {
        return basePackage;
    }

    public String getClassPackage() {
        return classPackage;
    }

    public String getBaseRequestMapping() {
        return baseRequestMapping;
    }

    public List<String> getClassImports() {
        return classImports;
    }

    /**
     * The getter uses the is prefix, so bean-style tools see this property as keyAutoIncrement.
     */
    public boolean isKeyAutoIncrement() {
        return keyAutoIncrement;
    }

    public String getKeyType() {
        return keyType;
    }

    public List<Column> getColumnList() {
        return columnList;
    }

    public String getResourcePrefix() {
        return resourcePrefix;
    }

    /**
     * Returns the held instance itself, so fragments set through it end up in this model. A new
     * model starts with an empty MyBatisXML rather than null.
     */
    public MyBatisXML getMybatis() {
        return mybatis;
    }

    /**
     * Every setter stores its argument and returns this. For example, new
     * TemplateModel().setModelPrefix(p).setModule(m) fills two fields in one expression.
     */
    public TemplateModel setModelPrefix(final String modelPrefix) {
        this.modelPrefix = modelPrefix;
        return this;
    }

    public TemplateModel setModelDesc(final String modelDesc) {
        this.modelDesc = modelDesc;
        return this;
    }

    public TemplateModel setCreatedTime(final String createdTime) {
        this.createdTime = createdTime;
        return this;
    }

    public TemplateModel setLayerSuffix(final String layerSuffix) {
        this.layerSuffix = layerSuffix;
        return this;
    }

    public TemplateModel setEntitySuffix(final String entitySuffix) {
        this.entitySuffix = entitySuffix;
        return this;
    }

    public TemplateModel setDtoSuffix(final String dtoSuffix) {
        this.dtoSuffix = dtoSuffix;
        return this;
    }

    public TemplateModel setModule(final String module) {
        this.module = module;
        return this;
    }

    public TemplateModel setBasePackage(final String basePackage) {
        this.basePackage = basePackage;
        return this;
    }

    public TemplateModel setClassPackage(final String classPackage) {
        this.classPackage = classPackage;
        return this;
    }

    public TemplateModel setBaseRequestMapping(final String baseRequestMapping) {
        this.baseRequestMapping = baseRequestMapping;
        return this;
    }

    /**
     * The list is kept by reference, so later changes to the caller's list show up in the model.
     */
    public TemplateModel setClassImports(final List<String> classImports) {
        this.classImports = classImports;
        return this;
    }

    /**
     * Being a primitive, this flag is false on any model where it was never set.
     */
    public TemplateModel setKeyAutoIncrement(final boolean keyAutoIncrement) {
        this.keyAutoIncrement = keyAutoIncrement;
        return this;
    }

    public TemplateModel setKeyType(final String keyType) {
        this.keyType = keyType;
        return this;
    }

    /**
     * As with classImports, the given list is stored by reference, not copied.
     */
    public TemplateModel setColumnList(final List<Column> columnList) {
        this.columnList = columnList;
        return this;
    }

    public TemplateModel setResourcePrefix(final String resourcePrefix) {
        this.resourcePrefix = resourcePrefix;
        return this;
    }

    /**
     * Replaces the default instance. Passing null makes getMybatis return null.
     */
    public TemplateModel setMybatis(final MyBatisXML mybatis) {
        this.mybatis = mybatis;
        return this;
    }

}
