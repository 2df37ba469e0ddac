/*
 * Groups the generated code for one table. It holds the table name plus six Code slots marked with
 * FieldTag, each filled through its setter in any order and any subset. getCodeList then reads the
 * marked slots reflectively and returns only those that were set, so callers can write out
 * whatever was produced without checking each slot.
 */
package cn.melnorio.commons.extra.codegen.model;

import cn.melnorio.commons.annotation.FieldTag;
import lombok.Getter;
import lombok.Setter;

import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.logging.Logger;
import java.util.stream.Collectors;

public class CodeCollector {
    private static final Logger log = Logger.getLogger(CodeCollector.class.getName());

    @Getter
    @Setter
    private String table;

    @FieldTag
    @Getter
    @Setter
    private Code controller;

    @FieldTag
    @Getter
    @Setter
    private Code service;

    @FieldTag
    @Getter
    @Setter
    private Code repository;

    @FieldTag
    @Getter
    @Setter
    private Code mapper;

    @FieldTag
    @Getter
    @Setter
    private Code entity;

    @FieldTag
    @Getter
    @Setter
    private Code dto;

    public CodeCollector(String table) {
        this.table = table;
    }

    /**
     * Collects every non-null Code field marked with {@link FieldTag}.
     */
    public List<Code> getCodeList() {
        // Only fields declared directly on the runtime class are scanned, and the untagged table
        // field is skipped. The JDK gives getDeclaredFields in no fixed order, so callers should
        // not rely on the list order.
        return Arrays.stream(getClass().getDeclaredFields())
                .filter(item -> item.isAnnotationPresent(FieldTag.class))
                .map(item -> {
                    try {
                        // A field that holds something other than a Code, or whose read throws,
                        // becomes null here and is dropped by the nonNull filter. If only
                        // controller and entity were set, the result has two elements.
                        Object o = item.get(this);
                        return o instanceof Code ? (Code) o : null;
                    } catch (Exception e) {
                        return null;
                    }
                })
                .filter(Objects::nonNull)
                .collect(Collectors.toList());
    }
}
