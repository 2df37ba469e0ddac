package cn.melnorio.commons;

import com.jcraft.jsch.HostKey;
import com.jcraft.jsch.HostKeyRepository;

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
 * Hosts and files the tests need: an Apache MINA SSHD server on 127.0.0.1 and an .xlsx with pictures.
 */
public final class TestHosts {

    public static final String SSH_USER = "tester";
    public static final String SSH_PASSWORD = "secret";

    private TestHosts() {
    }

    /**
     * SSH server with password login, exec, shell, sftp (rooted at sftpRoot) and port forwarding.
     */
    public static SshServer startSshServer(Path sftpRoot) throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        KeyPair hostKey = generator.generateKeyPair();
        SshServer server = SshServer.setUpDefaultServer();
        server.setHost("127.0.0.1");
        server.setPort(0);
        server.setKeyPairProvider(KeyPairProvider.wrap(hostKey));
        server.setPasswordAuthenticator((user, password, session) -> SSH_USER.equals(user) && SSH_PASSWORD.equals(password));
        server.setForwardingFilter(AcceptAllForwardingFilter.INSTANCE);
        server.setCommandFactory(ProcessShellCommandFactory.INSTANCE);
        server.setShellFactory(new ProcessShellFactory("/bin/sh", "/bin/sh"));
        server.setSubsystemFactories(Collections.singletonList(new SftpSubsystemFactory()));
        server.setFileSystemFactory(new VirtualFileSystemFactory(sftpRoot));
        server.start();
        return server;
    }

    /**
     * Makes the server's host key known to JSch, as a caller adds a host to its known hosts.
     */
    public static void trustHost(HostKeyRepository knownHosts, SshServer server) throws Exception {
        KeyPair keyPair = server.getKeyPairProvider().loadKeys(null).iterator().next();
        String entry = PublicKeyEntry.toString(keyPair.getPublic());
        byte[] blob = Base64.getDecoder().decode(entry.split(" ")[1]);
        knownHosts.add(new HostKey("[127.0.0.1]:" + server.getPort(), blob), null);
    }

    /**
     * A one-shot TCP server on 127.0.0.1 that completes with the first byte it receives.
     */
    public static ServerSocket byteTarget(CompletableFuture<Integer> received) throws IOException {
        ServerSocket target = new ServerSocket(0, 1, java.net.InetAddress.getLoopbackAddress());
        new Thread(() -> {
            try (Socket socket = target.accept(); InputStream in = socket.getInputStream()) {
                received.complete(in.read());
            } catch (IOException e) {
                received.completeExceptionally(e);
            }
        }).start();
        return target;
    }

    public static int freePort() throws IOException {
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }

    /**
     * An .xlsx whose first sheet has a PNG anchored at row 2, column 1 (cell B3).
     */
    public static File xlsxWithPicture(Path dir, byte[] png) throws IOException {
        File file = dir.resolve("pictures.xlsx").toFile();
        try (XSSFWorkbook workbook = new XSSFWorkbook(); FileOutputStream out = new FileOutputStream(file)) {
            XSSFSheet sheet = workbook.createSheet("s1");
            int pictureIndex = workbook.addPicture(png, Workbook.PICTURE_TYPE_PNG);
            XSSFDrawing drawing = sheet.createDrawingPatriarch();
            ClientAnchor anchor = workbook.getCreationHelper().createClientAnchor();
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
