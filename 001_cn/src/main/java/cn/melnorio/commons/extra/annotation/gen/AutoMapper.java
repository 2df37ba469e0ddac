package cn.melnorio.commons.extra.annotation.gen;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 自动生成mapper方法
 */
@Target({ElementType.TYPE})
@Retention(RetentionPolicy.SOURCE)
@Inherited
@Documented
public @interface AutoMapper {
    /**
     * table
     *
     * @return
     */
    String table();

    /**
     * auto prefix
     *
     * @return
     */
    String tablePrefix() default "";

    /**
     * model prefix
     *
     * @return
     */
    String modelPrefix() default "";

    /**
     * base dir
     *
     * @return
     */
    String rootPackage() default "generate";

    /**
     * mapper xml dir path
     *
     * @return
     */
    String mapperXmlPath() default "generate/mybatis";

    /**
     * module
     *
     * @return
     */
    String module() default "";

    /**
     * auto create enabled
     *
     * @return
     */
    AutoCreate create() default @AutoCreate;

    /**
     * auto config enabled
     *
     * @return
     */
    AutoConfig config() default @AutoConfig;
}
