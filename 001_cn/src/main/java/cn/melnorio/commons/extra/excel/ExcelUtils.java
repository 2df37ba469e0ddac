/*
 * Writes Excel workbooks with EasyExcel. One overload writes a whole list straight to a caller's
 * stream. The three exporter-driven overloads write to a temporary .xlsx, pull rows in batches
 * through getBatch, start a new sheet each time 1,000,000 rows are reached, call finish, and pass
 * an InputStream of the file to saveExcel. doFinally then closes the writer, deletes the temp file
 * and logs the elapsed time. Failures are wrapped in BizException. The multi-sheet overload sends
 * each SheetExporter through writeSingleSheet, and all of them share one ExcelWriter.
 */
package cn.melnorio.commons.extra.excel;

import cn.melnorio.commons.collection.CollectionUtils;
import cn.melnorio.commons.collection.Tuple3;
import cn.melnorio.commons.exception.BizException;
import cn.melnorio.commons.extra.excel.export.DynamicColumnsExporter;
import cn.melnorio.commons.extra.excel.export.MultiSheetExporter;
import cn.melnorio.commons.extra.excel.export.SimpleExporter;
import cn.melnorio.commons.extra.excel.style.StyleCellWriteHandler;
import cn.melnorio.commons.lang.RandomUtils;

import com.alibaba.excel.EasyExcelFactory;
import com.alibaba.excel.ExcelWriter;
import com.alibaba.excel.write.builder.ExcelWriterSheetBuilder;
import com.alibaba.excel.write.metadata.WriteSheet;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.commons.io.FileUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Excel导出工具类
 */
public class ExcelUtils {
    private static final Logger log = LoggerFactory.getLogger(ExcelUtils.class);

    private ExcelUtils() {

    }

    /**
     * 使用EasyExcel快速导出
     *
     * @param bizName      Excel名称
     * @param list         Excel内容
     * @param headClz      头部类
     * @param outputStream 输出流
     * @param <T>          类型
     */
    public static <T> void export(String bizName, List<T> list, Class<T> headClz, OutputStream outputStream) {
        // Because autoCloseStream is false, the caller's stream stays open and must be closed by
        // the caller. Everything goes to one sheet named bizName, with no 1,000,000-row split.
        ExcelWriterSheetBuilder builder = EasyExcelFactory.write(outputStream, headClz)
                .autoCloseStream(Boolean.FALSE)
                .registerWriteHandler(new StyleCellWriteHandler())
                .sheet(bizName);
        builder.doWrite(list);
    }

