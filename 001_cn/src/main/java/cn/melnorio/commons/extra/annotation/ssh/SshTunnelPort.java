/*
 * Describes one forwarded port: a local port mapped to a remote host and port. It is used inside
 * SshTunnel.tunnelPorts and, like that annotation, is kept only in source.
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
public @interface SshTunnelPort {
  int localPort();

  String remoteHost();

  int remotePort();
}
