package cn.melnorio.commons.extra.validate;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import javax.validation.Constraint;
import javax.validation.Payload;

/**
 * 字符串UTF-8字节长度在[min, max]之内
 */
@Constraint(validatedBy = VBytesValidator.class)
@Target({ElementType.FIELD})
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface VBytes {

    /**
     * 最小字节数
     */
    int min() default 0;

    /**
     * 最大字节数
     */
    int max() default Integer.MAX_VALUE;

    /**
     * 提示信息
     *
     * @return
     */
    String message() default "{validator.invalid.VBytes}";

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
