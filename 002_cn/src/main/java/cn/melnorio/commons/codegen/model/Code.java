/*
 * Holds one generated source file as three strings: a folder relative to the output root, a file
 * name and the file text. CodeCollector.out joins the first two under a per-table folder to build
 * the write path, and logs the text.
 */
package cn.melnorio.commons.codegen.model;

public class Code {

    private String relativeSavePath;
    private String fileName;
    private String content;

    public String getRelativeSavePath() {
        return relativeSavePath;
    }

    public String getFileName() {
        return fileName;
    }

    public String getContent() {
        return content;
    }

    public void setRelativeSavePath(final String relativeSavePath) {
        this.relativeSavePath = relativeSavePath;
    }

    public void setFileName(final String fileName) {
        this.fileName = fileName;
    }

    public void setContent(final String content) {
        this.content = content;
    }


    /**
     * All three values are stored without checks. A null part would show up as "null" in the path
     * that CodeCollector builds by concatenation.
     */
    public Code(final String relativeSavePath, final String fileName, final String content) {
        this.relativeSavePath = relativeSavePath;
        this.fileName = fileName;
        this.content = content;
    }
}
