package cn.melnorio.commons.extra.annotation.excel;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 枚举类的导入导出
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface ExcelPropertyFormatEnum {

    /**
     * 枚举类
     *
     * @return
     */
    Class<? extends Enum<?>> enumClass();

    /**
     * 根据枚举code 获取文本
     *
     * @return
     */
    String getTextMethod() default "getNameByCode";

    /**
     * 根据文本获取枚举code
     *
     * @return
     */
    String getCodeMethod() default "getCodeByName";
}
