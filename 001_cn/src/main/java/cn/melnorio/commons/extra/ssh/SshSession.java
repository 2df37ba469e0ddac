/*
 * Wraps one JSch session that getSession connects. Every channel and port-forward method uses that
 * session, so getSession must come first. Shell and SFTP channels are opened once and reused. Each
 * exec call opens and closes its own channel. Local port forwards are tracked by local port.
 * shutDown closes the channels and then the session; it runs from a JVM shutdown hook and from the
 * builder's shutdown.
 */
package cn.melnorio.commons.extra.ssh;

import cn.melnorio.commons.io.IOUtils;

import com.jcraft.jsch.ChannelExec;
import com.jcraft.jsch.ChannelSftp;
import com.jcraft.jsch.ChannelShell;
import com.jcraft.jsch.JSchException;
import com.jcraft.jsch.Session;
import com.jcraft.jsch.UserInfo;

import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Ssh会话
 *
 */

public class SshSession {
    private static final Logger log = LoggerFactory.getLogger(SshSession.class);
    private Session session = null;
    protected SshBuilder builder;
    private ChannelShell shell;
    private ChannelSftp sftp;
    /**
     * Maps a local port, as a string, to its "host:port" target; it holds only forwards that were
     * set up without error.
     */
    private final ConcurrentHashMap<String, String> openPortMap = new ConcurrentHashMap<>();

    /**
     * Returns the owning builder so calls can be chained back to it to open another session.
     */
    public SshBuilder and() {
        return this.builder;
    }

    public SshSession(SshBuilder builder) {
        this.builder = builder;
        Runtime.getRuntime().addShutdownHook(new Thread(this::shutDown));
    }

    public SshSession getSession(String sshHost, String username, String password, int port) throws JSchException {
        session = builder.getJSch().getSession(username, sshHost, port);
        session.setPassword(password);
        // 只连接主机密钥已在builder.getJSch()的known hosts中的主机
        session.setConfig("StrictHostKeyChecking", "yes");
        UserInfo userInfo = new JschUserInfo();
        session.setUserInfo(userInfo);
        // Blocks until authentication finishes and throws JSchException on failure, for example an
        // unknown host key or a wrong password.
        session.connect();
        log.info("session connect successful, {}", session.getServerVersion());
        return this;
    }

    public synchronized ChannelShell openShell(InputStream in, OutputStream out) {
        try {
            // Later calls return the first shell and ignore the streams they pass. If connecting
            // fails, the error is logged, null is returned and nothing is cached, so a later call
            // tries again.
            if (shell != null) {
                return shell;
            }
            ChannelShell channelShell = (ChannelShell) session.openChannel("shell");
            channelShell.setPty(true);
            channelShell.setInputStream(in);
            channelShell.setOutputStream(out);
            channelShell.connect(3000);
            shell = channelShell;
            return channelShell;
        } catch (JSchException e) {
            log.error("ChannelShell open fail", e);
        }
        return null;
    }

    public synchronized String openExec(String command) {
        ChannelExec exec = null;
        InputStream inputStream = null;
        try {
            exec = (ChannelExec) session.openChannel("exec");
            // The stream is fetched before connect so that no output is missed. It carries the
            // command's standard output, while standard error goes to this process's System.err.
            inputStream = exec.getInputStream();
            exec.setCommand(command);
            exec.setErrStream(System.err);
            exec.connect(3000);
            return IOUtils.toString(inputStream, StandardCharsets.UTF_8);
        } catch (Exception e) {
            log.error("ChannelExec open fail", e);
            // Failures give null rather than an exception. The finally block always closes the
            // stream and disconnects this one-off channel.
            return null;
        } finally {
            IOUtils.closeQuietly(inputStream);
            if (exec != null) {
                exec.disconnect();
            }
        }
    }

    public synchronized ChannelSftp openSftp() {
        try {
            // Same caching as the shell: one SFTP channel per session, opened with a 3000 ms
            // connect timeout, or null on failure.
            if (sftp != null) {
                return sftp;
            }
            ChannelSftp channelSftp = (ChannelSftp) session.openChannel("sftp");
            channelSftp.setPty(true);
            channelSftp.connect(3000);
            sftp = channelSftp;
            return channelSftp;
        } catch (JSchException e) {
            log.error("ChannelSftp open fail", e);
        }
        return null;
    }

    public synchronized SshSession openPort(int localPort, String remoteHost, int remotePort) throws JSchException {
        String localPortStr = String.valueOf(localPort);
        try {
            // A local port that is already forwarded is left as it is, even if the new call names
            // a different target.
            if (openPortMap.containsKey(localPortStr)) {
                return this;
            }
            openPortMap.put(localPortStr, remoteHost + ":" + remotePort);
            session.setPortForwardingL(localPort, remoteHost, remotePort);
        } catch (JSchException e) {
            // The entry added before the attempt is removed, so a failed forward does not block a
            // later retry on the same port.
            openPortMap.remove(localPortStr);
            throw e;
        }
        return this;
    }

    public synchronized SshSession closePort(int localPort) throws JSchException {
        try {
            session.delPortForwardingL(localPort);
        } finally {
            // The entry is dropped even when removing the forward throws, so the map never keeps a
            // port that may already be closed.
            openPortMap.remove(String.valueOf(localPort));
        }
        return this;
    }

    public void shutDown() {
        try {
            if (session != null) {
                // Closes SFTP and then the shell before the session. Errors are swallowed, and the
                // finally block disconnects the session again in case an earlier step threw first.
                if (sftp != null && sftp.isConnected()) {
                    sftp.disconnect();
                }
                if (shell != null && shell.isConnected()) {
                    shell.disconnect();
                }
                session.disconnect();
            }
        } catch (Exception ignored) {
        } finally {
            try {
                if (session != null) {
                    session.disconnect();
                }
            } catch (Exception ignored) {
            }
        }
    }

    private SshSession() {

    }

    /**
     * Supplies no password or passphrase and answers every prompt with false, so no prompt is ever
     * accepted and login uses the password set on the session.
     */
    private static class JschUserInfo implements UserInfo {

        @Override
        public String getPassphrase() {
            return null;
        }

        @Override
        public String getPassword() {
            return null;
        }

        @Override
        public boolean promptPassword(String message) {
            return false;
        }

        @Override
        public boolean promptPassphrase(String message) {
            return false;
        }

        @Override
        public boolean promptYesNo(String message) {
            return false;
        }

        @Override
        public void showMessage(String message) {

        }
    }
}
