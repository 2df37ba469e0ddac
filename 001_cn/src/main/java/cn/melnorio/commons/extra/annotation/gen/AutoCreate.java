package cn.melnorio.commons.extra.annotation.gen;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 自动生成
 */
@Target({ElementType.TYPE})
@Retention(RetentionPolicy.SOURCE)
@Inherited
@Documented
public @interface AutoCreate {

    /**
     * 是否自动生成
     *
     * @return
     */
    boolean enabled() default true;

    /**
     * 从数据表生成xml
     *
     * @return
     */
    boolean autoMapperXML() default true;

    /**
     * 从数据表生成mapper
     *
     * @return
     */
    boolean autoMapper() default true;

    /**
     * 从数据表生成实体
     *
     * @return
     */
    boolean autoEntity() default true;

    /**
     * 是否生成dto
     *
     * @return
     */
    boolean autoDTO() default true;

    /**
     * 从数据表生成服务
     *
     * @return
     */
    boolean autoService() default false;

    /**
     * 是否生成controller
     *
     * @return
     */
    boolean autoController() default false;

    /**
     * 是否覆盖生成
     *
     * @return
     */
    boolean overrides() default false;
}