    /**
     * 分批导出Excel, 导出的文件交给{@link SimpleExporter#saveExcel(InputStream)}处理<br>
     * 如果记录大于100w则会保存为多页, 单页100w条
     *
     * @param executor 执行器
     */
    public static <K extends Number, E> void export(SimpleExporter<E, K> executor) {
        // The cursor pagination works like this: startIndex starts as null, and each batch's f2
        // becomes the next startIndex. The loop ends on a null or empty batch, or when f1 is
        // Boolean.FALSE; a null f1 counts as "more to come".
        long start = System.currentTimeMillis();
        String bizDesc = executor.getBizDesc();
        File tempFile = null;
        ExcelWriter writer = null;
        try {
            // 0. 创建临时文件,拿到硬盘空间写入文件
            tempFile = File.createTempFile(RandomUtils.getUuid(), ".xlsx");
            writer = EasyExcelFactory.write(tempFile).build();

            Class<E> headClz = executor.getHeaderClz();
            int count = 0;
            int processCount = 0;
            // 满足100w拆分
            int sheetSize = 1000000;
            int sheetIndex = 0;

            // 1. 创建sheet
            String sheetName = bizDesc + "_" + (sheetIndex + 1);
            WriteSheet sheet = EasyExcelFactory
                    .writerSheet(sheetName)
                    .head(headClz)
                    .registerWriteHandler(new StyleCellWriteHandler())
                    .build();
            // 2. 写入空的list数据(为了保存头部信息)
            writer.write(new ArrayList<>(), sheet);

            int limitCount = executor.getBatchSize();
            K startIndex = null;
            Tuple3<List<E>, Boolean, K> batch;
            List<E> tempDataList;
            do {
                // 3. 流式获取所有记录
                batch = executor.getBatch(startIndex, limitCount);
                if (batch == null || CollectionUtils.isEmpty(batch.f0)) {
                    break;
                }
                tempDataList = batch.f0;
                startIndex = batch.f2;

                long writeStart = System.currentTimeMillis();
                // 4. 按sheet写入不同的表格
                if (count + tempDataList.size() > sheetSize) {
                    int needSubListCount = sheetSize - count;
                    writer.write(tempDataList.subList(0, needSubListCount), sheet);

                    count = tempDataList.size() - needSubListCount;
                    sheetIndex++;
                    sheetName = bizDesc + "_" + (sheetIndex + 1);
                    sheet = EasyExcelFactory
                            .writerSheet(sheetName)
                            .head(headClz)
                            .registerWriteHandler(new StyleCellWriteHandler())
                            .build();
                    writer.write(tempDataList.subList(needSubListCount, tempDataList.size()), sheet);
                } else {
                    count += tempDataList.size();
                    writer.write(tempDataList, sheet);
                }
                // processCount is the running total across all sheets, and process receives it
                // after each batch.
                processCount = processCount + tempDataList.size();
                long writeEnd = System.currentTimeMillis();
                log.info("[export] {} Excel 写入{}条耗时{}ms", bizDesc, tempDataList.size(), (writeEnd - writeStart));

                // 5. 回调执行
                executor.process(processCount);
            } while (!Boolean.FALSE.equals(batch.f1) && CollectionUtils.isNotEmpty(tempDataList));

            // 6. 写入工作簿
            writer.finish();

            // finish must run before the temp file is read, because the workbook is only complete
            // once it has been written out.
            try (InputStream fileInputStream = Files.newInputStream(tempFile.toPath())) {
                // 7. 自行处理导出的文件
                executor.saveExcel(fileInputStream);
            } finally {
                // 8. 删除临时文件
                FileUtils.deleteQuietly(tempFile);
            }
        } catch (Exception e) {
            log.error("{}导出异常", bizDesc, e);
            throw new BizException(bizDesc + "导出异常", e);
        } finally {
            long end = System.currentTimeMillis();
            // doFinally runs on both success and failure, so the writer is closed and the temp
            // file removed even when saveExcel throws.
            doFinally(bizDesc, writer, tempFile, end - start);
        }
    }

