/*
 * Wraps one JSch session opened with a password and lets callers add and remove local port
 * forwards on it. getSession must run before openPort or closePort, since both use the session
 * field, which stays null until then. and() returns the owning SshBuilder so calls can chain back
 * to it. shutDown removes each local forward the session reports and then disconnects; a JVM
 * shutdown hook registered in the constructor also calls it.
 */
package cn.melnorio.commons.ssh;

import cn.melnorio.commons.lang.StringUtils;

import com.jcraft.jsch.JSchException;
import com.jcraft.jsch.Session;

import java.util.Arrays;
import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SshSession {

    private static final Logger log = LoggerFactory.getLogger(SshSession.class);

    /**
     * Null until getSession runs; shutDown returns early while it is still null.
     */
    private Session session = null;
    protected SshBuilder builder;

    public SshBuilder and() {
        return builder;
    }

    public SshSession(SshBuilder builder) {
        this.builder = builder;
        Runtime.getRuntime().addShutdownHook(new Thread(this::shutDown));
    }

    /**
     * 建立session
     *
     * @param sshHost
     * @param username
     * @param password
     * @param port
     * @return
     * @throws JSchException
     */
    public SshSession getSession(String sshHost, String username, String password,
                                 int port) throws JSchException {
        // The session is created from the builder's shared JSch instance, so every session from
        // one builder uses the same JSch object.
        session = builder.getJSch().getSession(username, sshHost, port);
        session.setPassword(password);
        session.connect();
        log.info("session connect successful, {}", session.getServerVersion());
        return this;
    }

    /**
     * 映射远程主机端口
     *
     * @param localPort
     * @param remoteHost
     * @param remotePort
     * @throws JSchException
     */
    public SshSession openPort(int localPort, String remoteHost, int remotePort)
            throws JSchException {
        // Binds localPort on this machine and forwards its connections through the SSH server to
        // remoteHost:remotePort.
        session.setPortForwardingL(localPort, remoteHost, remotePort);
        return this;
    }

    /**
     * 关闭远程主机端口
     *
     * @param localPort
     * @throws JSchException
     */
    public SshSession closePort(int localPort) throws JSchException {
        session.delPortForwardingL(localPort);
        return this;
    }

    /**
     * 关闭 session
     */
    public void shutDown() {
        if (session == null) {
            return;
        }
        // Forwards are released before disconnecting, so the local ports are freed first.
        delBindPorts();
        session.disconnect();
    }

    private synchronized void delBindPorts() {
        String[] portForwardingLArray = null;
        try {
            portForwardingLArray = session.getPortForwardingL();
            if (portForwardingLArray == null || portForwardingLArray.length == 0) {
                return;
            }
        } catch (JSchException e) {
            // If listing the forwards throws, the error is logged and the array stays null, so the
            // stream below runs over an empty array and removes nothing.
            log.error("shutdown session fail", e);
        }

        Arrays.stream(Optional.ofNullable(portForwardingLArray).orElse(new String[] {})).forEach(tempPortMapping -> {
            try {
                // The first colon-separated part of an entry, when numeric, is taken as the bound
                // local port; an entry such as "8080:db:3306" releases port 8080, and an entry
                // whose first part is not numeric is skipped.
                String[] split = StringUtils.split(tempPortMapping, ":");
                if (split.length == 0 || !StringUtils.isNumeric(split[0])) {
                    return;
                }
                int bindLocalPort = StringUtils.getIntValue(split[0]);
                session.delPortForwardingL(bindLocalPort);
                log.info("shutdown local port[{}] bind", bindLocalPort);
            } catch (JSchException e) {
                // A failure on one port is logged and the remaining ports are still released.
                log.error("shutdown local port fail", e);
            }
        });

    }

    private SshSession() {
    }
}
