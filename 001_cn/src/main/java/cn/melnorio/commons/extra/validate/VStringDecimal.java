/*
 * Declares a field constraint, checked by VStringDecimalValidator, for a number held as a string.
 * It carries a compare mode, a compare value also written as a string, a required fieldDesc and an
 * optional flag. Unlike the other flags here, optional defaults to true. The defaults pair GT with
 * "0".
 */
package cn.melnorio.commons.extra.validate;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import javax.validation.Constraint;
import javax.validation.Payload;

/**
 * 字符串浮点数校验
 */
@Constraint(validatedBy = VStringDecimalValidator.class)
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface VStringDecimal {
    /**
     * 是否可以为空，是为true，否则为false
     */
    boolean optional() default true;

    /**
     * 比较的方式
     * 不校验
     * 大于
     * 大于等于
     * 小于
     * 小于等于
     * 等于
     */
    CompareType compareType() default CompareType.GT;

    /**
     * 比较值
     */
    String compareValue() default "0";

    /**
     * 字段描述
     *
     * @return
     */
    String fieldDesc();

    /**
     * 提示信息
     *
     * @return
     */
    String message() default "{validator.invalid.VStringDecimal}";

    /**
     * 分组
     *
     * @return
     */
    Class<?>[] groups() default {};

    /**
     * 传递值
     *
     * @return
     */
    Class<? extends Payload>[] payload() default {};

    /**
     * As a member of an annotation type, this enum is implicitly public and static, so other code
     * refers to it as VStringDecimal.CompareType.
     */
    enum CompareType {
        /**
         * 不校验
         * 大于
         * 大于等于
         * 小于
         * 小于等于
         * 等于
         */
        NONE, GT, GTE, LT, LTE, EQ
    }
}
