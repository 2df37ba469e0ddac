package cn.melnorio.commons.extra.codegen.enums;

/**
 * 页面表单组件类型
 */
public enum CompType {
    /**
     * 输入框
     */
    INPUT,

    /**
     * 密码
     */
    PASSWORD,

    /**
     * 文本框
     */
    TEXT_AREA,

    /**
     * 下拉选择
     */
    COMBO,

    /**
     * 单选
     */
    RADIO,

    /**
     * 多选
     */
    CHECK_BOX,

    /**
     * 日期
     */
    DATE,

    /**
     * 图片上传
     */
    UPLOAD_IMG,

    /**
     * 文件上传
     */
    UPLOAD_FILE,

    /**
     * 富文本
     */
    RICH_TEXT;
}