    /**
     * 动态列导出Excel, 导出的文件交给{@link DynamicColumnsExporter#saveExcel(InputStream)}处理<br>
     * 如果记录大于100w则会保存为多页, 单页100w条
     *
     * @param executor 执行器
     */
    public static <K extends Number> void export(DynamicColumnsExporter<K> executor) {
        // Follows the same batch and sheet-rollover flow as the SimpleExporter overload. Here the
        // header comes from getHeaderList and each row is a List<Object> of cell values. No
        // process callback is made after a batch.
        long start = System.currentTimeMillis();
        String bizDesc = executor.getBizDesc();
        File tempFile = null;
        ExcelWriter writer = null;
        try {
            // 0. 创建临时文件,拿到硬盘空间写入文件
            tempFile = File.createTempFile(RandomUtils.getUuid(), ".xlsx");
            writer = EasyExcelFactory.write(tempFile).build();

            int count = 0;
            int processCount = 0;
            // 满足100w拆分
            int sheetSize = 1000000;
            int sheetIndex = 0;

            // 1. 创建sheet
            String sheetName = bizDesc + "_" + (sheetIndex + 1);
            // getHeaderList is called again for every rollover sheet, so each sheet starts with
            // the same header row.
            WriteSheet sheet = EasyExcelFactory
                    .writerSheet(sheetName)
                    .head(executor.getHeaderList())
                    .registerWriteHandler(new StyleCellWriteHandler())
                    .build();
            // 2. 写入空的list数据(为了保存头部信息)
            writer.write(new ArrayList<>(), sheet);

            int limitCount = executor.getBatchSize();
            K startIndex = null;
            Tuple3<List<List<Object>>, Boolean, K> batch;
            List<List<Object>> tempDataList;
            do {
                // 3. 流式获取所有记录
                batch = executor.getBatch(startIndex, limitCount);
                if (batch == null || CollectionUtils.isEmpty(batch.f0)) {
                    break;
                }
                tempDataList = batch.f0;
                startIndex = batch.f2;
                long writeStart = System.currentTimeMillis();

                // 4. 按sheet写入不同的表格
                if (count + tempDataList.size() > sheetSize) {
                    // For example, with count 999,990 and a batch of 30, this is 10: ten rows
                    // finish the sheet and the other 20 start the next one.
                    int needSubListCount = sheetSize - count;
                    writer.write(tempDataList.subList(0, needSubListCount), sheet);

                    count = tempDataList.size() - needSubListCount;
                    sheetIndex++;
                    sheetName = bizDesc + "_" + (sheetIndex + 1);
                    sheet = EasyExcelFactory
                            .writerSheet(sheetName)
                            .head(executor.getHeaderList())
                            .registerWriteHandler(new StyleCellWriteHandler())
                            .build();
                    writer.write(tempDataList.subList(needSubListCount, tempDataList.size()), sheet);
                } else {
                    count += tempDataList.size();
                    writer.write(tempDataList, sheet);
                }
                processCount = processCount + tempDataList.size();
                long writeEnd = System.currentTimeMillis();
                log.info("[dynamicColumnExport]{} Excel写入{}条耗时{}ms", bizDesc, tempDataList.size(), (writeEnd - writeStart));

            } while (!Boolean.FALSE.equals(batch.f1) && CollectionUtils.isNotEmpty(tempDataList));

            // 5. 写入工作簿
            writer.finish();


            // The stream is closed by try-with-resources before the inner finally deletes the temp
            // file.
            try (InputStream fileInputStream = Files.newInputStream(tempFile.toPath())) {
                // 6. 自行处理导出的文件
                executor.saveExcel(fileInputStream);
            } finally {
                // 7. 删除临时文件
                FileUtils.deleteQuietly(tempFile);
            }
        } catch (Exception e) {
            // Failures are logged and rethrown, so the caller knows no file was saved.
            log.error(bizDesc + "导出异常", e);
            throw new BizException(bizDesc + "导出异常", e);
        } finally {
            long end = System.currentTimeMillis();
            doFinally(bizDesc, writer, tempFile, end - start);
        }
    }

    /**
     * 将数据写入到多个sheet中(每个sheet中可以有头部不同的格式)
     *
     * @param exporter 执行器
     */
    public static void export(MultiSheetExporter exporter) {
        // Every SheetExporter in the list is written to the same workbook in list order before
        // finish and saveExcel run. A sheet exception reaches the catch below and is wrapped again
        // with bizDesc.
        long start = System.currentTimeMillis();
        String bizDesc = exporter.getBizDesc();
        File tempFile = null;
        ExcelWriter writer = null;
        try {
            // 0. 创建临时文件,拿到硬盘空间写入文件
            tempFile = File.createTempFile(RandomUtils.getUuid(), ".xlsx");
            writer = EasyExcelFactory.write(tempFile).build();
            List<MultiSheetExporter.SheetExporter> sheetExporters = exporter.getSheetExporter();

            // 1. 循环将MultiSheet分批次处理
            for (MultiSheetExporter.SheetExporter sheetExecutor : sheetExporters) {
                // A sheet that fails is logged inside writeSingleSheet and ends the export, so an
                // incomplete workbook is never saved.
                writeSingleSheet(exporter, sheetExecutor, writer);
            }

            // 2. 写入工作簿
            writer.finish();

            try (InputStream fileInputStream = Files.newInputStream(tempFile.toPath())) {
                // 3. 自行处理导出的文件
                exporter.saveExcel(fileInputStream);
            } finally {
                // 4. 删除临时文件
                FileUtils.deleteQuietly(tempFile);
            }
        } catch (Exception e) {
            log.error(bizDesc + "导出异常", e);
            throw new BizException(bizDesc + "导出异常", e);
        } finally {
            long end = System.currentTimeMillis();
            doFinally(bizDesc, writer, tempFile, end - start);
        }
    }

