/*
 * Holds SSH session definitions and, when enabled, opens each session and its forwarded ports
 * before work runs and shuts them down afterwards. openSession() registers a SshSessionBuilder for
 * the caller to configure, and start() reads each one in list order. stop() hands shutdown to the
 * SshBuilder taken at construction. With enabled false, start() and stop() return at once, so
 * execute() only runs the callback.
 */
package cn.melnorio.commons.extra.codegen.generator.builder;

import cn.melnorio.commons.collection.Tuple3;
import cn.melnorio.commons.exception.BizException;
import cn.melnorio.commons.extra.codegen.CodeGenBuilder;
import cn.melnorio.commons.extra.ssh.SshBuilder;
import cn.melnorio.commons.extra.ssh.SshSession;
import cn.melnorio.commons.functional.AbstractBuilder;

import com.jcraft.jsch.JSchException;

import lombok.AccessLevel;
import lombok.Getter;
import lombok.Setter;
import lombok.experimental.Accessors;
import lombok.experimental.FieldDefaults;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

/**
 * SSH隧道的构造
 **/
@FieldDefaults(makeFinal = false, level = AccessLevel.PRIVATE)
@Accessors(chain = true)
@Getter
@Setter
public class SshTunnelBuilder extends AbstractBuilder<CodeGenBuilder> {

    /**
     * Ssh构造器
     */
    private SshBuilder sshBuilder;

    /**
     * 是否启用
     */
    private boolean enabled = false;

    /**
     * SshSession Builder
     */
    private List<SshSessionBuilder> sessionBuilders = new ArrayList<>();

    public static SshTunnelBuilder builder(CodeGenBuilder builder) {
        return new SshTunnelBuilder(builder);
    }

    /**
     * The SshBuilder comes from getInstance(), and both start() and stop() go through that
     * instance.
     */
    public SshTunnelBuilder(CodeGenBuilder builder) {
        super.builder = builder;
        this.sshBuilder = SshBuilder.getInstance();
    }

    /**
     * 是否启动隧道
     *
     * @param enabled boolean
     * @return SshTunnelBuilder
     */
    public SshTunnelBuilder enabled(boolean enabled) {
        this.enabled = enabled;
        return this;
    }

    /**
     * 打开SSH 会话
     *
     * @return SshSessionBuilder
     */
    public SshSessionBuilder openSession() {
        // The builder is added to the list before it is returned, so settings made on it
        // afterwards still count, because start() reads them only when it runs.
        SshSessionBuilder sshSessionBuilder = new SshSessionBuilder(this);
        this.sessionBuilders.add(sshSessionBuilder);
        return sshSessionBuilder;
    }

    /**
     * 启动会话
     *
     * @throws BizException 启动会话异常
     */
    public void start() {
        if (!enabled) {
            return;
        }
        // Sessions open in list order; a JSchException on one is rethrown as BizException and ends
        // the loop, and sessions opened before it are not closed here.
        for (SshSessionBuilder tempBuilder : sessionBuilders) {
            try {
                String host = tempBuilder.getHost();
                Integer port = tempBuilder.getPort();
                String username = tempBuilder.getUsername();
                String password = tempBuilder.getPassword();
                SshSession session = sshBuilder.session(host, port, username, password);
                List<Tuple3<Integer, String, Integer>> openPorts = tempBuilder.getOpenPorts();
                for (Tuple3<Integer, String, Integer> tempPort : openPorts) {
                    session.openPort(tempPort.f0, tempPort.f1, tempPort.f2);
                }
            } catch (JSchException e) {
                throw new BizException("start session fail", e);
            }
        }
    }

    /**
     * SSH隧道在启动、执行、结束时的动作
     *
     * @param consumer Consumer
     */
    public void execute(Consumer<String> consumer) {
        try {
            // start() sits inside the try so that stop() still runs in finally when opening a
            // session fails part way; the callback always receives the literal string execute.
            start();
            consumer.accept("execute");
        } finally {
            stop();
        }
    }

    /**
     * 停止会话
     */
    public void stop() {
        if (!enabled) {
            return;
        }
        this.sshBuilder.shutdown();
    }

}
