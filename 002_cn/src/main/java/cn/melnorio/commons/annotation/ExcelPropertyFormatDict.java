/*
 * Runtime field marker carrying a dictionary code and dictionary bean class for reflective Excel
 * formatting code.
 */
package cn.melnorio.commons.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface ExcelPropertyFormatDict {

    String dictCode();

    Class<?> dictBean();
}
