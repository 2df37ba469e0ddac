package cn.melnorio.commons.extra.annotation.gen;

import cn.melnorio.commons.extra.codegen.enums.ComponentType;
import cn.melnorio.commons.extra.codegen.enums.JdbcMapperEnum;
import cn.melnorio.commons.extra.codegen.enums.SearchType;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 自动生成查询条件
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD})
@Inherited
@Documented
public @interface AutoField {

    /**
     * 是否为ID类型
     *
     * @return
     */
    boolean id() default false;

    /**
     * 列名
     *
     * @return
     */
    String columnName();

    /**
     * 列的数据库中字段的类型
     *
     * @return
     */
    JdbcMapperEnum columnType();

    /**
     * 标签，或注释
     *
     * @return
     */
    String label();

    /**
     * 字段名
     *
     * @return
     */
    String javaName();

    /**
     * 字段类型
     *
     * @return
     */
    Class<?> javaType();

    /**
     * 是否必须
     *
     * @return
     */
    boolean required() default true;

    /**
     * 插入时是否可以操作
     *
     * @return
     */
    boolean insert() default true;

    /**
     * 更新时是否可以操作
     *
     * @return
     */
    boolean update() default true;

    /**
     * 查询时是否可以操作
     *
     * @return
     */
    boolean select() default true;

    /**
     * 删除时是否可以操作
     *
     * @return
     */
    boolean delete() default false;

    /**
     * 字典类型
     *
     * @return
     */
    String dictType() default "";

    /**
     * 搜索类型
     *
     * @return
     */
    SearchType searchType() default SearchType.EQ;

    /**
     * 组件类型
     *
     * @return
     */
    ComponentType compType() default ComponentType.INPUT;

    /**
     * 排序
     *
     * @return
     */
    int sort() default 100;

}
