/*
 * Test fixtures that start real local services and build sample data. startSshServer runs an SSH
 * server on a random loopback port with password login, exec, a shell, SFTP and forwarding;
 * trustHost then registers that server's host key with a JSch HostKeyRepository, so it must be
 * called after the server has started. byteTarget, refusedSoon and freePort give forwarding tests
 * a listening end, a way to wait until a forwarded port closes, and a spare port. The remaining
 * helpers build an API body, a PNG and an .xlsx containing that PNG.
 */
package cn.melnorio.commons;

import cn.melnorio.commons.domain.ApiBody;

import com.jcraft.jsch.HostKey;
import com.jcraft.jsch.HostKeyRepository;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Path;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.Base64;
import java.util.Collections;
import java.util.concurrent.CompletableFuture;

import javax.imageio.ImageIO;

import org.apache.poi.ss.usermodel.ClientAnchor;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFDrawing;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.apache.sshd.common.config.keys.PublicKeyEntry;
import org.apache.sshd.common.file.virtualfs.VirtualFileSystemFactory;
import org.apache.sshd.common.keyprovider.KeyPairProvider;
import org.apache.sshd.server.SshServer;
import org.apache.sshd.server.forward.AcceptAllForwardingFilter;
import org.apache.sshd.server.shell.ProcessShellCommandFactory;
import org.apache.sshd.server.shell.ProcessShellFactory;
import org.apache.sshd.sftp.server.SftpSubsystemFactory;

/**
 * Hosts, files, keys and request bodies the tests need: an Apache MINA SSHD server on 127.0.0.1 and an .xlsx with pictures.
 */
public final class TestHosts {

    /**
     * The only user name and password the SSH server's password authenticator accepts.
     */
    public static final String SSH_USER = "tester";
    public static final String SSH_PASSWORD = "secret";
    /**
     * A fixed 1024-bit RSA pair, for annotations whose keys must be constants.
     */
    public static final String RSA_PRIVATE_KEY = "MIICdwIBADANBgkqhkiG9w0BAQEFAASCAmEwggJdAgNGKsZZVRvAB10aWYiNzLse2+JA5YpZoFWWkNV0HRGQhU7Br6+HKFrYLumTKEiG2BI+RyYiWyt3kwUZN7hMUwcFq9zZzIIYkh/L85w5Xb+3iMj+s8FrHOF9Cs0T2KoLM94VbyLVQH+Ur1BcjYJEkicGvsE+XGcN+59nf6MjHnIsfVYItadITdCYRKPHkCCDmQVe9RUXzgadL8FCuKjcaHoZYDibe9OoIF9pYt/5fDMzpA/c70NmGFDACaHcpwXNyu9jtBe3tDieM8oPNWQY6YyRLzVHKTHrLdoogv8ENYaynNVQKOPXpqiWCO/qeHEcIwlZWsb8aFbfl3w7qVpFusDSGLaePAqpBkFwsUywkxLFUQZMKm6EOyf9XNIH6J+GhK3kDldt+7oB7OuZmINflhGDUyXw3DjD2UpKFiEjJeT1l1IqRwVPK/xGxX8JvGNeELjRTgDJwOV4xcp3rnbOFpW9mZUxWj2L1EzqK4drE6Zf1gxVJmr47h1BUhCIqIZ1axGLCBxIIcp8bfmZAohXp0SF7eiQ6LGCP5cqNNk4zFmxfrrp9i6EZB2yhvCoh6R1lMxLRtQtpOx/DSQrXFgo5l+bN/V4rU0TDKsxgXYlg15dNGdqx0Z5AUVXLRpoJV0+3j3z8jJo9EVtGEUG+j2wnyu43xwjjozI3sqNhw4j+AlDgS9mATw51Qu5g17oCY5FhQLNoibhMxbL1NEKPXtdEdCEgY8Ttlmaj4UmAei5HwrnpCE+6i6js/BY0g40XMpb18KRg9SbKfEKEp2GhGAfItSrU3trt+AjXF+A9hy=";
    public static final String RSA_PUBLIC_KEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCnT1Otmzi51HE5atPkFfQGjYVR2bF0egQAD7SNRp+vlkz4BwonCA14ktxSPjKFL0Lc+5rUEWNnlFoaDL/MVYgFVYnvyOPW+2XfuaxnPpuCKEQQt0o+xdTqxGO9jrpj1F1vim9gX3SmT3Ysl77FPkkHV/vPHKd18kJkasFUjHHnWQIDAQAB";

    private TestHosts() {
    }

