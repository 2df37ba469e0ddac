/*
 * Runs SshBuilder and SshSession against an in-process SSH server whose file system is rooted at a
 * temporary directory. It covers host key checking, command execution, SFTP upload, an interactive
 * shell, local port forwarding and shutdown. A second test drives code generation through an
 * SshTunnelBuilder, where the generator's database address is the tunnel's forwarded local port.
 * Both tests share the server, which is stopped after them.
 */
package cn.melnorio.commons.extra.ssh;

import cn.melnorio.commons.TestHosts;
import cn.melnorio.commons.extra.codegen.CodeGenBuilder;
import cn.melnorio.commons.extra.codegen.TestDb;
import cn.melnorio.commons.extra.codegen.generator.builder.SshTunnelBuilder;
import cn.melnorio.commons.extra.codegen.model.CodeCollector;

import com.jcraft.jsch.ChannelSftp;
import com.jcraft.jsch.JSchException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.apache.sshd.server.SshServer;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

class SshSessionTest {

    private static SshServer server;
    private static Path root;

    @BeforeAll
    static void start(@TempDir Path dir) throws Exception {
        root = dir;
        // The static temp directory and server live for the whole class.
        server = TestHosts.startSshServer(root);
    }

    @AfterAll
    static void stop() throws Exception {
        server.stop(true);
    }

    private static SshSession session(SshBuilder builder) throws Exception {
        // Opens, or reuses, a session to the local test server with the shared credentials.
        return builder.session("127.0.0.1", server.getPort(), TestHosts.SSH_USER, TestHosts.SSH_PASSWORD);
    }

    @Test
    void execSftpShellAndPorts() throws Exception {
        SshBuilder builder = SshBuilder.getInstance();
        // a host whose key is not known is refused
        assertThrows(JSchException.class, () -> session(builder));
        // Adds the server's key to the builder's host key repository, so the next connection is
        // accepted.
        TestHosts.trustHost(builder.getJSch().getHostKeyRepository(), server);
        SshSession session = session(builder);
        // another port is another session, not the cached one
        assertThrows(JSchException.class, () -> builder.session("127.0.0.1", TestHosts.freePort(), TestHosts.SSH_USER, TestHosts.SSH_PASSWORD));
        assertEquals("hello\n", session.openExec("echo hello"));

        ChannelSftp sftp = session.openSftp();
        sftp.put(new ByteArrayInputStream("data".getBytes()), "/up.txt");
        // The SFTP path /up.txt lands at the root of the temp directory.
        assertEquals("data", new String(Files.readAllBytes(root.resolve("up.txt"))));
        List<String> names = new ArrayList<>();
        for (Object entry : sftp.ls("/")) {
            names.add(((ChannelSftp.LsEntry) entry).getFilename());
        }
        assertTrue(names.contains("up.txt"), names.toString());

        PipedOutputStream typed = new PipedOutputStream();
        ByteArrayOutputStream screen = new ByteArrayOutputStream();
        session.openShell(new PipedInputStream(typed), screen);
        // The shell evaluates $((40+2)), so shell-42 appears only in its output, not in the echoed
        // command line.
        typed.write("echo shell-$((40+2))\n".getBytes());
        typed.flush();
        // Polls up to 50 times at 100 ms intervals, five seconds in all, for the output.
        for (int i = 0; i < 50 && !screen.toString(StandardCharsets.UTF_8).contains("shell-42"); i++) {
            Thread.sleep(100);
        }
        assertTrue(screen.toString(StandardCharsets.UTF_8).contains("shell-42"));

        CompletableFuture<Integer> received = new CompletableFuture<>();
        try (ServerSocket target = TestHosts.byteTarget(received)) {
            int localPort = TestHosts.freePort();
            // Connections to localPort are forwarded through the session to the target server.
            session.openPort(localPort, "127.0.0.1", target.getLocalPort());
            try (Socket socket = new Socket("127.0.0.1", localPort); OutputStream out = socket.getOutputStream()) {
                out.write(7);
                // The single byte must reach the target within ten seconds.
                assertEquals(7, received.get(10, TimeUnit.SECONDS));
            }
            session.closePort(localPort);
        }
        builder.shutdown();
        // Shutting down the builder also disconnects channels opened from its sessions.
        assertFalse(sftp.isConnected());
    }

    @Test
    void codeGenThroughTunnel() throws Exception {
        TestDb.createTables();
        int localPort = TestHosts.freePort();
        // The generator connects to localPort, which the tunnel forwards to the database host and
        // port.
        CodeGenBuilder codeGen = TestDb.codeGen("127.0.0.1", localPort);
        codeGen.tables().table("t_order");
        List<CodeCollector> built = new ArrayList<>();
        SshTunnelBuilder tunnel = SshTunnelBuilder.builder(codeGen).enabled(true);
        TestHosts.trustHost(tunnel.getSshBuilder().getJSch().getHostKeyRepository(), server);
        // The callback given to execute runs while the tunnel is open, so codeGen.build reaches
        // the database through it.
        tunnel.openSession().setHost("127.0.0.1").setPort(server.getPort())
                .setUsername(TestHosts.SSH_USER).setPassword(TestHosts.SSH_PASSWORD)
                .openPort(localPort, TestDb.HOST, TestDb.PORT)
                .and()
                .execute(step -> built.addAll(codeGen.build()));
        assertEquals(1, built.size());
        assertTrue(built.get(0).getEntity().getContent().contains("orderNo"));
        // Once execute returns, the forwarded port is expected to start refusing connections soon,
        // which shows the tunnel was closed.
        assertTrue(TestHosts.refusedSoon(localPort));
    }
}
