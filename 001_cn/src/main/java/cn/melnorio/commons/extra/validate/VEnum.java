package cn.melnorio.commons.extra.validate;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import javax.validation.Constraint;
import javax.validation.Payload;

/**
 * 枚举校验
 */
@Constraint(validatedBy = VEnumValidator.class)
@Target({ElementType.FIELD})
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface VEnum {
    /**
     * 是否可以为空，是为true，否则为false
     */
    boolean optional() default false;

    /**
     * 源，实现了Enum的类
     *
     * @return
     */
    Class<? extends Enum<?>> src();

    /**
     * 校验方法
     *
     * @return
     */
    String matches() default "isAny";

    /**
     * 提示信息
     *
     * @return
     */
    String message() default "{validator.invalid.VEnum}";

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
}