    /**
     * SSH server with password login, exec, shell, sftp (rooted at sftpRoot) and port forwarding.
     */
    public static SshServer startSshServer(Path sftpRoot) throws Exception {
        // A new 2048-bit RSA host key is generated on every start, so clients must trust the
        // server through trustHost rather than a fixed key.
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        KeyPair hostKey = generator.generateKeyPair();
        SshServer server = SshServer.setUpDefaultServer();
        server.setHost("127.0.0.1");
        // Port 0 lets the system pick a free port; the real port is available from
        // server.getPort() once start() has run.
        server.setPort(0);
        server.setKeyPairProvider(KeyPairProvider.wrap(hostKey));
        server.setPasswordAuthenticator((user, password, session) -> SSH_USER.equals(user) && SSH_PASSWORD.equals(password));
        server.setForwardingFilter(AcceptAllForwardingFilter.INSTANCE);
        // Exec requests run as processes on this machine, and the shell is /bin/sh, so these tests
        // need a Unix-like host.
        server.setCommandFactory(ProcessShellCommandFactory.INSTANCE);
        server.setShellFactory(new ProcessShellFactory("/bin/sh", "/bin/sh"));
        server.setSubsystemFactories(Collections.singletonList(new SftpSubsystemFactory()));
        // SFTP paths resolve inside sftpRoot, which acts as the file system root for sessions.
        server.setFileSystemFactory(new VirtualFileSystemFactory(sftpRoot));
        server.start();
        return server;
    }

    /**
     * Makes the server's host key known to JSch, as a caller adds a host to its known hosts.
     */
    public static void trustHost(HostKeyRepository knownHosts, SshServer server) throws Exception {
        // The key provider wraps the single generated pair, so the first key loaded is the host
        // key.
        KeyPair keyPair = server.getKeyPairProvider().loadKeys(null).iterator().next();
        String entry = PublicKeyEntry.toString(keyPair.getPublic());
        // The OpenSSH-style entry is the key type, a space, then the Base64 key blob; the blob is
        // the second part.
        byte[] blob = Base64.getDecoder().decode(entry.split(" ")[1]);
        // JSch stores hosts on ports other than 22 as [host]:port, so this is the name it looks up
        // when connecting to the random port.
        knownHosts.add(new HostKey("[127.0.0.1]:" + server.getPort(), blob), null);
    }

    /**
     * A one-shot TCP server on 127.0.0.1 that completes with the first byte it receives.
     */
    public static ServerSocket byteTarget(CompletableFuture<Integer> received) throws IOException {
        // Port 0 on the loopback address with a backlog of 1; the accept thread serves exactly one
        // connection.
        ServerSocket target = new ServerSocket(0, 1, java.net.InetAddress.getLoopbackAddress());
        new Thread(() -> {
            try (Socket socket = target.accept(); InputStream in = socket.getInputStream()) {
                // read() returns -1 if the peer closes before sending, and the future completes
                // with that value.
                received.complete(in.read());
            } catch (IOException e) {
                received.completeExceptionally(e);
            }
        }).start();
        return target;
    }

    /**
     * JSch closes a forwarded listener a moment after the session, so the port is polled until refused.
     */
    public static boolean refusedSoon(int port) throws InterruptedException {
        // Up to 50 tries, 100 ms apart, so the wait ends after about five seconds.
        for (int i = 0; i < 50; i++) {
            // A successful connect means the port is still listening, so the loop sleeps and tries
            // again; only a refused connection returns true.
            try (Socket ignored = new Socket("127.0.0.1", port)) {
                Thread.sleep(100);
            } catch (IOException e) {
                return true;
            }
        }
        return false;
    }

    public static int freePort() throws IOException {
        // The socket is closed on return, releasing the port so the caller can bind it afterwards.
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }

    /**
     * An API body with every field set and a current timestamp.
     */
    public static ApiBody apiBody(String bizData) {
        ApiBody body = new ApiBody();
        body.setVersion("1.0");
        body.setAppId("app");
        body.setNonStr("nonce");
        // Millisecond timestamp taken at the moment of the call, so each body built is current.
        body.setTimestamp(String.valueOf(System.currentTimeMillis()));
        body.setBizData(bizData);
        return body;
    }

    /**
     * A PNG of one colour with an orange oval in the middle.
     */
    public static byte[] png(int width, int height, Color color) throws IOException {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D graphics = image.createGraphics();
        graphics.setColor(color);
        graphics.fillRect(0, 0, width, height);
        graphics.setColor(Color.ORANGE);
        // The oval spans the middle half of each side: for 200 by 100 it starts at (50, 25) and
        // measures 100 by 50.
        graphics.fillOval(width / 4, height / 4, width / 2, height / 2);
        graphics.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    /**
     * An .xlsx whose first sheet has a PNG anchored at row 2, column 1 (cell B3).
     */
    public static File xlsxWithPicture(Path dir, byte[] png) throws IOException {
        File file = dir.resolve("pictures.xlsx").toFile();
        // Both the workbook and the output stream are closed by try-with-resources after write has
        // finished.
        try (XSSFWorkbook workbook = new XSSFWorkbook(); FileOutputStream out = new FileOutputStream(file)) {
            XSSFSheet sheet = workbook.createSheet("s1");
            int pictureIndex = workbook.addPicture(png, Workbook.PICTURE_TYPE_PNG);
            XSSFDrawing drawing = sheet.createDrawingPatriarch();
            ClientAnchor anchor = workbook.getCreationHelper().createClientAnchor();
            // Anchor indexes are zero-based, so row 2, column 1 is cell B3; the end at row 4,
            // column 3 with no offsets stops at the corner of D5, so the picture covers B3 to C4.
            anchor.setRow1(2);
            anchor.setCol1(1);
            anchor.setRow2(4);
            anchor.setCol2(3);
            drawing.createPicture(anchor, pictureIndex);
            workbook.write(out);
        }
        return file;
    }
}
