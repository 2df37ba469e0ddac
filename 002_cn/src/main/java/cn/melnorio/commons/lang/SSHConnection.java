/*
 * Creates password-authenticated SSH sessions through one JSch instance that loads known hosts
 * from ~/.ssh/known_hosts. Each session is also stored in a map keyed by host, username and port,
 * so it can be disconnected one at a time or all together. newSession only builds the inner
 * SSHSession and does not open it. The caller then uses that object to set up port forwarding and
 * to connect.
 */
package cn.melnorio.commons.lang;

import com.jcraft.jsch.JSch;
import com.jcraft.jsch.JSchException;
import com.jcraft.jsch.Session;

import java.util.HashMap;
import java.util.Map;

/**
 * Description: SSH连接
 *
 */
public class SSHConnection {

    /**
     * Maps each host, username and port key to its session. Creating a second session for the same
     * three values replaces the stored entry.
     */
    private final Map<String, Session> sessionMap = new HashMap<>();

    private final JSch jsch;

    public SSHConnection() {
        jsch = new JSch();
        try {
            jsch.setKnownHosts("~/.ssh/known_hosts");
        } catch (JSchException e) {
            // A known-hosts load failure makes the constructor itself fail with an unchecked
            // exception.
            throw new RuntimeException("Known Hosts Load Fail", e);
        }
    }

    /**
     * The session is stored before it is returned, so it can be closed by key even if connect was
     * never called.
     */
    public SSHSession newSession(String host, String username, String password, int sshPort) {
        String key = getCacheKey(host, username, sshPort);
        SSHSession sshSession = new SSHSession(this, host, username, password, sshPort);
        sessionMap.put(key, sshSession.getSession());
        return sshSession;
    }

    /**
     * An unknown key is a no-op. Returning this lets calls be chained.
     */
    public SSHConnection closeSession(String host, String username, int sshPort) {
        String key = getCacheKey(host, username, sshPort);
        Session session = sessionMap.get(key);
        if (session != null) {
            session.disconnect();
        }
        sessionMap.remove(key);
        return this;
    }

    public void closeAll() {
        for (Map.Entry<String, Session> entry : sessionMap.entrySet()) {
            entry.getValue().disconnect();
        }
        sessionMap.clear();
    }

    private String getCacheKey(String host, String username, int sshPort) {
        return "session_" + host + "_" + username + "_" + sshPort;
    }

    /**
     * This is an inner class because it uses the outer jsch. Its private constructor means
     * instances come only from newSession.
     */
    public class SSHSession {
        /**
         * 会话对象
         */
        private final Session session;

        SSHConnection connection;

        private SSHSession(SSHConnection connection, String host, String username, String password,
                           int sshPort) {
            try {
                this.connection = connection;
                // getSession only prepares the session. The password is used for authentication
                // when connect runs.
                this.session = jsch.getSession(username, host, sshPort);
                this.session.setPassword(password);
            } catch (JSchException e) {
                throw new RuntimeException("Session Created Fail", e);
            }
        }

        public void forwardPort(int localPort, String destHost, int destPort) {
            // Binds the local end to loopback only.
            this.forwardPort("127.0.0.1", localPort, destHost, destPort);
        }

        /**
         * 端口转发
         */
        public void forwardPort(String bindHost, int localPort, String destHost, int destPort) {
            try {
                // Connections to bindHost:localPort are carried through the SSH session to
                // destHost:destPort, which the remote side resolves.
                this.session.setPortForwardingL(bindHost, localPort, destHost, destPort);
            } catch (JSchException e) {
                throw new RuntimeException("Session ForwardPort Fail", e);
            }
        }

        public void connect() {
            try {
                this.session.connect();
            } catch (JSchException e) {
                throw new RuntimeException("Session Connect Fail", e);
            }
        }

        public Session getSession() {
            return session;
        }
    }


}
