/*
 * EasyExcel style strategy that makes header cells bold and centred and body cells left-aligned.
 * Static helpers build the two styles, which are handed to HorizontalCellStyleStrategy at
 * construction.
 */
package cn.melnorio.commons.extra.excel.style;

import com.alibaba.excel.write.metadata.style.WriteCellStyle;
import com.alibaba.excel.write.metadata.style.WriteFont;
import com.alibaba.excel.write.style.HorizontalCellStyleStrategy;

import org.apache.poi.ss.usermodel.HorizontalAlignment;

/**
 * 导出样式：表头加粗居中，内容左对齐
 */
public class StyleCellWriteHandler extends HorizontalCellStyleStrategy {

    public StyleCellWriteHandler() {
        // The helpers are static because nothing can run on the instance before super returns.
        super(headStyle(), contentStyle());
    }

    private static WriteCellStyle headStyle() {
        WriteCellStyle style = new WriteCellStyle();
        WriteFont font = new WriteFont();
        // Only the weight is set on the font; its other properties are left unset.
        font.setBold(true);
        style.setWriteFont(font);
        style.setHorizontalAlignment(HorizontalAlignment.CENTER);
        return style;
    }

    private static WriteCellStyle contentStyle() {
        WriteCellStyle style = new WriteCellStyle();
        // Content cells get only an alignment, with no font change.
        style.setHorizontalAlignment(HorizontalAlignment.LEFT);
        return style;
    }
}