    /**
     * Each logical sheet has its own row count and suffix counter, so its first physical sheet is
     * named getSheetName()_1, and it rolls over to _2, _3 every 1,000,000 rows. The batch size
     * comes from the parent exporter and is the same for all sheets.
     */
    private static <K> void writeSingleSheet(MultiSheetExporter exporter, MultiSheetExporter.SheetExporter sheetExecutor, ExcelWriter writer) {
        try {
            AtomicInteger sheetIndex = new AtomicInteger(0);
            Class<?> headClz = sheetExecutor.getHeaderClz();
            String sheetName = sheetExecutor.getSheetName() + "_" + (sheetIndex.get() + 1);
            String bizDesc = exporter.getBizDesc();
            int count = 0;
            int processCount = 0;
            // 满足100w拆分
            int sheetSize = 1000000;

            // 1. 创建sheet
            WriteSheet sheet = EasyExcelFactory
                    .writerSheet(sheetName)
                    .head(headClz)
                    .registerWriteHandler(new StyleCellWriteHandler())
                    .build();
            // 2. 写入空的list数据(为了保存头部信息)
            writer.write(new ArrayList<>(), sheet);

            // startIndex starts as null for every sheet, so each SheetExporter pages from its own
            // beginning.
            int limitCount = exporter.getBatchSize();
            K startIndex = null;
            Tuple3<List<Object>, Boolean, K> batch;
            List<Object> tempDataList;
            do {
                // 3. 流式获取所有记录
                batch = sheetExecutor.getBatch(startIndex, limitCount);
                if (batch == null || CollectionUtils.isEmpty(batch.f0)) {
                    break;
                }
                tempDataList = batch.f0;
                startIndex = batch.f2;

                long writeStart = System.currentTimeMillis();
                // 4. 按sheet写入不同的表格
                if (count + tempDataList.size() > sheetSize) {
                    int needSubListCount = sheetSize - count;
                    writer.write(tempDataList.subList(0, needSubListCount), sheet);

                    count = tempDataList.size() - needSubListCount;
                    // addAndGet returns 1 on the first rollover, which produces the suffix _2.
                    int newSheetIndex = sheetIndex.addAndGet(1);
                    sheetName = sheetExecutor.getSheetName() + "_" + (newSheetIndex + 1);
                    sheet = EasyExcelFactory
                            .writerSheet(sheetName)
                            .head(headClz)
                            .registerWriteHandler(new StyleCellWriteHandler())
                            .build();
                    writer.write(tempDataList.subList(needSubListCount, tempDataList.size()), sheet);
                } else {
                    count += tempDataList.size();
                    writer.write(tempDataList, sheet);
                }
                processCount = processCount + tempDataList.size();
                long writeEnd = System.currentTimeMillis();
                log.info("{}Excel写入{}条耗时{}ms", bizDesc, tempDataList.size(), (writeEnd - writeStart));

                // 5. 回调执行
                sheetExecutor.process(processCount);
            } while (!Boolean.FALSE.equals(batch.f1) && CollectionUtils.isNotEmpty(tempDataList));
        } catch (Exception e) {
            // The error is logged with the sheet name and rethrown, so export(MultiSheetExporter)
            // stops before finish and saveExcel.
            log.error("sheet({}) export fail", sheetExecutor.getSheetName(), e);
            throw new BizException("sheet(" + sheetExecutor.getSheetName() + ") export fail", e);
        }
    }

    /**
     * A close failure is only logged, so it cannot replace an exception already thrown by the
     * export. FileUtils.deleteQuietly accepts null and a file already deleted, which covers a
     * failed createTempFile and the earlier deletion after saveExcel.
     */
    private static void doFinally(String bizDesc, ExcelWriter writer, File tempFile, long costMills) {
        try {
            if (writer != null) {
                writer.close();
            }
        } catch (Exception e) {
            log.error("ExcelWriter close fail", e);
        }
        FileUtils.deleteQuietly(tempFile);
        log.info("{}导出耗时 : {}ms", bizDesc, costMills);
    }
}
