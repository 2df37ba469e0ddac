/*
 * Caches open SSH sessions keyed by user, host and port, and shares one JSch instance, with its
 * known-hosts data, among them. Each getInstance call makes a separate builder with its own cache.
 * Each builder registers a JVM shutdown hook that closes every session it holds.
 */
package cn.melnorio.commons.extra.ssh;

import com.jcraft.jsch.JSch;
import com.jcraft.jsch.JSchException;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Ssh会话构造者
 *
 */

public class SshBuilder {
    /**
     * 会话集合
     */
    private final ConcurrentHashMap<String, SshSession> sessionMap = new ConcurrentHashMap<>();
    /**
     * JSch
     */
    private final JSch jSch = new JSch();

    private SshBuilder() {
        Runtime.getRuntime().addShutdownHook(new Thread(this::shutdown));
    }

    public void shutdown() {
        // Shuts down each cached session and then empties the map, so a later session call
        // connects anew.
        sessionMap.forEach((s, sshSession) -> sshSession.shutDown());
        sessionMap.clear();
    }

    public JSch getJSch() {
        return this.jSch;
    }

    public static SshBuilder getInstance() {
        return new SshBuilder();
    }

    public synchronized SshSession session(String host, int port, String username, String password) throws JSchException {
        // The key is user@host:port, for example u@h:22; the password is not part of it.
        String cacheKey = username + "@" + host + ":" + port;
        // Being synchronized, the lookup and the connect cannot race, so one key never gets two
        // connections. A failed connect throws before put, so nothing is cached.
        if (sessionMap.containsKey(cacheKey)) {
            return sessionMap.get(cacheKey);
        }
        SshSession sshSession = new SshSession(this).getSession(host, username, password, port);
        sessionMap.put(cacheKey, sshSession);
        return sshSession;
    }
}
