/*
 * Exercises ZipUtils and IOUtils against real files in a JUnit temporary folder: packing folders
 * and single files, listing and filtering entries, extracting, copying jar entries, zipping
 * in-memory files, and copying streams and resources. Each test builds its inputs from scratch and
 * checks results by reading files back as UTF-8. The failure cases cover an unreadable file, a
 * duplicate entry and an entry that points outside the extraction folder.
 */
package cn.melnorio.commons.io;

import cn.melnorio.commons.domain.VirtualFile;
import cn.melnorio.commons.exception.BizException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

class ZipAndIoTest {

    /**
     * JUnit injects a fresh temporary folder for each test and deletes it afterwards.
     */
    @TempDir
    Path dir;

    private static String read(Path path) throws Exception {
        return new String(Files.readAllBytes(path), StandardCharsets.UTF_8);
    }

    @Test
    void zipUnzipSubZipAndList() throws Exception {
        Path src = dir.resolve("src");
        Files.createDirectories(src.resolve("sub"));
        Files.write(src.resolve("a.txt"), "A".getBytes());
        Files.write(src.resolve("sub/b.xml"), "B".getBytes());
        // a relative folder path: entry names are relative to the folder whatever form it is given in
        ZipUtils.zip(Paths.get("").toAbsolutePath().relativize(src).toString(), dir.toString(), "out.zip");

        File zip = dir.resolve("out.zip").toFile();
        List<String> all = new ArrayList<>();
        // The callback receives entries in the order they are stored, so the names are sorted
        // before they are compared.
        ZipUtils.listZip(zip, (zipFile, entry) -> all.add(entry.getName()));
        Collections.sort(all);
        // The folder itself is not an entry, while sub/ appears as a directory entry of its own.
        assertEquals(Arrays.asList("a.txt", "sub/", "sub/b.xml"), all);
        // Zipping a single file stores it at the root, so unzip writes one/a.txt.
        ZipUtils.zip(src.resolve("a.txt").toString(), dir.toString(), "one.zip");
        ZipUtils.unzip(dir.resolve("one.zip").toFile(), dir.resolve("one").toString());
        assertEquals("A", read(dir.resolve("one/a.txt")));

        ZipUtils.unzip(zip, dir.resolve("unzipped").toString());
        assertEquals("A", read(dir.resolve("unzipped/a.txt")));
        assertEquals("B", read(dir.resolve("unzipped/sub/b.xml")));

        // With true the kept entries lose their folder part, so sub/b.xml is stored as b.xml.
        ZipUtils.subZip(zip, dir.resolve("xml.zip").toString(), true, entry -> entry.getName().endsWith(".xml"));
        List<String> names = new ArrayList<>();
        ZipUtils.listZip(dir.resolve("xml.zip").toFile(), (zipFile, entry) -> names.add(entry.getName()));
        assertEquals(Arrays.asList("b.xml"), names);

        List<ZipEntry> filtered = new ArrayList<>();
        // This overload applies the filter first and hands all matching entries over in one list:
        // the two files, without sub/.
        ZipUtils.listZip(zip, entry -> !entry.isDirectory(), (zipFile, entries) -> filtered.addAll(entries));
        assertEquals(2, filtered.size());

        // a file that cannot be read fails the zip instead of leaving it incomplete
        Files.createSymbolicLink(src.resolve("gone.txt"), src.resolve("no-such-file"));
        // The link points at a file that does not exist, so reading it fails and zip must throw
        // BizException.
        assertThrows(BizException.class, () -> ZipUtils.zip(src.toString(), dir.toString(), "broken.zip"));
    }

    @Test
    void unzipSkipsEntryOutsideTarget() throws Exception {
        File zip = dir.resolve("evil.zip").toFile();
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            // ../evil.txt would resolve to dir/evil.txt, one level above the target folder.
            for (String name : new String[]{"../evil.txt", "good.txt"}) {
                out.putNextEntry(new ZipEntry(name));
                out.write(name.getBytes());
                out.closeEntry();
            }
        }
        ZipUtils.unzip(zip, dir.resolve("target").toString());
        assertTrue(Files.exists(dir.resolve("target/good.txt")));
        // The escaping entry is skipped while good.txt is still extracted.
        assertFalse(Files.exists(dir.resolve("evil.txt")));
    }

    @Test
    void copyJarEntriesAndZipVirtualFiles() throws Exception {
        File jar = dir.resolve("lib.jar").toFile();
        try (JarOutputStream out = new JarOutputStream(new FileOutputStream(jar))) {
            out.putNextEntry(new JarEntry("META-INF/conf/app.yml"));
            out.write("k: v".getBytes());
            out.closeEntry();
        }
        // With true the copy drops the entry's folders, so META-INF/conf/app.yml lands as
        // copied/app.yml.
        ZipUtils.copy(jar, dir.resolve("copied").toString(), true);
        assertEquals("k: v", read(dir.resolve("copied/app.yml")));

        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // The entry name comes from path rather than name, and content becomes the entry body.
        ZipUtils.zip(bytes, Arrays.asList(VirtualFile.builder().name("A.java").path("p/A.java").content("class A {}").build()));
        try (ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(bytes.toByteArray()))) {
            assertEquals("p/A.java", in.getNextEntry().getName());
            assertEquals("class A {}", IOUtils.toString(in));
        }
        VirtualFile twice = VirtualFile.builder().name("A.java").path("p/A.java").content("x").build();
        // The same path twice makes a duplicate entry, which ZipOutputStream refuses; zip reports
        // it as BizException.
        assertThrows(BizException.class, () -> ZipUtils.zip(new ByteArrayOutputStream(), Arrays.asList(twice, twice)));
    }

    @Test
    void ioUtilsCopiesAndReads() throws Exception {
        // Two characters take six UTF-8 bytes, so a wrong charset would show in the string check.
        byte[] data = "数据".getBytes(StandardCharsets.UTF_8);
        assertEquals("数据", IOUtils.toString(new ByteArrayInputStream(data)));
        assertEquals(data.length, IOUtils.toByteArray(new ByteArrayInputStream(data)).length);

        File dest = dir.resolve("new/deeper/copy.txt").toFile();
        // The parent folders new/deeper do not exist yet; the copy creates them.
        IOUtils.copyStream(new ByteArrayInputStream(data), dest);
        // A file-system path works as the source, and the missing folder other is created as well.
        IOUtils.copyResource(dest.getPath(), dir.resolve("other/copy2.txt").toString());
        assertEquals("数据", read(dir.resolve("other/copy2.txt")));
        // a plain file name is copied into the working directory
        File here = new File("copy-" + System.nanoTime() + ".txt");
        try {
            IOUtils.copyResource(dest.getPath(), here.getName());
            assertEquals("数据", read(here.toPath()));
        } finally {
            Files.deleteIfExists(here.toPath());
        }

        // The compiled test class is on the classpath, so the lookup has something to read.
        assertTrue(IOUtils.getResourceAsString(getClass().getClassLoader(), "cn/melnorio/commons/io/ZipAndIoTest.class").length() > 0);
    }
}
