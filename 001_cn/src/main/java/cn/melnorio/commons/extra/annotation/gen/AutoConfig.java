/*
 * Compile-time settings for code generation, placed on a type or nested as the config() member of
 * AutoMapper and GroupAutoMapper. Source retention means only an annotation processor sees it. The
 * values name the ORM, the properties file, and the property keys for the JDBC url, username and
 * password.
 */
package cn.melnorio.commons.extra.annotation.gen;

import cn.melnorio.commons.extra.codegen.enums.OrmEnum;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 自动配置
 */
@Target({ElementType.TYPE})
@Retention(RetentionPolicy.SOURCE)
@Inherited
@Documented
public @interface AutoConfig {

    // Defaults to true, so the bare @AutoConfig default in AutoMapper gives the same value as the
    // explicit enabled = true in GroupAutoMapper.
    boolean enabled() default true;

    /**
     * orm enum
     *
     * @return
     */
    OrmEnum orm() default OrmEnum.MYBATIS;

    /**
     * 抓取参数配置文件的路径，默认取codegen.properties
     *
     * @return
     */
    String configPropertiesLocation() default "codegen.properties";

    /**
     * 抓取参数配置
     *
     * @return
     */
    String configProperties() default "";

    /**
     * jdbc.url配置项, 用于抓取数据库结构（已加载到config属性中，可以放弃不配）
     *
     * @return
     */
    String jdbcUrlField() default "jdbc.url";

    /**
     * jdbc.username配置 值
     *
     * @return
     */
    String jdbcUsernameField() default "jdbc.username";

    /**
     * jdbc.password 配置项（配置已加载到config属性中，可以放弃不配）
     *
     * @return
     */
    String jdbcPasswordField() default "jdbc.password";

}
