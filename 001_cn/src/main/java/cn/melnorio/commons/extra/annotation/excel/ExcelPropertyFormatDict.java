package cn.melnorio.commons.extra.annotation.excel;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 字典的格式化注解
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface ExcelPropertyFormatDict {

    /**
     * 字典值
     *
     * @return
     */
    String dictCode();

    /**
     * 字典处理类
     *
     * @return
     */
    Class<?> dictBean();
}
