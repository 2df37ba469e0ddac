/*
 * Constraint checked by a static boolean method on the enum class given in src. The method is
 * named by matches, isAny by default, and must take the field value's runtime class as its single
 * parameter. Optional lets a null value pass.
 */
package cn.melnorio.commons.validate;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import javax.validation.Constraint;
import javax.validation.Payload;

/**
 * 枚举值验证，传入枚举类型及其静态匹配方法名称(默认isAny，返回boolean)<br/>
 * 例如传入TestEnum那么 会调用：TestEnum::isAny(value) 方法
 */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
@Constraint(validatedBy = {VEnumValidator.class})
@Documented
public @interface VEnum {
    boolean optional() default false;

    Class<? extends Enum<?>> src();

    String matches() default "isAny";

    String message() default "{validator.invalid.venum}";

    Class<?>[] groups() default {};

    Class<? extends Payload>[] payload() default {};
}
