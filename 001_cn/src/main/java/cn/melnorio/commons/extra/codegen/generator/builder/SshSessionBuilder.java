/*
 * Collects SSH login settings and a list of local-to-remote port forwards for an SshTunnelBuilder.
 * openPort appends one forward per call and returns this builder, so several forwards chain in one
 * expression. The setters chain the same way.
 */
package cn.melnorio.commons.extra.codegen.generator.builder;

import cn.melnorio.commons.collection.Tuple3;
import cn.melnorio.commons.functional.AbstractBuilder;

import java.util.ArrayList;
import java.util.List;

import lombok.AccessLevel;
import lombok.Getter;
import lombok.Setter;
import lombok.experimental.Accessors;
import lombok.experimental.FieldDefaults;

/**
 * SSH会话的定义：登录信息和要转发的端口
 **/
@FieldDefaults(makeFinal = false, level = AccessLevel.PRIVATE)
@Accessors(chain = true)
@Getter
@Setter
public class SshSessionBuilder extends AbstractBuilder<SshTunnelBuilder> {

    private String host;

    /**
     * Defaults to 22, the standard SSH port.
     */
    private Integer port = 22;

    private String username;

    private String password;

    /**
     * 本地端口、远程主机、远程端口
     */
    private List<Tuple3<Integer, String, Integer>> openPorts = new ArrayList<>();

    public SshSessionBuilder(SshTunnelBuilder builder) {
        super.builder = builder;
    }

    /**
     * 将本地端口转发到远程主机的端口
     */
    public SshSessionBuilder openPort(int localPort, String remoteHost, int remotePort) {
        // Duplicates are kept. Entries stay in call order, each as local port, remote host and
        // remote port.
        openPorts.add(Tuple3.of(localPort, remoteHost, remotePort));
        return this;
    }
}
