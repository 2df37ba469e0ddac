package cn.melnorio.commons.extra.annotation.gen;

import cn.melnorio.commons.extra.annotation.ssh.SshTunnel;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 批量自动生成mapper
 */
@Target({ElementType.TYPE})
@Retention(RetentionPolicy.SOURCE)
@Inherited
@Documented
public @interface GroupAutoMapper {

    /**
     * 是否生效
     *
     * @return
     */
    boolean enabled();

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
     * auto prefix
     *
     * @return
     */
    String tablePrefix() default "t_";

    /**
     * module
     *
     * @return
     */
    String module() default "";

    /**
     * modes
     *
     * @return
     */
    AutoMapper[] value() default {};

    /**
     * auto create enabled
     *
     * @return
     */
    AutoCreate create() default @AutoCreate(enabled = true);

    /**
     * auto config enabled
     *
     * @return
     */
    AutoConfig config() default @AutoConfig(enabled = true);


    /**
     * sshTunnel enabled
     *
     * @return
     */
    SshTunnel sshTunnel() default @SshTunnel(enabled = false, host = "", username = "", password = "");
}
