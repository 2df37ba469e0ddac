/*
 * Contract for an Excel export spread over several sheets. Each SheetExporter supplies its sheet
 * name and header class. It also returns batches of rows, each with a has-more flag and the next
 * cursor, and takes a count through process. saveExcel receives the finished workbook.
 */
package cn.melnorio.commons.extra.excel.export;

import cn.melnorio.commons.collection.Tuple3;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

/**
 * 多sheet导出，每个SheetExporter写一个sheet，由调用方实现
 */
public interface MultiSheetExporter {

    String getBizDesc();

    List<SheetExporter> getSheetExporter();

    int getBatchSize();

    void saveExcel(InputStream inputStream) throws IOException;

    /**
     * 单个sheet
     *
     * @param <K> 游标类型
     */
    interface SheetExporter<K> {

        String getSheetName();

        Class<?> getHeaderClz();

        /**
         * @return f0:数据, f1:是否还有下一批, f2:下一批的游标
         */
        Tuple3<List<Object>, Boolean, K> getBatch(K startIndex, int limit);

        void process(int processCount);
    }
}
