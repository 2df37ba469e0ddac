/*
 * Contract for a paged Excel export whose columns are given as lists of header strings instead of
 * a class. getBatch takes the cursor from the previous batch and returns the rows, a has-more flag
 * and the next cursor. saveExcel receives the finished workbook.
 */
package cn.melnorio.commons.extra.excel.export;

import cn.melnorio.commons.collection.Tuple3;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

/**
 * 表头和行均为列表的分批导出，由调用方实现
 *
 * @param <K> 游标类型
 */
public interface DynamicColumnsExporter<K extends Number> {

    String getBizDesc();

    /**
     * 表头，每列一个列表（多行表头时列表中有多项）
     */
    List<List<String>> getHeaderList();

    int getBatchSize();

    /**
     * @return f0:行数据, f1:是否还有下一批, f2:下一批的游标
     */
    Tuple3<List<List<Object>>, Boolean, K> getBatch(K startIndex, int limit);

    void saveExcel(InputStream inputStream) throws IOException;
}
