package cn.melnorio.commons.codegen.generator.builder;

import cn.melnorio.commons.codegen.CodeGenBuilder;
import cn.melnorio.commons.functional.AbstractBuilder;

/**
 * Holds workspace-wide settings: the root package that TableBuilder prefixes to every generated
 * package, and the ORM choice, which defaults to MYBATIS.
 */
public class WorkspaceBuilder extends AbstractBuilder<CodeGenBuilder> {
    public enum ORM {
        MYBATIS, JPA
    }

    /**
     * No default. It should be set before package names are derived, or string concatenation puts
     * "null" into them.
     */
    private String rootPackage;
    private ORM orm = ORM.MYBATIS;

    public WorkspaceBuilder(CodeGenBuilder builder) {
        this.builder = builder;
    }

    public String getRootPackage() {
        return rootPackage;
    }

    public ORM getOrm() {
        return orm;
    }

    public WorkspaceBuilder setRootPackage(final String rootPackage) {
        this.rootPackage = rootPackage;
        return this;
    }

    public WorkspaceBuilder setOrm(final ORM orm) {
        this.orm = orm;
        return this;
    }
}
