/*
 * Gathers the generated files for one table, with one Code field per layer, filled through setCode
 * and written out by out. setCode uses reflection to choose the target field by a name derived
 * from the template's suffix. getCodeList uses reflection again to read back whichever Code fields
 * are set. out logs each file and, when writing, saves each one under a folder named after the
 * table and then zips that folder.
 */
package cn.melnorio.commons.codegen.model;

import cn.melnorio.commons.codegen.enums.TemplateEnum;
import cn.melnorio.commons.crypto.EncodeUtils;
import cn.melnorio.commons.io.FileUtils;
import cn.melnorio.commons.io.ZipUtils;
import cn.melnorio.commons.lang.ReflectUtils;
import cn.melnorio.commons.lang.StringUtils;

import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.logging.Logger;
import java.util.stream.Collectors;

public class CodeCollector {
    private static final Logger log = Logger.getLogger(CodeCollector.class.getName());

    private String table;
    private Code controller;
    private Code service;
    private Code repository;
    private Code mapper;
    private Code mapperTest;
    private Code entity;
    private Code dto;

    public CodeCollector(String table) {
        this.table = table;
    }

    public void setCode(TemplateEnum templateEnum, String relativePath, String fileName, String content) {
        Code tempCode = new Code(relativePath, fileName, content);
        if (templateEnum == TemplateEnum.MAPPER_TEST) {
            // unCapitalize lowers only the first letter, so a camel-case suffix keeps its inner
            // capital and can match the mapperTest field. The other branch lower-cases the whole
            // suffix, which only matches single-word field names such as controller.
            ReflectUtils.setProperty(this, StringUtils.unCapitalize(templateEnum.suffix), tempCode);
        } else {
            ReflectUtils.setProperty(this, templateEnum.suffix.toLowerCase(), tempCode);
        }
    }

    private List<Code> getCodeList() {
        // Keeps only fields whose type can hold a Code, so table (a String) and the static logger
        // drop out. Their order follows getDeclaredFields, which the JDK does not guarantee.
        return Arrays.stream(getClass().getDeclaredFields()).filter(item -> item.getType().isAssignableFrom(Code.class))
                .map(item -> {
                    try {
                        // Field.get on a private field of this same class needs no setAccessible.
                        // Unset fields read as null, and any failure also becomes null, and the
                        // nonNull filter drops both. As a result, out only sees templates that
                        // setCode actually received.
                        Object o = item.get(this);
                        if (!(o instanceof Code)) {
                            return null;
                        }
                        return (Code) o;
                    } catch (Exception e) {
                        return null;
                    }
                }).filter(Objects::nonNull).collect(Collectors.toList());
    }

    public void out(boolean write, String savePath) {
        String rootPath = StringUtils.getValue(savePath, "/");
        // For example, savePath "/tmp/gen", table "user", relative path "web" and file
        // "UserController.java" give "/tmp/gen/user/web/UserController.java".
        String tableFolder = rootPath + "/" + table;
        getCodeList().forEach(code -> {
            String startTag = "<!-------------- ";
            String endTag = " -------------->";
            // Every file is logged whether or not write is set, so out(false, ...) acts as a
            // preview.
            log.info(startTag + code.getFileName() + endTag + "\n" + code.getContent());
            if (write) {
                String fullSavePath = tableFolder + "/" + code.getRelativeSavePath() + "/" + code.getFileName();
                //  写到文件
                FileUtils.writeBytesToFile(fullSavePath, EncodeUtils.getBytes(code.getContent()));
            }
        });
        if (write) {
            // This runs after the loop so the archive is built only once every file has been
            // written into the table folder.
            ZipUtils.zip(tableFolder, rootPath, table + ".zip");
        }
    }

    public String getTable() {
        return table;
    }

    public Code getController() {
        return controller;
    }

    public Code getService() {
        return service;
    }

    public Code getRepository() {
        return repository;
    }

    public Code getMapper() {
        return mapper;
    }

    public Code getMapperTest() {
        return mapperTest;
    }

    public Code getEntity() {
        return entity;
    }

    public Code getDto() {
        return dto;
    }

    public void setTable(final String table) {
        this.table = table;
    }

    public void setController(final Code controller) {
        this.controller = controller;
    }

    public void setService(final Code service) {
        this.service = service;
    }

    public void setRepository(final Code repository) {
        this.repository = repository;
    }

    public void setMapper(final Code mapper) {
        this.mapper = mapper;
    }

    public void setMapperTest(final Code mapperTest) {
        this.mapperTest = mapperTest;
    }

    public void setEntity(final Code entity) {
        this.entity = entity;
    }

    public void setDto(final Code dto) {
        this.dto = dto;
    }
}
