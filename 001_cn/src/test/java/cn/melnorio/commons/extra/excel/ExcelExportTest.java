/*
 * Exercises ExcelUtils.export with a plain bean list and with three exporter types: cursor-paged
 * simple, dynamic-column and multi-sheet. Each produced workbook is read back through EasyExcel
 * and compared row by row as cell text. Exporters hand their finished workbook to saveExcel as a
 * stream, so each test copies those bytes into a list and inspects them after export returns. A
 * last test covers ExcelImgUtils, which maps the pictures in an xlsx package to their media
 * entries and can copy those entries into a zip.
 */
package cn.melnorio.commons.extra.excel;

import cn.melnorio.commons.TestHosts;
import cn.melnorio.commons.collection.Tuple3;
import cn.melnorio.commons.extra.excel.export.DynamicColumnsExporter;
import cn.melnorio.commons.extra.excel.export.MultiSheetExporter;
import cn.melnorio.commons.extra.excel.export.SimpleExporter;
import cn.melnorio.commons.io.IOUtils;

import com.alibaba.excel.EasyExcelFactory;
import com.alibaba.excel.annotation.ExcelProperty;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.ZipFile;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

class ExcelExportTest {

    /**
     * The header labels come from the ExcelProperty values, and the first test expects them in
     * field declaration order.
     */
    @Data
    @NoArgsConstructor
    @AllArgsConstructor
    public static class User {
        @ExcelProperty("姓名")
        private String name;
        @ExcelProperty("年龄")
        private Integer age;
    }

    @Data
    @NoArgsConstructor
    @AllArgsConstructor
    public static class Order {
        @ExcelProperty("单号")
        private String no;
    }

    /**
     * Every row of one sheet, the header row first.
     */
    private static List<List<String>> rows(byte[] xlsx, int sheet) {
        // headRowNumber(0) makes EasyExcel treat no row as a header, so the header labels come
        // back as the first row and every data row index in the assertions is shifted by one.
        List<Map<Integer, String>> maps = EasyExcelFactory.read(new ByteArrayInputStream(xlsx)).sheet(sheet).headRowNumber(0).doReadSync();
        List<List<String>> rows = new ArrayList<>();
        // Each row map is keyed by column index, and its values are copied in iteration order; the
        // assertions rely on that order matching the column order.
        maps.forEach(map -> rows.add(new ArrayList<>(map.values())));
        return rows;
    }

    private static Set<File> tempXlsx() {
        // listFiles returns null when the directory cannot be listed, and that case becomes an
        // empty set so the before/during difference still works.
        File[] files = new File(System.getProperty("java.io.tmpdir")).listFiles((dir, name) -> name.endsWith(".xlsx"));
        return new HashSet<>(Arrays.asList(files == null ? new File[0] : files));
    }

