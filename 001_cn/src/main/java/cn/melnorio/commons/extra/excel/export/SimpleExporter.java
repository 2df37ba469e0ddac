package cn.melnorio.commons.extra.excel.export;

import cn.melnorio.commons.collection.Tuple3;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

/**
 * 按表头类分批导出，由调用方实现
 *
 * @param <E> 表头类（行数据类型）
 * @param <K> 游标类型
 */
public interface SimpleExporter<E, K extends Number> {

    /**
     * 业务描述，用作sheet名前缀
     */
    String getBizDesc();

    Class<E> getHeaderClz();

    int getBatchSize();

    /**
     * 取一批数据
     *
     * @param startIndex 上一批返回的游标，第一批为null
     * @param limit      批大小
     * @return f0:数据, f1:是否还有下一批, f2:下一批的游标
     */
    Tuple3<List<E>, Boolean, K> getBatch(K startIndex, int limit);

    /**
     * 每批写入后回调
     *
     * @param processCount 已写入的总条数
     */
    void process(int processCount);

    /**
     * 处理导出完成的工作簿，流在返回后关闭
     */
    void saveExcel(InputStream inputStream) throws IOException;
}
