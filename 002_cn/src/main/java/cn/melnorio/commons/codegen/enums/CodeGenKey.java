package cn.melnorio.commons.codegen.enums;

/**
 * 常量key
 *
 */
public class CodeGenKey {
    /**
     * 基础包名
     */
    public static final String BASE_PACKAGE = "basePackage";
    /**
     * 类包路径
     */
    public static final String CLASS_PACKAGE = "classPackage";
    /**
     * 模型描述字段名称
     */
    public static final String MODEL_DESC = "modelDesc";
    /**
     * 模型前缀
     */
    public static final String MODEL_PREFIX = "modelPrefix";
    /**
     * mvc层后缀，如:Controller、Service等
     */
    public static final String MVC_LAYER_SUFFIX = "mvcLayerSuffix";
    /**
     * 实体后缀
     */
    public static final String ENTITY_SUFFIX = "entitySuffix";
    /**
     * DTO后缀
     */
    public static final String DTO_SUFFIX = "dtoSuffix";
    /**
     * 类文件依赖
     */
    public static final String CLASS_IMPORTS = "classImports";
    /**
     * 基本RequestMapping
     */
    public static final String BASE_REQUEST_MAPPING = "baseRequestMapping";
    /**
     * 所有字段
     */
    public static final String COLUMN_LIST = "columnList";
    /**
     * 创建时间
     */
    public static final String CURRENT_DATETIME = "createdTime";
    /**
     * 自增ID
     */
    public static final String KEY_AUTO_INCREMENT = "keyAutoIncrement";
    /**
     * 主键类型
     */
    public static final String KEY_TYPE = "keyType";
    /**
     * 模块名称
     */
    public static final String MODULE = "module";
    /**
     * 资源路径前缀
     */
    public static final String RESOURCE_PREFIX = "resourcePrefix";
    /**
     * mybatis xml 命名空间
     */
    public static final String MYBATIS_XML_NAMESPACE = "mybatisXmlNameSpace";
}
