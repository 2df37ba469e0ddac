package cn.melnorio.commons.ssh;

import com.jcraft.jsch.JSch;
import com.jcraft.jsch.JSchException;

import java.util.concurrent.ConcurrentHashMap;

/**
 * 描述 : session id由用户名 + ip + 端口组成
 */
public class SshBuilder {

    private final ConcurrentHashMap<String, SshSession> sessionMap = new ConcurrentHashMap<>();
    private final JSch jSch = new JSch();

    private SshBuilder() {
        // On JVM exit, every cached session is shut down.
        Runtime.getRuntime().addShutdownHook(new Thread(this::shutdown));
    }

    public void shutdown() {
        sessionMap.forEach((key, sshSession) -> sshSession.shutDown());
    }

    public JSch getJSch() {
        return jSch;
    }

    public static SshBuilder start() {
        return new SshBuilder();
    }

    /**
     * 返回缓存中的 session 或者 新起一个session
     *
     * @param host
     * @param port
     * @param username
     * @param password
     * @return
     * @throws JSchException
     */
    public synchronized SshSession session(String host, int port, String username, String password) throws JSchException {

        // The cache key is user, host and port, so a later call for the same three with a
        // different password gets the cached session back.
        String cacheKey = username + "@" + host + ":" + port;
        if (sessionMap.containsKey(cacheKey)) {
            return sessionMap.get(cacheKey);
        } else {
            // Connecting happens before caching, so a failed connect throws and leaves nothing in
            // the map.
            SshSession sshSession = new SshSession(this).getSession(host, username, password, port);
            sessionMap.put(cacheKey, sshSession);
            return sshSession;
        }
    }

}
