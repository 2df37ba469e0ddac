/*
 * Declares settings for an SSH tunnel on a type: the host, a port that defaults to 22, the
 * credentials and any forwarded ports. The annotation is kept only in source, so it is not present
 * at run time.
 */
package cn.melnorio.commons.extra.annotation.ssh;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ ElementType.TYPE })
@Retention(value = RetentionPolicy.SOURCE)
@Inherited
@Documented
public @interface SshTunnel {
  boolean enabled();

  String host();

  int port() default 22;

  String username();

  String password();

  SshTunnelPort[] tunnelPorts() default {};
}
