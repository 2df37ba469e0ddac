/*
 * Runtime field marker naming an enum class plus two method names, by default getNameByCode and
 * getCodeByName, for text–code conversion.
 */
package cn.melnorio.commons.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface ExcelPropertyFormatEnum {

    Class<? extends Enum<?>> enumClass();

    String getTextMethod() default "getNameByCode";

    String getCodeMethod() default "getCodeByName";
}
