/*
 * Tests local port forwarding through two SSH client wrappers against an embedded SSH server,
 * which is started once in a temporary directory before all tests and stopped after them. Each
 * test opens a target socket, adds the server's host key to the client's repository, forwards a
 * free local port to the target and checks that a byte written to that port reaches the target.
 * The static server field is shared by both tests and is set only in start.
 */
package cn.melnorio.commons.ssh;

import cn.melnorio.commons.TestHosts;
import cn.melnorio.commons.lang.SSHConnection;

import com.jcraft.jsch.JSchException;

import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Path;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.apache.sshd.server.SshServer;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

class SshForwardTest {

    private static SshServer server;

    @BeforeAll
    static void start(@TempDir Path root) throws Exception {
        server = TestHosts.startSshServer(root);
    }

    @AfterAll
    static void stop() throws Exception {
        server.stop(true);
    }

    /**
     * Writes byte 42 into the forwarded local port, then waits up to ten seconds for received to
     * yield 42, so a forward that never delivers fails the test with a TimeoutException.
     */
    private static void sendThroughForward(int localPort, CompletableFuture<Integer> received) throws Exception {
        try (Socket socket = new Socket("127.0.0.1", localPort); OutputStream out = socket.getOutputStream()) {
            out.write(42);
            out.flush();
            assertEquals(42, received.get(10, TimeUnit.SECONDS));
        }
    }

    @Test
    void sshBuilderForwardsLocalPort() throws Exception {
        CompletableFuture<Integer> received = new CompletableFuture<>();
        try (ServerSocket target = TestHosts.byteTarget(received)) {
            SshBuilder builder = SshBuilder.start();
            // The server's host key is added to the builder's repository before any session is
            // requested, so the client's host-key check can accept the server.
            TestHosts.trustHost(builder.getJSch().getHostKeyRepository(), server);
            int localPort = TestHosts.freePort();
            SshSession session = builder.session("127.0.0.1", server.getPort(), TestHosts.SSH_USER, TestHosts.SSH_PASSWORD)
                    .openPort(localPort, "127.0.0.1", target.getLocalPort());
            sendThroughForward(localPort, received);
            session.closePort(localPort);
            // After closePort the test expects connections to that local port to be refused.
            assertTrue(TestHosts.refusedSoon(localPort));
            // another port is another session, not the cached one
            assertThrows(JSchException.class, () -> builder.session("127.0.0.1", TestHosts.freePort(), TestHosts.SSH_USER, TestHosts.SSH_PASSWORD));
            builder.shutdown();
        }
    }

    @Test
    void sshConnectionForwardsPortAndChecksHostKey() throws Exception {
        SSHConnection connection = new SSHConnection();
        // This session gets no trusted host key, so connect is expected to fail with a
        // RuntimeException, showing that host keys are checked.
        SSHConnection.SSHSession unknown = connection.newSession("127.0.0.1", TestHosts.SSH_USER, TestHosts.SSH_PASSWORD, server.getPort());
        assertThrows(RuntimeException.class, unknown::connect);

        CompletableFuture<Integer> received = new CompletableFuture<>();
        try (ServerSocket target = TestHosts.byteTarget(received)) {
            SSHConnection.SSHSession session = connection.newSession("127.0.0.1", TestHosts.SSH_USER, TestHosts.SSH_PASSWORD, server.getPort());
            // Trust is added to this session's own repository before connect, unlike the first
            // session.
            TestHosts.trustHost(session.getSession().getHostKeyRepository(), server);
            session.connect();
            int localPort = TestHosts.freePort();
            session.forwardPort(localPort, "127.0.0.1", target.getLocalPort());
            sendThroughForward(localPort, received);
            // closeAll runs inside the try block, before try-with-resources closes the target
            // socket.
            connection.closeAll();
        }
    }
}