    @Test
    void exportListWithHeadClass() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Two users give three rows: the header at index 0, then one row per element, so index 2
        // holds the second user.
        ExcelUtils.export("users", Arrays.asList(new User("张三", 30), new User("李四", 40)), User.class, out);
        List<List<String>> rows = rows(out.toByteArray(), 0);
        assertEquals(Arrays.asList("姓名", "年龄"), rows.get(0));
        // Integer cells are read back as text, so age 40 compares as "40".
        assertEquals(Arrays.asList("李四", "40"), rows.get(2));
    }

    /**
     * Shared base for the cursor-paged tests, which leaves getBatch and saveExcel to each test; a
     * batch size of 2 forces several fetches from five rows.
     */
    private abstract static class UserExporter implements SimpleExporter<User, Integer> {
        public String getBizDesc() {
            return "users";
        }

        public Class<User> getHeaderClz() {
            return User.class;
        }

        public int getBatchSize() {
            return 2;
        }

        /**
         * Empty progress hook, overridden where the counts are checked.
         */
        public void process(int processCount) {
        }
    }

    @Test
    void simpleExporterFetchesBatchesByCursor() {
        List<Integer> cursors = new ArrayList<>();
        List<Integer> progress = new ArrayList<>();
        List<byte[]> saved = new ArrayList<>();
        // Snapshot of the xlsx files already in the temp directory, so files created by the export
        // can be told apart.
        Set<File> before = tempXlsx();
        Set<File> during = new HashSet<>();
        ExcelUtils.export(new UserExporter() {
            // Serves five users u0..u4 two at a time, returning the batch, whether more remain,
            // and the next cursor: null→(u0,u1,true,2), 2→(u2,u3,true,4), 4→(u4,false,6), because
            // min(4+2,5)=5 and 6<5 is false.
            public Tuple3<List<User>, Boolean, Integer> getBatch(Integer startIndex, int limit) {
                cursors.add(startIndex);
                int from = startIndex == null ? 0 : startIndex;
                List<User> batch = new ArrayList<>();
                for (int i = from; i < Math.min(from + limit, 5); i++) {
                    batch.add(new User("u" + i, i));
                }
                return Tuple3.of(batch, from + limit < 5, from + limit);
            }

            public void process(int processCount) {
                progress.add(processCount);
            }

            public void saveExcel(InputStream inputStream) {
                // Taken while the workbook is being saved, to capture which temporary xlsx exists
                // at that moment.
                during.addAll(tempXlsx());
                saved.add(IOUtils.toByteArray(inputStream));
            }
        });
        // The first fetch gets a null cursor, and each later fetch gets the cursor returned before
        // it; no fourth call follows the false flag.
        assertEquals(Arrays.asList(null, 2, 4), cursors);
        // Progress receives the running row total after each batch: 2, then 2+2, then 4+1.
        assertEquals(Arrays.asList(2, 4, 5), progress);
        List<List<String>> rows = rows(saved.get(0), 0);
        // One header row plus five data rows.
        assertEquals(6, rows.size());
        assertEquals(Arrays.asList("u4", "4"), rows.get(5));
        // The export is expected to stage exactly one temporary xlsx and to delete it once
        // saveExcel has consumed it.
        during.removeAll(before);
        assertEquals(1, during.size());
        assertFalse(during.iterator().next().exists());
    }

    @Test
    void dynamicColumnsExporter() {
        List<byte[]> saved = new ArrayList<>();
        ExcelUtils.export(new DynamicColumnsExporter<Long>() {
            public String getBizDesc() {
                return "dynamic";
            }

            // One inner list per column, each holding that column's header text.
            public List<List<String>> getHeaderList() {
                return Arrays.asList(Collections.singletonList("列A"), Collections.singletonList("列B"));
            }

            public int getBatchSize() {
                return 10;
            }

            public Tuple3<List<List<Object>>, Boolean, Long> getBatch(Long startIndex, int limit) {
                // Returns both rows with a false flag, so a single fetch covers the export, and
                // the cursor 2L is never used.
                return Tuple3.of(Arrays.asList(Arrays.asList("a1", 1), Arrays.asList("a2", 2)), false, 2L);
            }

            public void saveExcel(InputStream inputStream) {
                saved.add(IOUtils.toByteArray(inputStream));
            }
        });
        List<List<String>> rows = rows(saved.get(0), 0);
        // Mixed String and Integer cells all read back as text.
        assertEquals(Arrays.asList(Arrays.asList("列A", "列B"), Arrays.asList("a1", "1"), Arrays.asList("a2", "2")), rows);
    }

    /**
     * Builds a one-shot sheet source: getBatch returns all of data at once with no further
     * batches. A null data list makes it throw, which simulates a failing sheet.
     */
    private static MultiSheetExporter.SheetExporter<Integer> sheet(String name, Class<?> head, List<Object> data) {
        return new MultiSheetExporter.SheetExporter<Integer>() {
            public String getSheetName() {
                return name;
            }

            public Class<?> getHeaderClz() {
                return head;
            }

            public Tuple3<List<Object>, Boolean, Integer> getBatch(Integer startIndex, int limit) {
                if (data == null) {
                    throw new IllegalStateException("source down");
                }
                return Tuple3.of(data, false, null);
            }

            public void process(int processCount) {
            }
        };
    }

    @Test
    void multiSheetExporter() {
        List<byte[]> saved = new ArrayList<>();
        ExcelUtils.export(new MultiSheetExporter() {
            public String getBizDesc() {
                return "multi";
            }

            public List<SheetExporter> getSheetExporter() {
                return Arrays.asList(sheet("users", User.class, Arrays.asList(new User("a", 1))),
                        sheet("orders", Order.class, Arrays.asList(new Order("N1"), new Order("N2"))));
            }

            public int getBatchSize() {
                return 100;
            }

            public void saveExcel(InputStream inputStream) {
                saved.add(IOUtils.toByteArray(inputStream));
            }
        });
        // Sheets appear in the order getSheetExporter lists them, index 0 users and index 1
        // orders, and each sheet uses its own header class.
        assertEquals(Arrays.asList(Arrays.asList("姓名", "年龄"), Arrays.asList("a", "1")), rows(saved.get(0), 0));
        assertEquals(Arrays.asList(Arrays.asList("单号"), Arrays.asList("N1"), Arrays.asList("N2")), rows(saved.get(0), 1));
    }

    @Test
    void failedExportsReachTheCaller() {
        assertThrows(RuntimeException.class, () -> ExcelUtils.export(new UserExporter() {
            public Tuple3<List<User>, Boolean, Integer> getBatch(Integer startIndex, int limit) {
                throw new IllegalStateException("source down");
            }

            public void saveExcel(InputStream inputStream) {
            }
        }));
        assertThrows(RuntimeException.class, () -> ExcelUtils.export(new DynamicColumnsExporter<Long>() {
            public String getBizDesc() {
                return "dynamic";
            }

            public List<List<String>> getHeaderList() {
                return Collections.singletonList(Collections.singletonList("列A"));
            }

            public int getBatchSize() {
                return 10;
            }

            public Tuple3<List<List<Object>>, Boolean, Long> getBatch(Long startIndex, int limit) {
                return Tuple3.of(Collections.singletonList(Collections.singletonList("a1")), false, 1L);
            }

            public void saveExcel(InputStream inputStream) throws java.io.IOException {
                // IOException is checked, so for assertThrows(RuntimeException) to pass, the
                // export has to rethrow it wrapped as unchecked.
                throw new java.io.IOException("disk full");
            }
        }));
        // one sheet fails: no workbook is saved
        List<byte[]> saved = new ArrayList<>();
        assertThrows(RuntimeException.class, () -> ExcelUtils.export(new MultiSheetExporter() {
            public String getBizDesc() {
                return "multi";
            }

            public List<SheetExporter> getSheetExporter() {
                return Arrays.asList(sheet("users", User.class, Arrays.asList(new User("a", 1))), sheet("orders", Order.class, null));
            }

            public int getBatchSize() {
                return 100;
            }

            public void saveExcel(InputStream inputStream) {
                saved.add(IOUtils.toByteArray(inputStream));
            }
        }));
        assertTrue(saved.isEmpty());
    }

    @Test
    void xlsxPictures(@TempDir Path dir) throws Exception {
        // Builds a workbook holding a single 40x30 PNG picture in the temp directory.
        File xlsx = TestHosts.xlsxWithPicture(dir, TestHosts.png(40, 30, java.awt.Color.CYAN));
        Map<String, String> map = ExcelImgUtils.getXlsxPicMap(xlsx);
        // The picture is keyed by the string 2_1, and its value is a path relative to the xl/
        // folder that starts with media/.
        String media = map.get("2_1");
        assertTrue(media.startsWith("media/"), String.valueOf(map));
        List<String> names = new ArrayList<>();
        // The callback receives the open zip and its media entries; only the one picture's entry
        // is expected.
        ExcelImgUtils.getXlsxMedias(xlsx, (zip, entries) -> entries.forEach(entry -> names.add(entry.getName())));
        assertEquals(Collections.singletonList("xl/" + media), names);
        File zip = dir.resolve("media.zip").toFile();
        ExcelImgUtils.getXlsxMediasZip(xlsx, zip.getPath());
        try (ZipFile zipFile = new ZipFile(zip)) {
            assertTrue(zipFile.getEntry("xl/" + media) != null);
        }
        File csv = dir.resolve("a.csv").toFile();
        assertTrue(csv.createNewFile());
        // An empty file that is not an xlsx package is rejected with a RuntimeException rather
        // than returning an empty map.
        assertThrows(RuntimeException.class, () -> ExcelImgUtils.getXlsxPicMap(csv));
    }
}
